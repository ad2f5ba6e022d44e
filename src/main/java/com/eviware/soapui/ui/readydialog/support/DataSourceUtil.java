/*
 * Configures data source test steps from a file or directory and reads the property names a file
 * provides. A file path is dispatched by its extension: csv sets up a file data source and reads
 * names from the first CSV record, while xls and xlsx set up an Excel data source and read names
 * starting at cell A1 with data starting at A2. Other helpers move the data source step ahead of a
 * named step, add a data source loop step that points back from that step, and run the data source
 * once through a mock runner. No state is kept between calls.
 */
package com.eviware.soapui.ui.readydialog.support;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DirectoryDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.ExcelDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.ExcelPropertiesExtractor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.FileDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.welvitro.ready.core.Logging;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class DataSourceUtil {

    private static final String CSV = "csv";
    private static final String XLS = "xls";
    private static final String XLSX = "xlsx";

    /**
     * Unlike the other helpers this is an instance method, so a caller needs a DataSourceUtil
     * object. The same path is given both as the file name and as the directory.
     */
    public void initDirectorySource(WsdlDataSourceTestStep wsdlDataSourceTestStep, String directoryPath) {
        wsdlDataSourceTestStep.setDataSource("Directory");
        // The cast holds only because setDataSource just switched the step to its directory source
        // type; getDataSource must be called after it.
        DirectoryDataSource dataSource = (DirectoryDataSource) wsdlDataSourceTestStep.getDataSource();
        dataSource.setFilter("*txt");
        dataSource.setFileName(directoryPath);
        dataSource.setEncoding(StandardCharsets.UTF_8.name());
        dataSource.setDirectory(directoryPath);
    }

    public static void initExcelDataSource(WsdlDataSourceTestStep dataSourceStep, String excelFilePath) {
        dataSourceStep.setDataSource("Excel");
        ExcelDataSource ex = (ExcelDataSource) dataSourceStep.getDataSource();
        // Data starts at A2 because row 1 holds the property names, which setPropertiesFromXls
        // reads from A1.
        ex.setStartCell("A2");
        ex.setFileName(excelFilePath);
        ex.setWorksheet("");
    }

    private static void initFileDataSource(WsdlDataSourceTestStep dataSourceTestStep, String filePath) {
        dataSourceTestStep.setDataSource("File");
        FileDataSource fileSource = (FileDataSource) dataSourceTestStep.getDataSource();
        fileSource.setFileName(filePath);
        fileSource.setSeparator(",");
        fileSource.setTrim(true);
        // Quoting is turned off for the step's own reading, while the CSV header read in
        // setPropertiesFromCsv does treat double quotes as quoting.
        fileSource.setQuoted(false);
        fileSource.setCharset(StandardCharsets.UTF_8.name());
    }

    private static List<String> setPropertiesFromXls(String excelFilePath) throws Exception {
        List<String> properties = new ArrayList<>();
        properties.addAll(new ExcelPropertiesExtractor(new File(excelFilePath)).parse("", "A1"));
        return properties;
    }

    /**
     * Runs the step outside a real test run: prepare, then next until it returns false, then
     * finish, all with the same mock runner and context. The loop has no body because each next
     * call does its work as a side effect. Any exception from the three calls is passed to the
     * caller.
     */
    public static void exportPropertiesValues(WsdlDataSourceTestStep dataSourceStep) throws Exception {
        MockTestRunner mockRunner = new MockTestRunner(((DataSourceContainer) dataSourceStep).getTestCase());
        MockTestRunContext mockContext = new MockTestRunContext(mockRunner, dataSourceStep);
        dataSourceStep.prepare(mockRunner, mockContext);
        while (dataSourceStep.next(mockRunner, mockContext)) {
            // Intentionally left empty
        }
        dataSourceStep.finish(mockRunner, mockContext);
    }

    public static void moveDataSourceBeforeTestStep(WsdlDataSourceTestStep dataSourceTestStep, String requestName) {
        int oldIndex = ((DataSourceContainer) dataSourceTestStep).getTestCase().getTestStepIndexByName(dataSourceTestStep.getName());
        int newIndex = ((DataSourceContainer) dataSourceTestStep).getTestCase().getTestStepIndexByName(requestName);
        // The difference is reduced by one only when the named step comes after the data source.
        // For example, with the data source at 1 and the request at 4 the offset is 2; with the
        // data source at 5 and the request at 2 it stays -3.
        int offset = newIndex - oldIndex;
        if (offset > 0) offset--;

        ((DataSourceContainer) dataSourceTestStep).getTestCase().moveTestStep(oldIndex, offset);
    }

    public static WsdlDataSourceLoopTestStep createAndConfigureDataSourceLoopTestStep(WsdlDataSourceTestStep dataSourceTestStep, String requestName) {
        // Uses the step type registered under this key; the new step is appended to the same test
        // case as the data source step.
        WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory("datasourceloop");
        String name = factory.getTestStepName();
        // With no default step name nothing is added and null is returned, so callers must handle
        // a null result.
        if (name != null) {
            TestStepConfig newTestStepConfig = factory.createNewTestStep(((DataSourceContainer) dataSourceTestStep).getTestCase(), name);
            WsdlDataSourceLoopTestStep step = (WsdlDataSourceLoopTestStep) ((DataSourceContainer) dataSourceTestStep).getTestCase().addTestStep(newTestStepConfig);
            step.setDataSourceStep(dataSourceTestStep.getName());
            step.setTargetStep(requestName);
            return step;
        }
        return null;
    }

    private static List<String> setPropertiesFromCsv(String file) throws Exception {
        List<String> propertiesList = new ArrayList<>();
        char separator = ',';
        // Starts from a format with only the comma set, so quoting and skipping of empty lines are
        // turned on step by step.
        CSVFormat format = CSVFormat.newFormat(separator);
        format = format.withQuote('\"');
        format = format.withRecordSeparator("\r\n");
        format = format.withIgnoreEmptyLines(true);
        try (CSVParser parser = CSVParser.parse(new File(file), StandardCharsets.UTF_8, format)) {
            int rowFromForm = 0;
            List<CSVRecord> readAll = parser.getRecords();
            // Only the first record is used as the header row. Property names are its non-blank
            // cells, trimmed, so blank header cells are dropped. An empty file makes get(0) throw,
            // and that exception is logged and rethrown. The file is read as UTF-8, matching the
            // charset of the file data source.
            CSVRecord line = readAll.get(rowFromForm);
            for (String cell : line) {
                if (StringUtils.isNotBlank(cell)) {
                    cell = cell.trim();
                    propertiesList.add(cell);
                }
            }
        } catch (Exception e) {
            Logging.logError(e);
            throw e;
        }
        return propertiesList;
    }

    /**
     * Configures the step before the names are read, so if reading fails the step is already
     * switched to the new file. The extension test ignores case, so "data.CSV" counts as CSV; a
     * path with no extension or any other extension throws "Unsupported format" and leaves the
     * step unchanged.
     */
    public static List<String> importDataSourcePropertiesNames(WsdlDataSourceTestStep dataSourceTestStep, String filePath) throws Exception {
        String fileExtension = FilenameUtils.getExtension(filePath);
        List<String> propertiesNames;
        if (fileExtension.equalsIgnoreCase(CSV)) {
            DataSourceUtil.initFileDataSource(dataSourceTestStep, filePath);
            propertiesNames = DataSourceUtil.setPropertiesFromCsv(filePath);
        } else if (fileExtension.equalsIgnoreCase(XLS) || fileExtension.equalsIgnoreCase(XLSX)) {
            DataSourceUtil.initExcelDataSource(dataSourceTestStep, filePath);
            propertiesNames = DataSourceUtil.setPropertiesFromXls(filePath);
        } else throw new Exception("Unsupported format");
        return propertiesNames;
    }

    /**
     * Same dispatch by extension as importDataSourcePropertiesNames, but only configures the step
     * and reads no names.
     */
    public static void initDataSourceByFileExtension(WsdlDataSourceTestStep dataSourceTestStep, String filePath) throws Exception {
        String fileExtension = FilenameUtils.getExtension(filePath);
        if (fileExtension.equalsIgnoreCase(CSV)) {
            DataSourceUtil.initFileDataSource(dataSourceTestStep, filePath);
        } else if (fileExtension.equalsIgnoreCase(XLS) || fileExtension.equalsIgnoreCase(XLSX)) {
            DataSourceUtil.initExcelDataSource(dataSourceTestStep, filePath);
        } else throw new Exception("Unsupported format");
    }
}
