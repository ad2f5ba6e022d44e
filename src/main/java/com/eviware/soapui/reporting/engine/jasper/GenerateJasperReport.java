/*
 * Builds JasperReports output for a model item from a report template, either shown in a viewer
 * window or written to a file in a chosen format. Both paths sync the template, expand a copy of
 * it against the model item, take a compiled report from a cache keyed by the expanded XML or else
 * load, extend and compile a design, then build a parameter map and fill the report from a
 * one-bean data source. The design and report caches are static and shared by every call, and the
 * public entry points are synchronized on the class. Each generation creates a protocol handler
 * factory and releases it in a finally block, and the interactive path runs the fill inside a
 * progress-dialog worker.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.jasper.view.SoapUIProJasperViewer;
import com.eviware.soapui.reporting.support.ReportParameters;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressDialog;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.ready.core.Logging;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.SimpleJasperReportsContext;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignImage;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRValidationException;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRXmlExporter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.engine.type.ScaleImageEnum;
import net.sf.jasperreports.engine.util.JRFontNotFoundException;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.export.Exporter;
import net.sf.jasperreports.export.ExporterOutput;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleTextReportConfiguration;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;
import net.sf.jasperreports.export.SimpleXmlExporterOutput;
import net.sf.jasperreports.pdf.JRPdfExporter;
import net.sf.jasperreports.repo.RepositoryService;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.ClassUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.h2.store.fs.FileUtils;

/**
 * Holds only static helpers plus the worker and format enum, so callers use it without creating an
 * instance.
 */
public class GenerateJasperReport {
    /**
     * Point width of one character cell, used only by the plain-text exporter to map the page onto
     * a character grid.
     */
    private final static float CHAR_WIDTH = 6;
    /**
     * Point height of one character cell for the plain-text exporter, paired with CHAR_WIDTH.
     */
    private final static float CHAR_HEIGHT = 15;
    private final static MessageSupport messages = MessageSupport.getMessages(GenerateJasperReport.class);
    private static Logger log = LogManager.getLogger(GenerateJasperReport.class);

    // cache for reports
    private static Map<String, JasperDesign> designCache = Collections.synchronizedMap(new WeakHashMap<String, JasperDesign>());
    /**
     * Both caches are keyed by the full expanded template XML and wrapped as weak maps, so an
     * entry can vanish once its key string is no longer strongly referenced; a lookup miss is
     * therefore a normal case, handled by reloading and recompiling.
     */
    private static Map<String, JasperReport> reportCache = Collections.synchronizedMap(new WeakHashMap<String, JasperReport>());

    /**
     * Generates report for specified ModelItemReport object and report.
     * Report will be shown in the new window
     *
     * @param modelItemReport ModelItemReport object
     * @param selectedReport  selected report for the filling
     * @return always null
     * @throws JRException
     */
    public static synchronized String generateJasperReport(ModelItemReport modelItemReport, ReportTemplate selectedReport) throws JRException {
        // A null template does nothing and falls through to return null; the method returns null
        // in every case, and the result is only shown on screen.
        if (selectedReport != null) {
            // open default display report dialog
            XProgressDialog progressDialog = UISupport.getDialogs().createProgressDialog(messages.get("filling.report"), 3,
                    messages.get("filling.report.with.data"), true);
            // The worker stores the filled print so it can be read back after the dialog finishes
            // running it.
            ReportFillWorker reportWorker = new ReportFillWorker(modelItemReport, selectedReport);
            try {
                // Failures inside the worker are caught there and leave its print null, so this
                // catch only sees errors thrown by the dialog itself; either way the method goes
                // on to check for a print.
                progressDialog.run(reportWorker);
            } catch (Exception e) {
                Logging.logError(e);
            }
            // A null print means compiling or filling failed, and the error has already been shown
            // to the user, so no viewer is opened.
            JasperPrint jp = reportWorker.getJasperReport();
            if (jp != null) {
                // The print name and the window title use the same localized pattern, filled in
                // with the model item's name.
                jp.setName(MessageFormat.format(messages.get("report.for.0"), modelItemReport.getModelItem().getName()));
                SoapUIProJasperViewer jv = new SoapUIProJasperViewer(jp, false);
                jv.setTitle(MessageFormat.format(messages.get("report.for.0"), modelItemReport.getModelItem().getName()));
                jv.setVisible(true);
                jv.setFitWidthZoomRatio();
            }
        }

        return null;
    }

    /**
     * Declares a String parameter for each project-level report parameter and, for items that are
     * not projects, for each item-level parameter, skipping names the design already has. It then
     * declares a field for each readable, non-array bean property of the model item. Fields matter
     * because the fill data source is a bean collection over that one model item, which reads
     * field values by bean property name.
     */
    private static void addReportParameters(JasperDesign design, ModelItemReport modelItemReport) throws JRException {
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItemReport.getModelItem());
        List<PropertyConfig> properties = project.getReporting().getReportParameters().getPropertyList();
        for (PropertyConfig property : properties) {
            // JasperDesign.addParameter rejects a duplicate name with a JRException, and a cached
            // design may already hold these parameters from an earlier run, so the containsKey
            // check is what keeps reuse working.
            if (!design.getParametersMap().containsKey(property.getName())) {
                JRDesignParameter param = new JRDesignParameter();
                param.setName(property.getName());
                param.setValueClassName(String.class.getName());
                design.addParameter(param);
            }
        }
        // Projects get no item-level parameters here, which matches processParams skipping their
        // values for project items.
        if (!(modelItemReport.getModelItem() instanceof Project)) {
            for (TestProperty property : modelItemReport.getModelItemReportParameters().getPropertyList()) {
                if (!design.getParametersMap().containsKey(property.getName())) {
                    JRDesignParameter param = new JRDesignParameter();
                    param.setName(property.getName());
                    param.setValueClassName(String.class.getName());
                    design.addParameter(param);
                }
            }
        }
        PropertyDescriptor[] propertyDescriptors = PropertyUtils.getPropertyDescriptors(modelItemReport.getModelItem());
        for (PropertyDescriptor desc : propertyDescriptors) {
            // Indexed-only properties report a null type and arrays are excluded, so only plain
            // scalar or object properties become fields.
            if (desc.getReadMethod() != null && desc.getPropertyType() != null && !desc.getPropertyType().isArray()) {
                if (!design.getFieldsMap().containsKey(desc.getName())) {
                    JRDesignField param = new JRDesignField();
                    param.setName(desc.getName());
                    // Jasper field classes must be object types, so a primitive is boxed: an int
                    // property becomes a java.lang.Integer field, and a boolean becomes
                    // java.lang.Boolean.
                    if (desc.getPropertyType().isPrimitive()) {
                        param.setValueClassName(ClassUtils.primitiveToWrapper(desc.getPropertyType()).getName());
                    } else {
                        param.setValueClassName(desc.getPropertyType().getName());
                    }
                    design.addField(param);
                }

            }
        }
    }

    /**
     * Generates report in the specified format and saves it at the specified location for ModelItemReport object and selected report
     *
     * @param modelItemReport ModelItemReport object
     * @param selectedReport  selected report for the filling
     * @param format          the format of the generated report
     * @param fileOrFolder    target folder or file path of the generated report
     * @return path for the generated report
     * @throws JRException
     * @throws IOException
     */
    public static synchronized String generateJasperReport(ModelItemReport modelItemReport, ReportTemplate selectedReport, String format, String fileOrFolder)
            throws JRException, IOException {
        // if report is specified
        SoapUIJReportProtocolFactory factory = null;
        // Without a template nothing is generated and the method returns null instead of a path.
        if (selectedReport != null) {
            try {
                // synchronize only report (that is selected) and this is one specified by the test case
                updateReport(selectedReport, modelItemReport);
                factory = initProtocolHandlers(modelItemReport);
                // Expansion runs on a copy, which leaves the caller's template unexpanded for
                // later runs.
                ReportTemplate report = new ReportTemplate(selectedReport);
                ReportTemplateGenerator.expandReportTemplate(modelItemReport.getModelItem(), report, false);
                String reportXml = report.getData();
                JasperDesign design = null;
                JasperReport jr = null;

                // caching the reports
                jr = reportCache.get(reportXml);
                // A cached report is reused only if it declares a parameter for every subreport.
                // For example, subreports A and B against a report declaring only A leave {B} in
                // the set, so the report is discarded and rebuilt.
                if (jr != null) {
                    Set<String> names = new HashSet<String>();
                    for (SubReport sr : modelItemReport.getSubReports()) {
                        names.add(sr.getNameInReport());
                    }

                    for (JRParameter param : jr.getParameters()) {
                        names.remove(param.getName());
                    }

                    if (!names.isEmpty()) {
                        jr = null;
                    }
                }

                if (jr == null) {
                    // The cached design is changed in place below by adding parameters, so a
                    // design taken from the cache may already carry parameters from earlier runs.
                    design = designCache.get(reportXml);
                    if (design == null) {
                        design = loadDesignFromExpandedData(report);
                        // Common main reports are never put in either cache, so they are reloaded
                        // and recompiled on each run.
                        if (!(selectedReport.getReportType() == ReportTypeConfig.COMMON && selectedReport
                                .getReportLevel() == ReportLevelTypesConfig.MAINREPORT)) {
                            designCache.put(reportXml, design);
                        }
                    }

                    Map<?, ?> parametersMap = design.getParametersMap();
                    // rebuild design with subreports
                    for (SubReport subReport : modelItemReport.getSubReports()) {
                        if (!parametersMap.containsKey(subReport.getNameInReport())) {
                            JRDesignParameter param = new JRDesignParameter();
                            param.setName(subReport.getNameInReport());
                            // On this export path, subreport parameters are typed as JRDataSource,
                            // whereas compileReport uses each subreport's own report class name.
                            param.setValueClassName(JRDataSource.class.getName());
                            design.addParameter(param);
                        }
                    }

                    // Only project-scoped templates get the global style template added before
                    // compiling.
                    if (selectedReport.getScope() == ScopeTypeConfig.PROJECT) {
                        JasperTools.addGlobalStyleTemplate(design);
                    }
                    addReportParameters(design, modelItemReport);

                    // compile the report and cache it
                    jr = compileReportWithContext(design, selectedReport);

                    if (!(selectedReport.getReportType() == ReportTypeConfig.COMMON && selectedReport.getReportLevel() == ReportLevelTypesConfig.MAINREPORT)) {
                        reportCache.put(reportXml, jr);
                    }

                }

                // The parameter map is built against the compiled report, because the interactive
                // settings are matched by that report's parameter names.
                StringToObjectMap map = processParams(modelItemReport, jr);

                JasperFillManager jasperFillManager = getJasperFillManager(report, factory);
                // The data source holds exactly one bean, the model item, so the main report has
                // one record, and its fields are that item's bean properties.
                JasperPrint jp = jasperFillManager.fill(jr, map, new JRBeanCollectionDataSource(Collections
                        .singletonList(modelItemReport.getModelItem())));

                // Returns the absolute path of the written file; the extension is chosen by the
                // format.
                return exportReportToFormat(report.getName(), jp, format, fileOrFolder);
            } finally {
                // The factory may still be null if syncing failed before it was created, hence the
                // check.
                if (factory != null) {
                    factory.release();
                }
            }
        }

        return null;
    }

    /**
     * Builds the base parameter values: each Jasper subreport's data source under its in-report
     * name, then each project report parameter expanded through the template generator. Entries
     * put later in processParams under the same names replace these.
     */
    private static StringToObjectMap setReportParametersValues(ModelItemReport modelItemReport) {
        StringToObjectMap map = new StringToObjectMap();
        for (JasperSubReport subReport : modelItemReport.getSubReportsByType(JasperSubReport.class)) {
            map.put(subReport.getNameInReport(), subReport.getJRDataSource());
        }

        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItemReport.getModelItem());
        List<PropertyConfig> properties = project.getReporting().getReportParameters().getPropertyList();
        for (PropertyConfig property : properties) {
            String value = ReportTemplateGenerator.expandReportProperties(modelItemReport.getModelItem(), property);
            map.put(property.getName(), value);
        }
        return map;
    }

    private static String exportReportToFormat(String reportName, JasperPrint jp, String format, String fileOrFolder)
            throws JRException {
        String outFileName;
        // For a directory, the file name comes from the report name; for example, folder /out,
        // report Summary and format PDF give /out/Summary.pdf.
        if (FileUtils.isDirectory(fileOrFolder)) {
            // export report to the file - file is <path>/<report_name>.<ext>
            outFileName = fileOrFolder + File.separatorChar + reportName;
        } else {
            // bad but we will considering that this is a file path
            outFileName = FilenameUtils.removeExtension(fileOrFolder);
        }
        Object exporter;
        ExporterOutput exporterOutput;
        // valueOf matches exact constant names, so a lowercase "pdf" or an unknown name throws
        // IllegalArgumentException before anything is written.
        ReportFormats rf = ReportFormats.valueOf(format);
        switch (rf) {
            case PDF:
                exporter = new JRPdfExporter();
                outFileName += ".pdf";
                exporterOutput = new SimpleOutputStreamExporterOutput(outFileName);
                break;
            // The XLS format is written with the OOXML exporter, so the file gets .xlsx, not .xls.
            case XLS:
                exporter = new JRXlsxExporter();
                outFileName += ".xlsx";
                exporterOutput = new SimpleOutputStreamExporterOutput(outFileName);
                break;
            case HTML:
                exporter = new HtmlExporter();
                outFileName += ".html";
                exporterOutput = new SimpleHtmlExporterOutput(outFileName);
                break;
            case RTF:
                exporter = new JRRtfExporter();
                outFileName += ".rtf";
                exporterOutput = new SimpleWriterExporterOutput(outFileName);
                break;
            case CSV:
                exporter = new JRCsvExporter();
                outFileName += ".csv";
                exporterOutput = new SimpleWriterExporterOutput(outFileName);
                break;
            case XML:
                exporter = new JRXmlExporter();
                outFileName += ".xml";
                exporterOutput = new SimpleXmlExporterOutput(outFileName);
                break;
            // TXT, and any other constant without its own case, goes to the text exporter. That
            // exporter needs a character cell size to lay out the page as text.
            default:
                JRTextExporter textExporter = new JRTextExporter();
                SimpleTextReportConfiguration textConfiguration = new SimpleTextReportConfiguration();
                textConfiguration.setCharWidth(CHAR_WIDTH);
                textConfiguration.setCharHeight(CHAR_HEIGHT);
                textExporter.setConfiguration(textConfiguration);

                exporter = textExporter;
                outFileName += ".txt";
                exporterOutput = new SimpleWriterExporterOutput(outFileName);
                break;
        }
        final Object exporterCopy = exporter;

        ((Exporter)exporterCopy).setExporterInput(new SimpleExporterInput(jp));
        ((Exporter)exporterCopy).setExporterOutput(exporterOutput);
        ((Exporter)exporterCopy).exportReport();
        // The absolute path is built from the name the output was given, which may be relative to
        // the working directory.
        return new File(outFileName).getAbsolutePath();
    }

    /**
     * Runs the interactive pipeline and reports progress at each stage: sync, expand a copy,
     * compile through the cache, build parameters and fill. Each failure shows an error dialog and
     * then rethrows, so the calling worker logs it and leaves its print null.
     */
    protected static JasperPrint createReport(XProgressMonitor monitor, ModelItemReport modelItemReport,
                                              ReportTemplate selectedReport) throws Exception {
        monitor.setProgress(1, messages.get(messages.get("refreshing.report")));
        updateReport(selectedReport, modelItemReport);
        monitor.setProgress(1, messages.get(messages.get("expanding.report")));
        ReportTemplate report = new ReportTemplate(selectedReport);
        ReportTemplateGenerator.expandReportTemplate(modelItemReport.getModelItem(), report, false);
        monitor.setProgress(1, messages.get("compiling.report"));
        // The factory is created before the try, so the finally block can always release it, even
        // when compiling or filling throws.
        SoapUIJReportProtocolFactory factory = initProtocolHandlers(modelItemReport);
        try {
            JasperReport jr = compileReport(modelItemReport, report);
            StringToObjectMap map = processParams(modelItemReport, jr);

            JasperFillManager jasperFillManager = getJasperFillManager(report, factory);
            monitor.setProgress(1, messages.get("filling.with.data"));
            return jasperFillManager.fill(jr, map, new JRBeanCollectionDataSource(Collections
                    .singletonList(modelItemReport.getModelItem())));
        } catch (JRFontNotFoundException e) {
            // The missing font's name is the exception's first argument when there is one, and an
            // empty string otherwise, which then goes into the localized message.
            String fontName = e.getArgs().length > 0 ? e.getArgs()[0].toString() : "";
            final String errorMessage = String.format(messages.get("GenerateJasperReport.Font.Found.Error"), fontName);
            UISupport.showErrorMessage(errorMessage);
            throw new Exception(errorMessage, e);
        } catch (JRValidationException | JRRuntimeException jrException) {
            UISupport.showErrorMessage(jrException.getMessage() + StringUtils.NEWLINE + messages.get("GenerateJasperReport.seeTheLogsForDetails"));
            throw new Exception(jrException);
        } catch (Exception e) {
            UISupport.showErrorMessage(messages.get("GenerateJasperReport.GeneralError") + StringUtils.NEWLINE + messages.get("GenerateJasperReport.seeTheLogsForDetails"));
            throw new Exception(messages.get("GenerateJasperReport.GeneralError"), e);
        } finally {
            factory.release();
        }
    }

    /**
     * Builds the fill parameters in a fixed order where a later put wins: base values, subreport
     * data sources, interactive settings, project report parameters, then item parameters for
     * items that are not projects. For example, a setting named X is overwritten by a project
     * report parameter X, which holds an expanded string. Finally the report's onGenerate hook
     * sees the map and can adjust it.
     */
    private static StringToObjectMap processParams(ModelItemReport modelItemReport, JasperReport jr) {
        StringToObjectMap map = setReportParametersValues(modelItemReport);

        // list of the sub reports
        for (JasperSubReport subReport : modelItemReport.getSubReportsByType(JasperSubReport.class)) {
            JRDataSource dataSource = subReport.getJRDataSource();
            map.put(subReport.getNameInReport(), dataSource);
        }

        // set all the possible parameters for the report
        setInteractiveParameters(modelItemReport, jr, map);
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItemReport.getModelItem());
        ReportParameters reportParameters = project.getReportParameters();
        for (PropertyConfig config : reportParameters.getPropertyList()) {
            // Property expansion resolves expressions in the configured value against the model
            // item, so each value is a plain string at fill time.
            String value = PropertyExpander.expandProperties(modelItemReport.getModelItem(), config.getValue());
            map.put(config.getName(), value);
        }

        if (!(modelItemReport.getModelItem() instanceof Project)) {
            for (TestProperty config : modelItemReport.getModelItemReportParameters().getPropertyList()) {
                String value = PropertyExpander.expandProperties(modelItemReport.getModelItem(), config.getValue());
                map.put(config.getName(), value);
            }
        }
        modelItemReport.onGenerate(map);
        return map;
    }

    /**
     * Each fill gets a fresh context layered on the default one, with a repository service bound
     * to this template. The service resolves resources through the protocol factory, so resource
     * lookups use this model item's handlers.
     */
    private static JasperFillManager getJasperFillManager(ReportTemplate reportTemplate, SoapUIJReportProtocolFactory factory) {
        SimpleJasperReportsContext context = new SimpleJasperReportsContext(DefaultJasperReportsContext.getInstance());
        SoapUIJReportRepositoryService reportService = new SoapUIJReportRepositoryService(context, reportTemplate);
        reportService.setURLStreamHandlerFactory(factory);
        context.setExtensions(RepositoryService.class, Collections.singletonList((RepositoryService)reportService));
        return JasperFillManager.getInstance(context);
    }

    /**
     * Only parameters whose names are set in the item's settings are filled, and only Boolean,
     * Integer and String types are handled; parameters of other types are left to other sources or
     * their defaults.
     */
    private static void setInteractiveParameters(ModelItemReport modelItemReport, JasperReport jr,
                                                 HashMap<String, Object> map) {
        // list of interactive report parameters
        Settings settings = modelItemReport.getModelItem().getSettings();
        for (JRParameter param : jr.getParameters()) {
            if (settings.isSet(param.getName())) {
                if (param.getValueClassName().equals(Boolean.class.getName())) {
                    // A Boolean flag is true only if the setting is on and the engine's dependency
                    // check for this parameter and report also passes.
                    map.put(param.getName(),
                            settings.getBoolean(param.getName()) && JasperReportEngine.checkDependencies(param, modelItemReport));
                } else if (param.getValueClassName().equals(Integer.class.getName())) {
                    // The stored long is narrowed to int, so a value outside the int range wraps;
                    // for example, 4294967297 becomes 1.
                    map.put(param.getName(), (int) settings.getLong(param.getName(), 0));
                } else if (param.getValueClassName().equals(String.class.getName())) {
                    map.put(param.getName(), settings.getString(param.getName(), ""));
                }
            }
        }
    }

    // compile the report
    private static JasperReport compileReport(ModelItemReport modelItemReport, ReportTemplate report)
            throws JRException {
        JasperDesign design = null;
        JasperReport jr = null;
        // cache for the reports
        jr = reportCache.get(report.getData());
        if (jr != null) {
            Set<String> names = new HashSet<String>();
            for (SubReport sr : modelItemReport.getSubReports()) {
                names.add(sr.getNameInReport());
            }

            for (JRParameter param : jr.getParameters()) {
                names.remove(param.getName());
            }

            if (!names.isEmpty()) {
                jr = null;
            }
        }

        if (jr == null) {
            design = designCache.get(report.getData());
            if (design == null) {
                design = loadDesignFromExpandedData(report);
                if (!(report.getReportType() == ReportTypeConfig.COMMON && report
                        .getReportLevel() == ReportLevelTypesConfig.MAINREPORT)) {
                    designCache.put(report.getData(), design);
                }
            }

            Map<?, ?> parametersMap = design.getParametersMap();
            // rebuild design with subreports
            for (SubReport subReport : modelItemReport.getSubReports()) {
                if (!parametersMap.containsKey(subReport.getNameInReport())) {
                    JRDesignParameter param = new JRDesignParameter();
                    param.setName(subReport.getNameInReport());
                    param.setValueClassName(subReport.getReportClassName());
                    design.addParameter(param);
                }
            }

            addReportParameters(design, modelItemReport);

            // compile the report and cache it
            jr = compileReportWithContext(design, report);

            if (!(report.getReportType() == ReportTypeConfig.COMMON && report.getReportLevel() == ReportLevelTypesConfig.MAINREPORT)) {
                reportCache.put(report.getData(), jr);
            }
        }
        return jr;
    }

    /**
     * Sets a background band holding a full-column image. Its height is the page height minus the
     * footer and header heights, each counted as zero when absent; for example, 842 − 50 − 30
     * gives 762.
     */
    private static void insertWaterMark(JasperDesign design) {
        JRDesignBand background = new JRDesignBand();

        // height depends on the page header and page footer height
        int height = design.getPageHeight();
        height -= (design.getPageFooter() == null) ? 0 : design.getPageFooter().getHeight();
        height -= (design.getPageHeader() == null) ? 0 : design.getPageHeader().getHeight();
        background.setHeight(height);

        JRDesignImage waterMark = new JRDesignImage(design);
        waterMark.setWidth(design.getColumnWidth());
        waterMark.setHeight(height);

        // build the expression
        JRDesignExpression expression = new JRDesignExpression();
        // The expression text is a Jasper expression, so the image location must be written as a
        // quoted string literal.
        expression.setText("\"logo:/watermark.jpg\"");
        waterMark.setExpression(expression);
        // FILL_FRAME stretches the image to the band's size without keeping its aspect ratio.
        waterMark.setScaleImage(ScaleImageEnum.FILL_FRAME);

        background.addElement(waterMark);
        design.setBackground(background);
    }

    /**
     * Each generation gets its own factory bound to the model item; callers must release it when
     * finished.
     */
    private static SoapUIJReportProtocolFactory initProtocolHandlers(ModelItemReport modelItemReport) {
        return new SoapUIJReportProtocolFactory(modelItemReport.getModelItem());
    }

    /**
     * Global templates are always synced, while other templates are synced only when the owning
     * project is composite.
     */
    private static void updateReport(ReportTemplate selectedReport, ModelItemReport modelItemReport) {
        if (ScopeTypeConfig.GLOBAL.equals(selectedReport.getScope())) {
            SoapUIJasperReportManager.getInstance().sync(selectedReport);
        } else {
            WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItemReport.getModelItem());
            if (project.isComposite()) {
                SoapUIJasperReportManager.getInstance().sync(selectedReport);
            }
        }
    }

    /**
     * Returns a design keyed by the template's data but loaded from its path, so it is the
     * unexpanded file. A load error is printed and yields null, and common main reports are not
     * cached.
     */
    public static synchronized JasperDesign getJasperReport(ReportTemplate rep) {
        JasperDesign result = designCache.get(rep.getData());
        if (result == null) {
            try {
                result = JRXmlLoader.load(rep.getPath());
                if (!(rep.getReportType() == ReportTypeConfig.COMMON && rep.getReportLevel() == ReportLevelTypesConfig.MAINREPORT)) {
                    designCache.put(rep.getData(), result);
                }
            } catch (JRException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static JasperDesign loadDesignFromExpandedData(ReportTemplate report) throws JRException {
        // The expanded XML is parsed from its UTF-8 bytes, so the loader sees the same text that
        // serves as the cache key.
        return JRXmlLoader.load(new ByteArrayInputStream(report.getData().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Compiling with a repository service bound to the template lets compile-time resource
     * references resolve relative to that template.
     */
    private static JasperReport compileReportWithContext(JasperDesign design, ReportTemplate report) throws JRException {
        final SimpleJasperReportsContext context = new SimpleJasperReportsContext(DefaultJasperReportsContext.getInstance());
        final SoapUIJReportRepositoryService repoService = new SoapUIJReportRepositoryService(context, report);
        context.setExtensions(RepositoryService.class, Collections.singletonList((RepositoryService)repoService));
        return JasperCompileManager.getInstance(context).compile(design);
    }

    /**
     * The constant names are the accepted format strings for exportReportToFormat.
     */
    public enum ReportFormats {
        PDF, XLS, HTML, RTF, CSV, TXT, XML
    }

    /**
     * Progress-dialog worker that holds its inputs and the resulting print, which the caller reads
     * back after the dialog has run it.
     */
    private static class ReportFillWorker extends Worker.WorkerAdapter {
        private JasperPrint jp;
        private ModelItemReport reportModelItem;
        private ReportTemplate report;

        public ReportFillWorker(ModelItemReport modelItemReport, ReportTemplate selectedReport) {
            this.reportModelItem = modelItemReport;
            this.report = selectedReport;
        }

        /**
         * Any Throwable, including errors, is printed and logged, then the print is set to null,
         * so the dialog never sees a failure and the caller checks for null instead.
         */
        public Object construct(XProgressMonitor monitor) {
            try {
                jp = GenerateJasperReport.createReport(monitor, reportModelItem, report);
            } catch (Throwable e) {
                e.printStackTrace();
                Logging.logError(e);
                jp = null;
            }
            return jp;
        }

        public JasperPrint getJasperReport() {
            return jp;
        }
    }
}
