// Stand-in for the host platform's directory data source: one row per file of a directory whose name matches a
// filter; the file's content goes to the first property, its name to the file name property where the step has it.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class DirectoryDataSource extends AbstractDataSource {
    public static final String TYPE = "Directory";
    private String directory = "";
    private String filter = "*";
    private String encoding = Charset.defaultCharset().name();
    private String fileName = "";
    private Iterator<File> files;
    private JComponent component;

    public DirectoryDataSource() {
        super(TYPE, "Reads one row per file of a directory");
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        directory = reader.readString("directory", "");
        filter = reader.readString("filter", "*");
        encoding = reader.readString("encoding", Charset.defaultCharset().name());
        fileName = reader.readString("fileNameProperty", "");
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add("directory", directory).add("filter", filter).add("encoding", encoding)
                .add("fileNameProperty", fileName);
    }

    /**
     * Lists the matching files of the directory, whose name may hold property expansions, by name.
     */
    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties)
            throws Exception {
        File dir = new File(PropertyExpander.expandProperties(context, directory));
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + (filter.isEmpty() ? "*" : filter));
        File[] listed = dir.listFiles(file -> file.isFile() && matcher.matches(Paths.get(file.getName())));
        if (listed == null) {
            throw new Exception("Not a directory: " + dir);
        }
        List<File> sorted = new ArrayList<>(Arrays.asList(listed));
        sorted.sort(Comparator.comparing(File::getName));
        files = sorted.iterator();
    }

    @Override
    public boolean isLoaded() {
        return files != null;
    }

    @Override
    public StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties)
            throws Exception {
        if (isExhausted()) {
            return null;
        }
        File file = files.next();
        StringToStringMap values = new StringToStringMap();
        String contentProperty = properties.stream().filter(property -> !property.equals(fileName)).findFirst()
                .orElse(null);
        if (properties.contains(fileName)) {
            values.put(fileName, file.getName());
        }
        if (contentProperty != null) {
            values.put(contentProperty, Files.readString(file.toPath(), Charset.forName(encoding)));
        }
        return values;
    }

    @Override
    public boolean isExhausted() {
        return files == null || !files.hasNext();
    }

    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext context) {
        files = null;
    }

    @Override
    public JComponent getComponent() {
        if (component == null) {
            JComponent panel = createSettingsPanel();
            addField(panel, "Directory", directory, value -> directory = value);
            addField(panel, "Filter", filter, value -> filter = value);
            addField(panel, "Encoding", encoding, value -> encoding = value);
            addField(panel, "File name property", fileName, value -> fileName = value);
            component = panel;
        }
        return component;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
        saveConfig();
    }

    public void setFilter(String filter) {
        this.filter = filter;
        saveConfig();
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
        saveConfig();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        saveConfig();
    }
}
