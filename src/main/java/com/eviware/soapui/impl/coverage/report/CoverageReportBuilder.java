/*
 * Turns a ProjectCoverage tree into two kinds of output: a static HTML report and flat row lists
 * for Jasper report data sources. For HTML, generateReport copies the frameset, CSS and images,
 * then walks interfaces and operations. It fills XMLBeans coverage documents and transforms each
 * one with Saxon through a classpath XSLT stylesheet into a page in reportDir. The data-source
 * methods walk the same project, interface and operation structure, plus test suites, cases and
 * steps, and turn each Coverage into a named one-row bean collection. Only the two-argument
 * constructor sets reportDir, so the file-writing methods depend on it, while the data-source
 * methods need only projectCoverage.
 */
package com.eviware.soapui.impl.coverage.report;

import com.eviware.soapui.coverage.CoverageType;
import com.eviware.soapui.coverage.InterfaceCoverageDocument;
import com.eviware.soapui.coverage.InterfaceCoverageType;
import com.eviware.soapui.coverage.LineType;
import com.eviware.soapui.coverage.MessageType;
import com.eviware.soapui.coverage.OperationCoverageDocument;
import com.eviware.soapui.coverage.OperationCoverageType;
import com.eviware.soapui.coverage.ProjectCoverageDocument;
import com.eviware.soapui.coverage.ProjectCoverageType;
import com.eviware.soapui.coverage.SegmentType;
import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.InterfaceCoverage;
import com.eviware.soapui.impl.coverage.LineCoverage;
import com.eviware.soapui.impl.coverage.LineSegmentCoverage;
import com.eviware.soapui.impl.coverage.MessageCoverage;
import com.eviware.soapui.impl.coverage.OperationCoverage;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.RequestCoverage;
import com.eviware.soapui.impl.coverage.ResponseCoverage;
import com.eviware.soapui.impl.coverage.RestResourceCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.coverage.XmlDocumentCoverage;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSourceCoverage;
import com.eviware.soapui.support.SaxonUtils;
import com.eviware.soapui.support.icons.ImagePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.TransformerFactoryImpl;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

public class CoverageReportBuilder {
    private final static Logger log = LogManager.getLogger(CoverageReportBuilder.class);
    private final static boolean GENERATE_XML_FOR_DEBUGGING = false;
    private final static String BROWSER_STYLESHEET = "coverageBrowser.xslt";
    private final static String PAGE_STYLESHEET = "coveragePage.xslt";
    private final static String CSS = "coverage.css";
    /**
     * Used both as the separator between interface and operation names in page file names and as
     * the replacement for any character not allowed in a file name.
     */
    private final static String DELIMITER = "-";
    private final static int BEGIN_INDEX = 1;

    /**
     * Model item of projectCoverage, kept so the walks can list interfaces and test suites
     * directly.
     */
    private Project project;
    private ProjectCoverage projectCoverage;
    /**
     * Target folder for every written file; stays null when the one-argument constructor is used.
     */
    private File reportDir;

    /**
     * mkdirs returns false when the folder already exists, so failure is reported only when the
     * path is also not a directory afterwards, for example when a plain file of that name is in
     * the way.
     */
    public CoverageReportBuilder(ProjectCoverage projectCoverage, File reportDir) throws IOException {
        project = projectCoverage.getModelItem();
        this.projectCoverage = projectCoverage;
        this.reportDir = reportDir;
        boolean success = reportDir.mkdirs();
        if (!success && !reportDir.isDirectory()) {
            throw new IOException("Cannot write to output folder: " + reportDir.getAbsolutePath());
        }
        log.info("Generating coverage reports in " + reportDir.getAbsolutePath());
    }

    /**
     * Sets no report directory, so instances made this way suit the data-source methods rather
     * than generateReport.
     */
    public CoverageReportBuilder(ProjectCoverage projectCoverage) {
        project = projectCoverage.getModelItem();
        this.projectCoverage = projectCoverage;
    }

    /**
     * Rows come in a fixed order: the project row, then interface, operation and message rows,
     * then each test suite with its cases and steps. When the coverage is not initialized, the
     * returned source is empty but still valid. Its element names are "coverage" and "item",
     * unlike the "entries" and "entry" of the suite and case variants.
     */
    public ExportableJRBeanCollectionDataSource<ExportableJRBeanCollectionDataSourceCoverage> getProjectCoverageData() {
        List<ExportableJRBeanCollectionDataSourceCoverage> data = new LinkedList<>();
        if (projectCoverage.isInitialized()) {
            data.addAll(getInterfaceCoverageDataList());
            for (TestSuite testSuite : project.getTestSuiteList()) {
                data.addAll(getTestSuiteCoverageList(testSuite));
            }
        }
        return new ExportableJRBeanCollectionDataSource<>(data,
                ExportableJRBeanCollectionDataSourceCoverage.class, "coverage", "item");
    }

    /**
     * Interfaces without an InterfaceCoverage are skipped together with all their operations. For
     * a WSDL operation named getItem, the rows are "getItem", then "getItem Request" and "getItem
     * Response" when those coverages exist; other operation kinds get only their own row.
     */
    private List<ExportableJRBeanCollectionDataSourceCoverage> getInterfaceCoverageDataList() {
        List<ExportableJRBeanCollectionDataSourceCoverage> data = new LinkedList<>();
        data.add(getCoverageDataBeanCollection(projectCoverage, projectCoverage.getModelItem().getName()));
        for (int i = 0; i < project.getInterfaceCount(); i++) {
            Interface iface = project.getInterfaceAt(i);
            InterfaceCoverage<?> ifaceCoverage = projectCoverage.getInterfaceCoverage(iface);
            if (ifaceCoverage != null) {
                data.add(getCoverageDataBeanCollection(ifaceCoverage, ifaceCoverage.getModelItem().getName()));
                for (int j = 0; j < iface.getOperationCount(); j++) {
                    Operation operation = iface.getOperationAt(j);
                    OperationCoverage opCoverage = ifaceCoverage.getOperationCoverage(operation);
                    data.add(getCoverageDataBeanCollection(opCoverage, operation.getName()));
                    if (opCoverage instanceof WsdlOperationCoverage) {
                        WsdlOperationCoverage wsdlOpCoverage = (WsdlOperationCoverage) opCoverage;
                        RequestCoverage requestCoverage = wsdlOpCoverage.getRequestCoverage();
                        if (requestCoverage != null) {
                            data.add(getCoverageDataBeanCollection(requestCoverage, operation.getName() + " Request"));
                        }
                        ResponseCoverage responseCoverage = wsdlOpCoverage.getResponseCoverage();
                        if (responseCoverage != null) {
                            CoverageType responseType = buildCoverageData(responseCoverage);
                            if (responseType != null) {
                                data.add(getCoverageDataBeanCollection(responseCoverage, operation.getName() + " Response"));
                            }
                        }
                    }
                }
            }
        }
        return data;
    }

    // Generates the html report files, returns the frameset file
    public File generateReport() throws IOException, TransformerException {
        // Static resources are copied first, so the frameset, stylesheet and images exist even if
        // a later transform throws.
        File frameSet = createFrameSet();
        createStylesheet();
        createImages();
        // One project document collects every interface and operation. Per-interface and
        // per-operation pages are written during the loop, and the two project-level pages are
        // written last, from the finished tree.
        ProjectCoverageDocument projectDoc = ProjectCoverageDocument.Factory.newInstance();
        ProjectCoverageType projectData = projectDoc.addNewProjectCoverage();
        projectData.setName(project.getName());
        projectData.setContractCoverage(buildCoverageData(projectCoverage));
        for (int i = 0; i < project.getInterfaceCount(); i++) {
            Interface iface = project.getInterfaceAt(i);
            InterfaceCoverage<?> ifaceCoverage = projectCoverage.getInterfaceCoverage(iface);
            if (ifaceCoverage == null)
                continue;
            InterfaceCoverageType ifaceData = projectData.addNewInterface();
            generateInterfaceReport(ifaceCoverage, ifaceData);
        }
        // Both pages are built from the same project data; only the stylesheet differs.
        generateHtmlFile(projectData, PAGE_STYLESHEET, "project.html");
        generateHtmlFile(projectData, BROWSER_STYLESHEET, "browser.html");
        return frameSet;
    }

    /**
     * Builds two interface records. The first is a standalone document holding only name, ref and
     * contract coverage, written at once as the interface page. The second is the nested record in
     * the project tree, which also gets one entry per operation. Both point at the same file. The
     * standalone name is the sanitized one, so "My Service" becomes "My-Service" with page
     * "My-Service.html", while the nested record keeps the raw name.
     */
    private void generateInterfaceReport(InterfaceCoverage<?> ifaceCoverage, InterfaceCoverageType ifaceData)
            throws IOException, TransformerException {
        Interface iface = ifaceCoverage.getModelItem();
        InterfaceCoverageDocument ifaceDoc = InterfaceCoverageDocument.Factory.newInstance();
        InterfaceCoverageType ifaceDocData = ifaceDoc.addNewInterfaceCoverage();
        String ifaceModelItemName = tryToMakeStringIntoAcceptableFileName(ifaceCoverage.getModelItem().getName());
        ifaceDocData.setName(ifaceModelItemName);
        String ifaceFile = ifaceModelItemName + ".html";
        ifaceDocData.setRef(ifaceFile);
        ifaceData.setRef(ifaceFile);
        ifaceDocData.setContractCoverage(buildCoverageData(ifaceCoverage));
        // generateHtmlFile sanitizes this name again; it already holds only allowed characters, so
        // it stays unchanged.
        String fileName = ifaceDocData.getRef();
        generateHtmlFile(ifaceDocData, PAGE_STYLESHEET, fileName);
        ifaceData.setName(iface.getName());
        ifaceData.setContractCoverage(buildCoverageData(ifaceCoverage));
        for (int i = 0; i < iface.getOperationCount(); i++) {
            Operation operation = iface.getOperationAt(i);
            OperationCoverage opCoverage = ifaceCoverage.getOperationCoverage(operation);
            // Every operation is added and paged whether or not its coverage has data;
            // buildOperationCoverageData reads opCoverage without a null check, so
            // getOperationCoverage must return a value for each operation here.
            OperationCoverageType opData = ifaceData.addNewOperation();
            buildOperationCoverageData(opCoverage, opData);
            generateOperationReport(opCoverage);
        }
    }

    /**
     * Rebuilds the operation data from scratch in its own document instead of reusing the nested
     * record, so message lines are read and split twice per operation. The page name comes from
     * the ref that buildOperationCoverageData sets.
     */
    private void generateOperationReport(OperationCoverage opCoverage) throws IOException, TransformerException {
        OperationCoverageDocument opDoc = OperationCoverageDocument.Factory.newInstance();
        OperationCoverageType opData = opDoc.addNewOperationCoverage();
        buildOperationCoverageData(opCoverage, opData);
        generateHtmlFile(opData, PAGE_STYLESHEET, opData.getRef());
    }

    /**
     * Fills names, message lines, ref and contract coverage. Only WSDL operations get messages;
     * REST resources go to an empty builder and any other kind gets none. The ref joins interface
     * and operation names with DELIMITER and then sanitizes, so interface "Svc 1" and operation
     * "get:Item" give "Svc 1-get:Item.html", then "Svc-1-get-Item.html".
     */
    private void buildOperationCoverageData(OperationCoverage opCoverage, OperationCoverageType opData)
            throws IOException {
        Operation operation = opCoverage.getModelItem();
        opData.setInterfaceName(opCoverage.getModelItem().getInterface().getName());
        opData.setName(opCoverage.getModelItem().getName());
        if (opCoverage instanceof WsdlOperationCoverage) {
            buildWsdlOperationCoverageData((WsdlOperationCoverage) opCoverage, opData);
        } else if (opCoverage instanceof RestResourceCoverage) {
            buildRestResourceCoverageCoverageData((RestResourceCoverage) opCoverage, opData);
        }
        String opFile = operation.getInterface().getName() + DELIMITER + operation.getName() + ".html";
        opFile = tryToMakeStringIntoAcceptableFileName(opFile);
        opData.setRef(opFile);
        CoverageType contractCoverage = buildCoverageData(opCoverage);
        opData.setContractCoverage(contractCoverage);
    }

    /**
     * Messages are appended in a fixed order: request, request attachments, response, response
     * attachments, then one message per fault in the order getFaultNames yields them. A missing
     * request skips its two entries but the response part still runs; a missing response ends the
     * method after the request part.
     */
    private void buildWsdlOperationCoverageData(WsdlOperationCoverage opCoverage, OperationCoverageType opData)
            throws IOException {
        RequestCoverage requestCoverage = opCoverage.getRequestCoverage();
        if (requestCoverage != null) {
            Coverage coverage = requestCoverage.getHeadersAndBodyCoverage(null);
            buildMessage("Request", requestCoverage.getDefaultMessage(), coverage, opData);
            buildAttachments("Request Attachments", requestCoverage, opData);
        }

        ResponseCoverage responseCoverage = opCoverage.getResponseCoverage();
        if (responseCoverage == null)
            return;

        Coverage coverage = responseCoverage.getHeadersAndBodyCoverage(null);
        buildMessage("Response", responseCoverage.getDefaultMessage(), coverage, opData);
        buildAttachments("Response Attachments", responseCoverage, opData);
        for (String faultName : responseCoverage.getFaultNames()) {
            XmlDocumentCoverage faultCoverage = responseCoverage.getFaultCoverageForPart(faultName);
            // buildMessage drops the fault when this default message is null.
            String faultMsg = faultCoverage.getDefaultMessage();
            buildMessage(faultName, faultMsg, faultCoverage, opData);
        }
    }

    /**
     * Adds nothing, so REST operation pages carry names, ref and contract coverage but no message
     * lines.
     */
    private void buildRestResourceCoverageCoverageData(RestResourceCoverage opCoverage, OperationCoverageType opData)
            throws IOException {
    }

    /**
     * Unlike buildMessage, this writes attachment text as whole lines with only a line-level
     * class, never split into segments. Nothing is added when the attachments coverage is null.
     */
    private void buildAttachments(String title, MessageCoverage messageCoverage, OperationCoverageType opData)
            throws IOException {
        Coverage attachmentsCoverage = messageCoverage.getAttachmentsCoverage(null);
        if (attachmentsCoverage == null)
            return;

        MessageType messageData = opData.addNewMessage();
        messageData.setType(title);
        messageData.setContractCoverage(buildCoverageData(attachmentsCoverage));
        LineCoverage[] lineCoverageLines = attachmentsCoverage.getLineCoverage();
        String attachmentsText = messageCoverage.getAttachmentsText();
        LineNumberReader reader = new LineNumberReader(new StringReader(attachmentsText));
        String s;
        while ((s = reader.readLine()) != null) {
            LineType lineData = messageData.addNewLine();
            lineData.setText(s);
            // LineNumberReader counts lines already read, so it returns 1 after the first
            // readLine; subtracting one gives the 0-based index into the coverage array. Lines
            // past the end of the array, or lines with no array at all, get no coverage value.
            int lineNumber = reader.getLineNumber() - 1;
            if ((lineCoverageLines != null) && (lineNumber < lineCoverageLines.length)) {
                String covered = lineCoverageClass(lineCoverageLines[lineNumber]);
                lineData.setCoverage(covered);
            }
        }
    }

    /**
     * Each line of the message text becomes a line record. Lines without segments keep their text
     * in the line itself; lines with segments hold their text only in segments that cover it in
     * order, marked or unmarked. Segment offsets must lie within the line, with start at most end
     * plus one, or substring throws. A null message adds nothing.
     */
    private void buildMessage(String type, String msg, Coverage coverage, OperationCoverageType opData)
            throws IOException {
        if (msg == null)
            return;

        MessageType messageData = opData.addNewMessage();
        messageData.setType(type);
        messageData.setContractCoverage(buildCoverageData(coverage));

        LineCoverage[] lineCoverageLines = coverage.getLineCoverage();
        LineNumberReader reader = new LineNumberReader(new StringReader(msg));
        String s;

        while ((s = reader.readLine()) != null) {
            LineType lineData = messageData.addNewLine();
            // Reset for every line; -1 means no segment has been written yet, which later selects
            // the plain-text form.
            int lastSegmentEnd = -1;

            int lineNumber = reader.getLineNumber() - 1;
            if ((lineCoverageLines != null) && (lineNumber < lineCoverageLines.length)) {
                LineCoverage lineCoverage = lineCoverageLines[lineNumber];
                // The line keeps its own class even when segments split it, so both levels reach
                // the stylesheet.
                String lineCovered = lineCoverageClass(lineCoverage);
                lineData.setCoverage(lineCovered);
                if (lineCoverage != null) {
                    Collection<LineSegmentCoverage> segments = lineCoverage.getSegments();
                    if (segments != null) {
                        // For the line "abcdefghij" with spans 2 to 4 and 7 to 8, the loop writes
                        // "ab" and "cde", then the gap "fg" and "hi", and the tail step below adds
                        // "j".
                        for (LineSegmentCoverage attributeCoverage : segments) {
                            int start = attributeCoverage.getStart();
                            // getEnd is inclusive, so one is added to get the exclusive bound that
                            // substring expects.
                            int end = attributeCoverage.getEnd() + 1;
                            // The text before the first segment is added only once per line, and
                            // it is added even when it is empty (start 0). Later segments also add
                            // the text between the previous segment and their own span.
                            if (lineData.getSegmentList().isEmpty()) {
                                SegmentType firstSegment = lineData.addNewSegment();
                                firstSegment.setText(s.substring(0, start));
                            } else if (start > lastSegmentEnd) {
                                SegmentType gapSegment = lineData.addNewSegment();
                                gapSegment.setText(s.substring(lastSegmentEnd, start));
                            }
                            lastSegmentEnd = end;
                            SegmentType segmentData = lineData.addNewSegment();
                            segmentData.setText(s.substring(start, end));
                            segmentData.setCoverage(attributeCoverageClass(attributeCoverage));
                        }
                    }
                }
            }

            // Also reached when segments is empty or null, or when the line has no coverage entry.
            if (lastSegmentEnd < 0) {
                lineData.setText(s);
                continue;
            }

            // Adds the text after the last span; when the last span reaches the end of the line,
            // nothing more is written.
            if (lastSegmentEnd < s.length()) {
                SegmentType lastSegment = lineData.addNewSegment();
                lastSegment.setText(s.substring(lastSegmentEnd));
            }
        }
        reader.close();
    }

    /**
     * Assertion coverage ranks above plain coverage. The three strings are the values passed on in
     * the XML to the stylesheets, and null leaves the line without a class.
     */
    private String lineCoverageClass(LineCoverage lineCoverage) {
        if (lineCoverage == null)
            return null;
        if (lineCoverage.isAssertionCovered())
            return "assertion";
        if (lineCoverage.isCovered())
            return "true";
        return "false";
    }

    /**
     * Same ranking as lineCoverageClass, applied to a single segment.
     */
    private String attributeCoverageClass(LineSegmentCoverage attributeCoverage) {
        if (attributeCoverage == null)
            return null;
        if (attributeCoverage.isAssertionCovered())
            return "assertion";
        if (attributeCoverage.isCovered())
            return "true";
        return "false";
    }

    /**
     * Returns null for null input, which callers treat as no data. Each count goes through its
     * decimal string into a BigInteger, so an element count of 12 becomes BigInteger 12.
     */
    public CoverageType buildCoverageData(Coverage coverage) {
        if (coverage != null) {
            CoverageType result = CoverageType.Factory.newInstance();
            result.setCount(new BigInteger("" + coverage.getElementCount()));
            result.setCoverage(new BigInteger("" + coverage.getCoverageCount()));
            result.setAssertionCoverage(new BigInteger("" + coverage.getAssertionCoverageCount()));
            return result;
        } else {
            return null;
        }
    }

    /**
     * Every character other than ASCII letters, digits, underscore and dot becomes "-", so "My
     * Service/v2" becomes "My-Service-v2". Different names can map to the same file: "a b" and
     * "a/b" both give "a-b", and the later page then overwrites the earlier one.
     */
    private static String tryToMakeStringIntoAcceptableFileName(String fileName) {
        return fileName.replaceAll("[^A-Za-z0-9_.]", DELIMITER);
    }

    /**
     * The stream is closed even when the transform fails, which can leave a partly written page
     * behind.
     */
    private File generateHtmlFile(XmlObject xml, String stylesheet, String fileName) throws IOException,
            TransformerException {
        File htmlFile = new File(reportDir, tryToMakeStringIntoAcceptableFileName(fileName));
        try (FileOutputStream htmlOut = new FileOutputStream(htmlFile)) {
            generateHtml(xml, stylesheet, htmlOut);
        }
        return htmlFile;
    }

    private void generateXmlFile(XmlObject xml, File xmlFile) throws IOException {
        XmlOptions xmlOptions = new XmlOptions();
        xmlOptions.setSavePrettyPrint();
        xml.save(xmlFile, xmlOptions);
    }

    /**
     * A fresh Saxon configuration and transformer are made for each page, with the two SaxonUtils
     * extension functions registered so the stylesheets can call them. The stylesheet is read from
     * the report resources on the classpath, and its stream is closed quietly in every case.
     */
    private void generateHtml(XmlObject xml, String stylesheet, OutputStream out) throws TransformerException {
        Node dom = xml.getDomNode();
        Source xmlSource = new DOMSource(dom);
        InputStream xslt = getClass().getResourceAsStream(
                "/com/eviware/soapui/resources/report/" + stylesheet);
        try {
            Source xsltSource = new StreamSource(xslt);
            Result result = new StreamResult(out);

            Configuration configuration = new Configuration();
            configuration.registerExtensionFunction(SaxonUtils.FILENAME_SUPPORT_DECODE);
            configuration.registerExtensionFunction(SaxonUtils.STRING_UTILS_REPLACE);
            TransformerFactory transFactory = new TransformerFactoryImpl(configuration);
            Transformer transformer = transFactory.newTransformer(xsltSource);
            transformer.transform(xmlSource, result);
        } finally {
            IOUtils.closeQuietly(xslt);
        }
    }

    /**
     * The frameset is the report's entry page and is copied unchanged from the report resources.
     */
    public File createFrameSet() throws IOException {
        return copyReportResource("coverage-frames.html");
    }

    public void createStylesheet() throws IOException {
        copyReportResource(CSS);
    }

    /**
     * Themed paths may start with "/"; copyResource strips it when building the resource name.
     */
    public void createImages() throws IOException {
        copyImageResource("new_empty_project.svg");
        copyImageResource(ImagePath.themed("/virt.svg").getPath());
        copyImageResource(ImagePath.themed("/soap_operation.svg").getPath());
    }

    private File copyReportResource(String file) throws IOException {
        return copyResource("report", file);
    }

    private File copyImageResource(String file) throws IOException {
        return copyResource("images", file);
    }

    /**
     * The output file is created before the resource is opened. The classpath name is built from
     * the folder and file, dropping one leading slash. So "new_empty_project.svg" is read from
     * "/com/eviware/soapui/resources/images/new_empty_project.svg" and written under reportDir
     * with the same name.
     */
    private File copyResource(String resourceDir, String file) throws IOException {
        reportDir.mkdirs();
        File outFile = new File(reportDir, file);
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            String absFile = "/com/eviware/soapui/resources/" + resourceDir + "/";
            if (file.startsWith("/")) {
                absFile += file.substring(1);
            } else {
                absFile += file;
            }
            try (InputStream in = getClass().getResourceAsStream(absFile)) {
                IOUtils.copy(in, out);
            }
        }
        return outFile;
    }

    /**
     * Same rows as the project variant up to the interfaces, followed by only this suite's rows;
     * an uninitialized coverage yields an empty source.
     */
    public ExportableJRBeanCollectionDataSource<ExportableJRBeanCollectionDataSourceCoverage> getTestSuiteCoverageData(
            TestSuite testSuite) {
        List<ExportableJRBeanCollectionDataSourceCoverage> data = new LinkedList<>();
        if (projectCoverage.isInitialized()) {
            data.addAll(getInterfaceCoverageDataList());
            data.addAll(getTestSuiteCoverageList(testSuite));
        }
        return new ExportableJRBeanCollectionDataSource<ExportableJRBeanCollectionDataSourceCoverage>(data,
                ExportableJRBeanCollectionDataSourceCoverage.class, "entries", "entry");
    }

    /**
     * The case row comes first, then one row per operation step that has coverage; steps of other
     * kinds are left out.
     */
    private List<ExportableJRBeanCollectionDataSourceCoverage> getTestCaseCoverageList(TestCase testCase) {
        List<ExportableJRBeanCollectionDataSourceCoverage> data = new LinkedList<>();
        Coverage testCaseCoverage = projectCoverage.getTestCaseCoverage(testCase);
        data.add(getCoverageDataBeanCollection(testCaseCoverage, testCase.getName()));
        for (TestStep testStep : testCase.getTestStepList()) {
            if (testStep instanceof OperationTestStep) {
                Coverage testStepCoverage = projectCoverage.getTestStepCoverage((OperationTestStep) testStep);
                if (testStepCoverage != null) {
                    data.add(getCoverageDataBeanCollection(testStepCoverage, testStep.getName()));
                }
            }
        }
        return data;
    }

    /**
     * Each row wraps a one-element collection holding a single CoverageData bean with name,
     * counts, model item and type. coverage must not be null, since buildCoverageData would then
     * return null and reading its counts would fail.
     */
    private ExportableJRBeanCollectionDataSourceCoverage getCoverageDataBeanCollection(Coverage coverage, String name) {
        List<CoverageData> coverageDataList = new LinkedList<>();
        CoverageType coverageType = buildCoverageData(coverage);
        coverageDataList.add(new CoverageData(name, coverageType.getCount(), coverageType.getCoverage(),
                coverageType.getAssertionCoverage(), coverage.getModelItem(), coverage.getType()));
        return new ExportableJRBeanCollectionDataSourceCoverage(
                new ExportableJRBeanCollectionDataSource<CoverageData>(coverageDataList, CoverageData.class, "entries",
                        "entry"), name);
    }

    /**
     * Interface rows followed by this test case and its operation step rows; empty when the
     * coverage is not initialized.
     */
    public ExportableJRBeanCollectionDataSource<ExportableJRBeanCollectionDataSourceCoverage> getTestCaseCoverageData(
            TestCase testCase) {
        List<ExportableJRBeanCollectionDataSourceCoverage> data = new LinkedList<>();
        if (projectCoverage.isInitialized()) {
            data.addAll(getInterfaceCoverageDataList());
            data.addAll(getTestCaseCoverageList(testCase));
        }
        return new ExportableJRBeanCollectionDataSource<ExportableJRBeanCollectionDataSourceCoverage>(data,
                ExportableJRBeanCollectionDataSourceCoverage.class, "entries", "entry");
    }

    /**
     * Suite row first, then each test case with its step rows in list order; public so the project
     * variant can reuse it.
     */
    public List<ExportableJRBeanCollectionDataSourceCoverage> getTestSuiteCoverageList(TestSuite testSuite) {
        List<ExportableJRBeanCollectionDataSourceCoverage> data = new LinkedList<>();
        Coverage testSuiteCoverage = projectCoverage.getTestSuiteCoverage(testSuite);
        data.add(getCoverageDataBeanCollection(testSuiteCoverage, testSuite.getName()));
        for (TestCase testCase : testSuite.getTestCaseList()) {
            data.addAll(getTestCaseCoverageList(testCase));
        }
        return data;
    }
}
