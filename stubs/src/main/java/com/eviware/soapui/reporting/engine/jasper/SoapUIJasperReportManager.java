// Stand-in for the host platform's report manager: the global report templates and XML templates, read from the
// reports folder under the user's data directory, joined with a project's own.
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A global template is a .jrxml file in the reports folder; its type, level, data source and
 * description are report properties ("report.type" …). Global XML templates are the .xml files in
 * its "templates" folder. The folder starts with the templates that ship with the program.
 */
public class SoapUIJasperReportManager {
    private static final Logger logger = LoggerFactory.getLogger(SoapUIJasperReportManager.class);
    static final String[] SHIPPED_REPORTS = {"ProjectReport.jrxml", "ProjectMetrics.jrxml"};
    private static SoapUIJasperReportManager instance;

    private final List<ReportTemplate> globalReports = new ArrayList<>();
    private final List<XmlTemplatesTypeConfig> globalXmlTemplates = new ArrayList<>();

    public static synchronized SoapUIJasperReportManager getInstance() {
        if (instance == null) {
            instance = new SoapUIJasperReportManager();
            instance.reloadAll();
        }
        return instance;
    }

    public static Path getReportsFolder() {
        return ReadyApiPaths.ensureExists(ReadyApiPaths.readyApiDataDir().resolve("reports"));
    }

    /**
     * Reads the global report templates and XML templates from disk again.
     */
    public synchronized void reloadAll() {
        globalReports.clear();
        globalXmlTemplates.clear();
        Path folder = getReportsFolder();
        for (String name : SHIPPED_REPORTS) {
            Path target = folder.resolve(name);
            if (!Files.exists(target)) {
                try (InputStream in = SoapUIJasperReportManager.class.getResourceAsStream("/reports/" + name)) {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException | NullPointerException e) {
                    logger.warn("Could not install the report template " + name, e);
                }
            }
        }
        for (Path file : list(folder, ".jrxml")) {
            try {
                globalReports.add(readReport(file));
            } catch (Exception e) {
                logger.warn("Skipped report template " + file + ": " + e.getMessage());
            }
        }
        for (Path file : list(folder.resolve("templates"), ".xml")) {
            try {
                XmlTemplatesTypeConfig template = XmlTemplatesTypeConfig.Factory.newInstance();
                String fileName = file.getFileName().toString();
                template.setName(fileName.substring(0, fileName.length() - 4));
                template.setScope(ScopeTypeConfig.GLOBAL);
                template.setValue(Files.readString(file, StandardCharsets.UTF_8));
                globalXmlTemplates.add(template);
            } catch (IOException e) {
                logger.warn("Skipped XML template " + file + ": " + e.getMessage());
            }
        }
    }

    private static List<Path> list(Path folder, String extension) {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(f -> f.getFileName().toString().endsWith(extension)).sorted().toList();
        } catch (IOException e) {
            logger.warn("Could not list " + folder, e);
            return List.of();
        }
    }

    static ReportTemplate readReport(Path file) throws Exception {
        String data = Files.readString(file, StandardCharsets.UTF_8);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Element root = factory.newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        ReportTemplateConfig config = ReportTemplateConfig.Factory.newInstance();
        config.setName(root.getAttribute("name"));
        config.setScope(ScopeTypeConfig.GLOBAL);
        config.setReportType(ReportTypeConfig.COMMON);
        config.setReportLevel(ReportLevelTypesConfig.MAINREPORT);
        NodeList properties = root.getElementsByTagName("property");
        for (int i = 0; i < properties.getLength(); i++) {
            Element property = (Element) properties.item(i);
            String value = property.getAttribute("value");
            switch (property.getAttribute("name")) {
                case "report.type" -> config.setReportType(ReportTypeConfig.Enum.forString(value));
                case "report.level" -> config.setReportLevel(ReportLevelTypesConfig.Enum.forString(value));
                case "report.dataSource" -> config.setDataSource(value);
                case "report.description" -> config.setDescription(value);
                default -> {
                }
            }
        }
        config.setData(data);
        ReportTemplate template = new ReportTemplate(config);
        template.setPath(file.toString());
        return template;
    }

    public synchronized List<XmlTemplatesTypeConfig> getGlobalXmlTemplates() {
        return new ArrayList<>(globalXmlTemplates);
    }

    /**
     * A new list each call: the global main reports, then the project's own.
     */
    public ArrayList<ReportTemplate> getReportsListForProject(WsdlProjectPro project) {
        return listForProject(project, ReportLevelTypesConfig.MAINREPORT);
    }

    public ArrayList<ReportTemplate> getSubReportsListForProject(WsdlProjectPro project) {
        return listForProject(project, ReportLevelTypesConfig.SUBREPORT);
    }

    private synchronized ArrayList<ReportTemplate> listForProject(WsdlProjectPro project, ReportLevelTypesConfig.Enum level) {
        ArrayList<ReportTemplate> result = new ArrayList<>();
        for (ReportTemplate report : globalReports) {
            if (level.equals(report.getReportLevel())) {
                result.add(report);
            }
        }
        for (ReportTemplate report : project.getReporting().getReports()) {
            if (level.equals(report.getReportLevel())) {
                result.add(report);
            }
        }
        return result;
    }

    /**
     * The lists are built from the project on each call, so there is nothing to bring up to date.
     */
    public void updateProjectReports(WsdlProjectPro project) {
    }

    public boolean haveReportWithName(String name, WsdlProjectPro project) {
        return getReportsListForProject(project).stream().anyMatch(r -> r.getName().equals(name));
    }

    public boolean haveSubReportWithName(String name, WsdlProjectPro project) {
        return getSubReportsListForProject(project).stream().anyMatch(r -> r.getName().equals(name));
    }

    /**
     * Brings a template kept in a file up to date with that file.
     */
    public void sync(ReportTemplate report) {
        if (report.getPath() != null && Files.isRegularFile(Path.of(report.getPath()))) {
            try {
                report.setData(Files.readString(Path.of(report.getPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                logger.warn("Could not read the report template " + report.getPath(), e);
            }
        }
    }

    /**
     * Writes the template's JRXML to its file.
     */
    public void saveReport(ReportTemplate report) throws IOException {
        Files.writeString(new File(report.getPath()).toPath(), report.getData(), StandardCharsets.UTF_8);
    }

    /**
     * A main report and the project subreports that its JRXML names make one composite report: when
     * the main report changes its type, those subreports of the old type follow.
     */
    public void fixCompositeReport(WsdlProjectPro project, ReportTemplate report, ReportTemplate oldReport) {
        if (!ReportLevelTypesConfig.MAINREPORT.equals(report.getReportLevel()) || report.getData() == null) {
            return;
        }
        for (ReportTemplate subreport : project.getReporting().getReports()) {
            if (ReportLevelTypesConfig.SUBREPORT.equals(subreport.getReportLevel())
                    && oldReport.getReportType() != null && oldReport.getReportType().equals(subreport.getReportType())
                    && report.getData().contains("\"" + subreport.getName() + "\"")) {
                subreport.setReportType(report.getReportType());
            }
        }
    }
}
