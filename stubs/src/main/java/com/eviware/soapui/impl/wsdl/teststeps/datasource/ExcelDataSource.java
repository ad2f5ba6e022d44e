// Stand-in for the host platform's Excel data source: reads the rows of a worksheet (Apache POI) from a start cell
// down, one column per property of the step in order.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

public class ExcelDataSource extends AbstractDataSource {
    public static final String TYPE = "Excel";
    private final DataFormatter formatter = new DataFormatter();
    private String fileName = "";
    private String worksheet = "";
    private String startCell = "A1";
    private Workbook workbook;
    private Sheet sheet;
    private int nextRow;
    private int startColumn;
    private JComponent component;

    public ExcelDataSource() {
        super(TYPE, "Reads rows from an Excel worksheet");
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        fileName = reader.readString("file", "");
        worksheet = reader.readString("worksheet", "");
        startCell = reader.readString("cell", "A1");
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add("file", fileName).add("worksheet", worksheet).add("cell", startCell);
    }

    /**
     * Opens the workbook, whose name may hold property expansions; a blank worksheet name means the first sheet.
     */
    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties)
            throws Exception {
        finish(testRunner, context);
        CellReference start = new CellReference(startCell.trim().toUpperCase());
        workbook = WorkbookFactory.create(new File(PropertyExpander.expandProperties(context, fileName)), null, true);
        sheet = StringUtils.isBlank(worksheet) ? workbook.getSheetAt(0) : workbook.getSheet(worksheet);
        if (sheet == null) {
            finish(testRunner, context);
            throw new Exception("There is no worksheet named " + worksheet);
        }
        nextRow = start.getRow();
        startColumn = start.getCol();
    }

    @Override
    public boolean isLoaded() {
        return sheet != null;
    }

    @Override
    public StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) {
        if (isExhausted()) {
            return null;
        }
        Row row = sheet.getRow(nextRow++);
        StringToStringMap values = new StringToStringMap();
        if (properties != null) {
            for (int i = 0; i < properties.size(); i++) {
                Cell cell = row == null ? null : row.getCell(startColumn + i);
                values.put(properties.get(i), cell == null ? "" : formatter.formatCellValue(cell));
            }
        }
        return values;
    }

    @Override
    public boolean isExhausted() {
        return sheet == null || nextRow > sheet.getLastRowNum();
    }

    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext context) {
        try {
            if (workbook != null) {
                workbook.close();
            }
        } catch (IOException e) {
            Logging.logError(e);
        }
        workbook = null;
        sheet = null;
    }

    @Override
    public JComponent getComponent() {
        if (component == null) {
            JComponent panel = createSettingsPanel();
            addField(panel, "File", fileName, value -> fileName = value);
            addField(panel, "Worksheet", worksheet, value -> worksheet = value);
            addField(panel, "Start at cell", startCell, value -> startCell = value);
            component = panel;
        }
        return component;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        saveConfig();
    }

    public void setWorksheet(String worksheet) {
        this.worksheet = worksheet;
        saveConfig();
    }

    public void setStartCell(String startCell) {
        this.startCell = startCell;
        saveConfig();
    }
}
