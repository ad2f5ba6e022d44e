/*
 * Checks how data source property names are imported from CSV and Excel files. For CSV, the import
 * dialog is opened by a deferred call on the event thread. The test thread then fills the dialog's
 * separator and row fields, presses OK and waits for a future that receives the parsed names.
 * Other cases cover the error shown for other file types and reading an Excel header row through
 * ExcelPropertiesExtractor directly.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ImportDataSourcePropertiesTest {
    /**
     * Imports the names of a CSV file through the dialog, with the separator and row typed into it.
     */
    private static List<String> importedNames(Path csv, String separator, String row) throws Exception {
        // The test application is started before any dialog is opened.
        ReadyApiTestApp.app();
        CompletableFuture<List<String>> names = new CompletableFuture<>();
        // The import runs through later, so the test thread stays free to find and fill the
        // dialog; its result comes back through the future.
        ReadyApiTestApp.later(() -> names.complete(new ImportDataSourceProperties(csv.toString(), false).getProperties()));
        JDialog dialog = ReadyApiTestApp.waitForDialog("Import Properties");
        onEdt(() -> {
            // The first text field found is the separator and the second is the row number, by
            // their order in the content pane.
            List<SBTextField> fields = ReadyApiTestApp.findComponents(dialog.getContentPane(), SBTextField.class);
            fields.get(0).setText(separator);
            fields.get(1).setText(row);
            ReadyApiTestApp.findButton(dialog.getContentPane(), "OK").doClick();
        });
        // A dialog that never completes the future fails the test after 10 seconds instead of
        // hanging it.
        return names.get(10, TimeUnit.SECONDS);
    }

    @Test
    void namesComeFromTheChosenRowOfACsvFile(@TempDir Path dir) throws Exception {
        // Row 2 is the second line. Its names are trimmed and the empty field between the double
        // separator is dropped, giving id, first, last.
        Path csv = Files.writeString(dir.resolve("people.csv"), "comment line\n id ; first;;last\n1;a;;b\n");
        assertEquals(List.of("id", "first", "last"), importedNames(csv, ";", "2"));
    }

    @Test
    void aTabSeparatesTheNamesOfACsvFile(@TempDir Path dir) throws Exception {
        // A literal tab character is typed as the separator.
        Path csv = Files.writeString(dir.resolve("pets.csv"), "name\tspecies\n");
        assertEquals(List.of("name", "species"), importedNames(csv, "\t", "1"));
    }

    @Test
    void aFileOfAnotherTypeIsRefused() throws Exception {
        ReadyApiTestApp.app();
        // A .txt name gives an error message dialog; the test reads its text and closes it.
        ReadyApiTestApp.later(() -> new ImportDataSourceProperties("names.txt", false));
        assertEquals("Only CSV and Excel files can be imported", ReadyApiTestApp.closeMessageDialog("Error"));
    }

    @Test
    void excelNamesRunRightFromTheStartCellToTheFirstBlank(@TempDir Path dir) throws Exception {
        Path xlsx = dir.resolve("users.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(xlsx)) {
            Sheet sheet = workbook.createSheet("Users");
            // Row index 1 with cells 1 and 2 are B2 and C2. D2 is left empty, so the value in E2
            // lies past the first blank.
            Row row = sheet.createRow(1);
            row.createCell(1).setCellValue("user");
            row.createCell(2).setCellValue("password");
            row.createCell(4).setCellValue("ignored");
            workbook.write(out);
        }
        ExcelPropertiesExtractor extractor = new ExcelPropertiesExtractor(xlsx.toFile());
        // With an empty sheet name the names are still read from Users, the workbook's only sheet.
        assertEquals(List.of("user", "password"), extractor.parse("", "B2"));
        // 2B puts the row before the column and is refused. A sheet name missing from the workbook
        // fails with some exception.
        assertThrows(ExcelPropertiesExtractor.WrongStartCellException.class, () -> extractor.parse("Users", "2B"));
        assertThrows(Exception.class, () -> extractor.parse("Other", "B2"));
    }
}
