// Stand-in for the host platform's reader of property names from an Excel sheet (Apache POI): the cells from the
// start cell to the right, up to the first blank one.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

public class ExcelPropertiesExtractor {
    private final File file;

    public ExcelPropertiesExtractor(File file) {
        this.file = file;
    }

    /**
     * The names in the row of the start cell; a blank worksheet name means the first sheet.
     */
    public List<String> parse(String worksheet, String startCell) throws Exception {
        CellReference start = toCellReference(startCell);
        List<String> names = new ArrayList<>();
        try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
            Sheet sheet = StringUtils.isBlank(worksheet) ? workbook.getSheetAt(0) : workbook.getSheet(worksheet);
            if (sheet == null) {
                throw new Exception("There is no worksheet named " + worksheet);
            }
            Row row = sheet.getRow(start.getRow());
            DataFormatter formatter = new DataFormatter();
            for (int column = start.getCol(); row != null && column < row.getLastCellNum(); column++) {
                Cell cell = row.getCell(column);
                String name = cell == null ? "" : formatter.formatCellValue(cell).trim();
                if (name.isEmpty()) {
                    break;
                }
                names.add(name);
            }
        }
        return names;
    }

    private static CellReference toCellReference(String startCell) throws WrongStartCellException {
        if (startCell == null || !startCell.trim().matches("[A-Za-z]{1,3}[1-9][0-9]*")) {
            throw new WrongStartCellException(startCell);
        }
        return new CellReference(startCell.trim().toUpperCase());
    }

    public static class WrongStartCellException extends Exception {
        public WrongStartCellException(String startCell) {
            super("Not a cell reference: " + startCell);
        }
    }
}
