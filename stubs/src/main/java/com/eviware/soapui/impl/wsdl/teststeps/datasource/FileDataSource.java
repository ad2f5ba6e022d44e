// Stand-in for the host platform's file data source: reads the rows of a CSV file (any separator), one column per
// property of the step in order.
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
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class FileDataSource extends AbstractDataSource {
    public static final String TYPE = "File";
    private String fileName = "";
    private String separator = ",";
    private String charset = Charset.defaultCharset().name();
    private boolean trim;
    private boolean quoted;
    private CSVParser parser;
    private Iterator<CSVRecord> records;
    private JComponent component;

    public FileDataSource() {
        super(TYPE, "Reads rows from a CSV file");
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        fileName = reader.readString("fileName", "");
        separator = reader.readString("separator", ",");
        charset = reader.readString("charset", Charset.defaultCharset().name());
        trim = reader.readBoolean("trim", false);
        quoted = reader.readBoolean("quotedValues", false);
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add("fileName", fileName).add("separator", separator).add("charset", charset).add("trim", trim)
                .add("quotedValues", quoted);
    }

    /**
     * Opens the file, whose name may hold property expansions; rows are read one by one from then on.
     */
    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties)
            throws Exception {
        finish(testRunner, context);
        CSVFormat format = CSVFormat.DEFAULT.builder().setDelimiter(separator.isEmpty() ? "," : separator)
                .setQuote(quoted ? Character.valueOf('"') : null).setIgnoreEmptyLines(true)
                .setIgnoreSurroundingSpaces(trim).get();
        File file = new File(PropertyExpander.expandProperties(context, fileName));
        parser = CSVParser.parse(file, Charset.forName(charset), format);
        records = parser.iterator();
    }

    @Override
    public boolean isLoaded() {
        return records != null;
    }

    @Override
    public StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) {
        if (isExhausted()) {
            return null;
        }
        CSVRecord record = records.next();
        StringToStringMap values = new StringToStringMap();
        if (properties != null) {
            for (int i = 0; i < properties.size(); i++) {
                values.put(properties.get(i), i < record.size() ? record.get(i) : null);
            }
        }
        return values;
    }

    @Override
    public boolean isExhausted() {
        return records == null || !records.hasNext();
    }

    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext context) {
        try {
            if (parser != null) {
                parser.close();
            }
        } catch (IOException e) {
            Logging.logError(e);
        }
        parser = null;
        records = null;
    }

    @Override
    public JComponent getComponent() {
        if (component == null) {
            JComponent panel = createSettingsPanel();
            addField(panel, "File", fileName, value -> fileName = value);
            addField(panel, "Charset", charset, value -> charset = value);
            addField(panel, "Separator", separator, value -> separator = value);
            addCheckBox(panel, "Trim", trim, value -> trim = value);
            addCheckBox(panel, "Quoted values", quoted, value -> quoted = value);
            component = panel;
        }
        return component;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        saveConfig();
    }

    public void setSeparator(String separator) {
        this.separator = separator;
        saveConfig();
    }

    public void setTrim(boolean trim) {
        this.trim = trim;
        saveConfig();
    }

    public void setQuoted(boolean quoted) {
        this.quoted = quoted;
        saveConfig();
    }

    public void setCharset(String charset) {
        this.charset = charset;
        saveConfig();
    }
}
