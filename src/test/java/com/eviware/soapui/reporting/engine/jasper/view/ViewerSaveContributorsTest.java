/*
 * Tests two save contributors of the report viewer on a bare JasperPrint that has only a name and
 * a page size. The embedded-images XML contributor writes its output under the .jrpxml extension
 * when the target has none. The XLS contributor writes report.xls, and its accept filter admits
 * folders and .xls names in any letter case while rejecting other files.
 */
package com.eviware.soapui.reporting.engine.jasper.view;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ViewerSaveContributorsTest {
    @TempDir
    Path folder;

    private static JasperPrint petStoreReport() {
        JasperPrint print = new JasperPrint();
        print.setName("Pet Store Report");
        print.setPageWidth(595);
        print.setPageHeight(842);
        return print;
    }

    @Test
    void aReportIsSavedAsJasperXmlUnderTheXmlExtensionItLacks() throws Exception {
        // The target "report" has no extension; the file read back is "report.jrpxml", containing
        // a jasperPrint element and the report name.
        new SoapUIProJREmbeddedImagesXmlSaveContributor(Locale.ENGLISH, null).save(petStoreReport(), folder.resolve("report").toFile());

        String xml = Files.readString(folder.resolve("report.jrpxml"));
        assertTrue(xml.contains("<jasperPrint") && xml.contains("Pet Store Report"), xml);
    }

    @Test
    void theXlsContributorWritesAWorkbookAndOffersFoldersAndXlsFiles() throws Exception {
        SoapUIProJRXlsSaveContributor contributor = SoapUIProJRXlsSaveContributor.getInstance();
        contributor.save(petStoreReport(), folder.resolve("report").toFile());

        // Copies the first four bytes of the written file for comparison with the signature named
        // in the assertion message.
        byte[] start = new byte[4];
        System.arraycopy(Files.readAllBytes(folder.resolve("report.xls")), 0, start, 0, 4);
        assertArrayEquals(new byte[]{(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0}, start, "an OLE2 (XLS) workbook");
        // Folders are accepted so that a file dialog can still browse into them.
        assertTrue(contributor.accept(folder.toFile()));
        // "Report.XLS" is accepted, so the extension match ignores case.
        assertTrue(contributor.accept(new File("Report.XLS")));
        assertFalse(contributor.accept(new File("report.pdf")));
    }
}
