/*
 * Builds JUnit-style HTML reports from a JUnitReportCollector. createReport picks an output
 * directory, writes every suite into a single report.xml, then runs XSLT stylesheets over that
 * file. The stylesheets are compiled once into a static map keyed by format names, and each output
 * file gets a fresh Transformer from it. "Single Page (Print)" produces one index.html. "Multiple
 * Pages" writes overview, frame and per-suite pages into the directory and into a subfolder named
 * after the encoded project name. Unless passed test steps are requested, success entries are
 * stripped from a copy of each suite before it is used.
 */
package com.eviware.soapui.reporting.engine.junit;

import com.eviware.soapui.junit.Testcase;
import com.eviware.soapui.junit.Testsuite;
import com.eviware.soapui.junit.TestsuiteDocument;
import com.eviware.soapui.junit.Testsuites;
import com.eviware.soapui.junit.TestsuitesDocument;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.report.JUnitReport;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.support.FilenameSupport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SaxonUtils;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToStringMap;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.TransformerFactoryImpl;

import org.apache.commons.io.FileUtils;
import org.apache.xmlbeans.XmlOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * As a ReportEngine it offers one GeneratableJUnitReport per JUnitSubReport. It claims support for
 * the report name taken from the message bundle.
 */
public class JUnitReportEngine implements ReportEngine
{
   private static final Logger log = LoggerFactory.getLogger( JUnitReportEngine.class );
   private final static MessageSupport messages = MessageSupport.getMessages( GeneratableReport.class );
   /**
    * These names serve both as the style choices shown by GeneratableJUnitReport and as keys into
    * TRANSFORMER_TEMPLATES.
    */
   public final static String SINGLE_PAGE_PRINT_REPORT_FORMAT = "Single Page (Print)";
   public final static String MULTIPLE_PAGES_REPORT_FORMAT = "Multiple Pages";
   public final static String STYLE_SHEET = "STYLE_SHEET";
   public static final String OVERVIEW_SUMMARY = "overview-summary";
   public static final String OVERVIEW_FRAME = "overview-frame";
   public static final String ALLCLASSES_FRAME = "allclasses-frame";
   public static final String ALL_TESTS = "alltests";
   public static final String ALL_TESTS_ERRORS = "alltests-errors";
   public static final String ALL_TESTS_FAILS = "alltests-fails";
   public static final String PACKAGE_FRAME = "package-frame";
   public static final String PACKAGE_SUMMARY = "package-summary";
   public static final String CLASS_DETAILS = "class-details";

   /**
    * Holds the compiled stylesheets, shared by all calls. It stays null until the first transform
    * fills it.
    */
   private static Map<String, Templates> TRANSFORMER_TEMPLATES;

   public JUnitReportEngine()
   {
   }

   public Collection<? extends GeneratableReport> getGeneratableReports( ModelItemReport report )
   {
      List<GeneratableReport> result = new ArrayList<GeneratableReport>();
      Collection<JUnitSubReport> reports = report.getSubReportsByType( JUnitSubReport.class );
      for( JUnitSubReport subReport : reports )
      {
         // Every wrapper shares the report's model item, so all of them resolve to the same
         // project.
         result.add( new GeneratableJUnitReport( subReport, report.getModelItem() ) );
      }
      return result;
   }

   public boolean isEnabled()
   {
      return true;
   }

   public boolean isReportSupported( String reportName )
   {
      // Uses the same message key as GeneratableJUnitReport.getName, so its display name matches
      // regardless of case.
      String exportReportName = messages.get( "GeneratableJUnitReport.Name" );
      return exportReportName.equalsIgnoreCase( reportName );
   }

   public static String createReport( String reportDir, JUnitReportCollector collector, ModelItem modelItem,
         String reportFormat ) throws Exception
   {
      // This overload leaves passed test steps out of the report.
      return createReport( reportDir, collector, modelItem, reportFormat, false );
   }

   public static String createReport( String reportDir, JUnitReportCollector collector, ModelItem modelItem,
         String reportFormat, boolean includePassedTestSteps )
         throws Exception
   {

      // A blank directory opens a folder dialog starting at the current directory. Cancelling
      // returns null before any file is written.
      if( StringUtils.isNullOrEmpty( reportDir ) )
      {
         File out = UISupport.getFileDialogs().saveAsDirectory( null, "JUnit Report Output Directory", new File( "." ) );
         if( out == null )
            return null;
         reportDir = out.getAbsolutePath();
      }

      if( StringUtils.isNullOrEmpty( reportDir ) )
         reportDir = ".";

      // report.xml sits at the top of the output directory and is the input to every stylesheet
      // run below.
      String filename = reportDir + File.separatorChar + "report.xml";

      // The encoded project name is used both as the package attribute in report.xml and as the
      // subfolder for the per-suite pages.
      String packageName = ModelSupport.getModelItemProject( modelItem ).getName();
      packageName = FilenameSupport.encode( packageName );

      // report.xml must be on disk before transform runs, since every StreamSource reads it from
      // that path.
      createReportDocument( filename, collector, packageName, includePassedTestSteps );

      return transform( reportFormat, reportDir, filename, collector, packageName, includePassedTestSteps );

   }

   private static String transform( String reportFormat, String reportDirAbsolutePath, String filename,
         JUnitReportCollector collector, String packageName, boolean includePassedTestSteps ) throws Exception
   {
      // Templates are compiled on first use and then reused, so later reports skip parsing the
      // stylesheets.
      if( TRANSFORMER_TEMPLATES == null )
         initTransformerTemplates();

      // The lookup also rejects an unknown format name with a TransformerException, although
      // report.xml has already been written by then. In the multiple-pages branch this transformer
      // is otherwise unused.
      Transformer transformer = getTransformer( reportFormat );
      transformer.setParameter( "output.dir", reportDirAbsolutePath );

      String htmlFile = buildReportFileName( reportDirAbsolutePath, "index.html" );
      StreamSource xmlSource = new StreamSource( filename );

      // Exact, case-sensitive match. Any other known format takes the single-page branch.
      if( reportFormat.equals( MULTIPLE_PAGES_REPORT_FORMAT ) )
      {
         generateReportMultipleFile( reportDirAbsolutePath, collector, xmlSource, packageName, includePassedTestSteps );
      }
      else
      {
         // try-with-resources closes the writer even when the transform throws.
         try( Writer out = new FileWriter( htmlFile ) )
         {
            transformer.transform( xmlSource, new StreamResult( out ) );
         }
      }

      // Both branches return a file URL to index.html, which the multiple-pages branch writes as
      // its root page.
      return new File( htmlFile ).toURI().toURL().toString();
   }

   private static void generateReportMultipleFile( String reportDirAbsolutePath, JUnitReportCollector collector,
         StreamSource xmlSource, String packageName, boolean includePassedTestSteps )
         throws IOException, TransformerException
   {
      log.debug( "JUnitReportEngine:generateReportMultipleFile:START" );
      // style sheet
      writeReportFile( STYLE_SHEET, buildReportFileName( reportDirAbsolutePath, "stylesheet.css" ), xmlSource );
      // index root file
      writeReportFile( MULTIPLE_PAGES_REPORT_FORMAT, buildReportFileName( reportDirAbsolutePath, "index.html" ),
            xmlSource );
      // overview summary
      writeReportFile( OVERVIEW_SUMMARY, buildReportFileName( reportDirAbsolutePath, "overview-summary.html" ),
            xmlSource );
      // overview frame
      writeReportFile( OVERVIEW_FRAME, buildReportFileName( reportDirAbsolutePath, "overview-frame.html" ), xmlSource );
      // all classes frame
      writeReportFile( ALLCLASSES_FRAME, buildReportFileName( reportDirAbsolutePath, "allclasses-frame.html" ),
            xmlSource );
      // all tests
      writeReportFile( ALL_TESTS, buildReportFileName( reportDirAbsolutePath, "all-tests.html" ), xmlSource );
      // all tests fails and errors
      writeReportFile( ALL_TESTS_FAILS, buildReportFileName( reportDirAbsolutePath, "alltests-fails.html" ), xmlSource );
      writeReportFile( ALL_TESTS_ERRORS, buildReportFileName( reportDirAbsolutePath, "alltests-errors.html" ),
            xmlSource );
      // generate class detail report files
      Map<String, JUnitReport> reports = collector.getReports();

      // When steps are filtered, getTestSuite returns a fresh copy without the id
      // createReportDocument assigned. Renumbering 1, 2, 3 in the map's iteration order rebuilds
      // those ids for the page names.
      boolean isTestSuiteCopy = !includePassedTestSteps;
      int id = 1;
      for( JUnitReport report : reports.values() )
      {
         // Applies the same filtering as createReportDocument, so these pages agree with
         // report.xml.
         TestsuiteDocument testSuiteDoc = JUnitReportEngine.getTestSuite( report, includePassedTestSteps );
         Testsuite testSuite = testSuiteDoc.getTestsuite();
         if( isTestSuiteCopy )
         {
            // give each filtered copy its own sequential id
            testSuite.setId( "" + id++ );
         }

         // For example, id "2" and suite "Login" give "2_Login.html" inside the package subfolder.
         String classDetailFileName = String.format( "%s_%s.html", testSuite.getId(), testSuite.getName() );
         // One transformer serves up to three pages for this suite. tsName stays fixed while
         // fileType switches from "all" to "errors" to "fails".
         Transformer transformerClassDetail = getTransformer( CLASS_DETAILS );
         transformerClassDetail.setParameter( "tsName", testSuite.getName() );
         transformerClassDetail.setParameter( "fileType", "all" );
         // generate all file class detail report
         writeClassDetailFile( transformerClassDetail,
               buildReportFileName( reportDirAbsolutePath,
                     buildReportFileName( packageName, classDetailFileName ) ), xmlSource );

         // Error and failure pages are written only when their counts are positive. Suites without
         // them get just the "all" page.
         if( testSuite.getErrors() > 0 )
         {
            String errorFileName = String.format( "%s_%s-errors.html", testSuite.getId(), testSuite.getName() );
            transformerClassDetail.setParameter( "fileType", "errors" );
            // generate only errors class detail report
            writeClassDetailFile( transformerClassDetail,
                  buildReportFileName( reportDirAbsolutePath,
                        buildReportFileName( packageName, errorFileName ) ), xmlSource );
         }

         if( testSuite.getFailures() > 0 )
         {
            String failureFileName = String.format( "%s_%s-fails.html", testSuite.getId(), testSuite.getName() );
            transformerClassDetail.setParameter( "fileType", "fails" );
            // generate only failures class detail report
            writeClassDetailFile( transformerClassDetail,
                  buildReportFileName( reportDirAbsolutePath,
                        buildReportFileName( packageName, failureFileName ) ), xmlSource );
         }

         // Captured stderr and stdout are written verbatim as UTF-8 into .html files, with no
         // stylesheet applied.
         if( !StringUtils.isNullOrEmpty( testSuite.getSystemErr() ) )
         {
            String sysErrFile = String.format( "%s_%s-err.html", testSuite.getId(), testSuite.getName() );
            FileUtils.writeStringToFile( new File( buildReportFileName( reportDirAbsolutePath,
                  buildReportFileName( packageName, sysErrFile ) ) ), testSuite.getSystemErr(), Charset.forName( "UTF-8" ) );
         }
         if( !StringUtils.isNullOrEmpty( testSuite.getSystemOut() ) )
         {
            String sysOutFile = String.format( "%s_%s-out.html", testSuite.getId(), testSuite.getName() );
            FileUtils.writeStringToFile( new File( buildReportFileName( reportDirAbsolutePath,
                  buildReportFileName( packageName, sysOutFile ) ) ), testSuite.getSystemOut(), Charset.forName( "UTF-8" ) );
         }
      }

      // package frame
      writeReportFile( PACKAGE_FRAME,
            buildReportFileName( reportDirAbsolutePath, buildReportFileName( packageName, "package-frame.html" ) ),
            xmlSource );
      // package summary
      writeReportFile( PACKAGE_SUMMARY,
            buildReportFileName( reportDirAbsolutePath, buildReportFileName( packageName, "package-summary.html" ) ),
            xmlSource );

      log.debug( "JUnitReportEngine:generateReportMultipleFile:END" );
   }

   /**
    * Joins with the platform separator. Nested calls build dir/package/file, e.g. "out", "Proj",
    * "2_Login.html" gives "out/Proj/2_Login.html" on Unix-like systems.
    */
   private static String buildReportFileName( String path, String reportFormat )
   {
      return path + File.separatorChar + reportFormat;
   }

   /**
    * Looks up the stylesheet for transformerType, makes sure the parent directory exists, then
    * overwrites the file with the transform output.
    */
   private static void writeReportFile( String transformerType, String filename, StreamSource xmlSource )
         throws IOException, TransformerException
   {
      log.debug( "JUnitReportEngine:writeReportFile: type {}, filename {} START", transformerType, filename );
      Transformer transformer = getTransformer( transformerType );
      // An existing file implies an existing parent, so directories are created only for new
      // files, such as the first page in the package subfolder.
      if( !new File( filename ).exists() )
      {
         FileUtils.forceMkdirParent( new File( filename ) );
      }
      try( Writer out = new FileWriter( filename ) )
      {
         transformer.transform( xmlSource, new StreamResult( out ) );
      }
      log.debug( "JUnitReportEngine:writeReportFile: type {}, filename {} END", transformerType, filename );
      new File( filename );
   }

   /**
    * Works like writeReportFile but takes a transformer the caller has prepared, so parameters
    * such as tsName and fileType carry into the output.
    */
   public static void writeClassDetailFile( Transformer transformer, String filename, StreamSource xmlSource )
         throws IOException, TransformerException
   {
      log.debug( "JUnitReportEngine:writeClassDetailFile: filename {} START", filename );
      if( !new File( filename ).exists() )
      {
         FileUtils.forceMkdirParent( new File( filename ) );
      }
      try( Writer out = new FileWriter( filename ) )
      {
         transformer.transform( xmlSource, new StreamResult( out ) );
      }
      log.debug( "JUnitReportEngine:writeClassDetailFile: filename {} END", filename );
      new File( filename );
   }

   /**
    * Merges every collected suite into one testsuites document, saves it to filename and returns
    * it.
    */
   protected static TestsuitesDocument createReportDocument( String filename, JUnitReportCollector collector,
         String packageName, boolean includePassedTestSteps ) throws IOException
   {
      Map<String, JUnitReport> reports = collector.getReports();
      TestsuitesDocument mainDoc = TestsuitesDocument.Factory.newInstance();

      Testsuites testsuites = mainDoc.addNewTestsuites();
      // Total time is stored in seconds, e.g. 1500 ms gives "1.5". A zero or negative total leaves
      // the attribute out.
      long totalTimeTakenMs = collector.getTotalTimeTakenMs();
      if( totalTimeTakenMs > 0 )
         testsuites.setTotalTime( String.valueOf( totalTimeTakenMs / 1000.0 ) );

      int id = 1;
      for( JUnitReport report : reports.values() )
      {
         TestsuiteDocument testsuite = getTestSuite( report, includePassedTestSteps );
         testsuite.getTestsuite().setPackage( packageName );

         // give each test suite its own sequential id
         testsuite.getTestsuite().setId( "" + id++ );

         // Copies the suite's content into a new child of testsuites.
         testsuites.addNewTestsuite().set( testsuite.getTestsuite() );
      }

      StringToStringMap prefixes = new StringToStringMap();
      // Mapping the empty prefix makes that namespace the default one in the saved file.
      prefixes.put( "", "http://eviware.com/soapui/junit" );

      // Saved pretty-printed and UTF-8 encoded, overwriting any earlier report.xml.
      mainDoc.save( new File( filename ), new XmlOptions().setCharacterEncoding( "utf-8" )
            .setUseDefaultNamespace().setSavePrettyPrint().setSaveImplicitNamespaces( prefixes ) );

      return mainDoc;
   }

   static TestsuiteDocument getTestSuite( JUnitReport report, boolean includePassedTestSteps )
   {
      // finishReport produces the suite document. Filtering works on a copy, so the report's own
      // result is left untouched.
      TestsuiteDocument testsuite = report.finishReport();

      if( !includePassedTestSteps )
         testsuite = filterSuccessfulTestSteps( testsuite );
      return testsuite;
   }

   static TestsuiteDocument filterSuccessfulTestSteps( TestsuiteDocument testsuite )
   {
      TestsuiteDocument testsuiteCopy = ( TestsuiteDocument )testsuite.copy();
      // Only success entries are removed. Test cases that record a failure or error keep their
      // details.
      testsuiteCopy.getTestsuite().getTestcaseList().stream().filter( tc -> tc.getSuccess() != null )
            .forEach( Testcase::unsetSuccess );
      return testsuiteCopy;
   }

   private static Transformer getTransformer( String transformerType ) throws TransformerException
   {
      // Works only after initTransformerTemplates has filled the map. In this class every call
      // happens inside transform, which ensures that first. A missing key throws instead of
      // returning null.
      Templates template = TRANSFORMER_TEMPLATES.get( transformerType );
      if( template == null )
         throw new TransformerException( "No transformer found for type: " + transformerType );
      return template.newTransformer();
   }

   protected static void initTransformerTemplates() throws Exception
   {
      // Each call replaces the whole map with twelve freshly compiled templates, one per format
      // constant.
      TRANSFORMER_TEMPLATES = new HashMap<String, Templates>();

      // Registering these extension functions on the Saxon configuration lets the stylesheets call
      // them. The factory below is built from this configuration so every template can use them.
      Configuration configuration = new Configuration();
      configuration.registerExtensionFunction( SaxonUtils.FILENAME_SUPPORT_DECODE );
      configuration.registerExtensionFunction( SaxonUtils.STRING_UTILS_REPLACE );

      TransformerFactory xFormFactory = new TransformerFactoryImpl( configuration );

      addTransformerTemplate( MULTIPLE_PAGES_REPORT_FORMAT,
            "/com/eviware/soapui/resources/report/multiple-pages/report-frames.xsl", xFormFactory );
      addTransformerTemplate( SINGLE_PAGE_PRINT_REPORT_FORMAT, "/com/eviware/soapui/resources/report/report-noframes.xsl",
            xFormFactory );
      addTransformerTemplate( OVERVIEW_SUMMARY,
            "/com/eviware/soapui/resources/report/multiple-pages/report-overview-summary.xsl", xFormFactory );
      addTransformerTemplate( OVERVIEW_FRAME,
            "/com/eviware/soapui/resources/report/multiple-pages/report-overview-frame.xsl", xFormFactory );
      addTransformerTemplate( ALLCLASSES_FRAME,
            "/com/eviware/soapui/resources/report/multiple-pages/report-allclasses-frame.xsl", xFormFactory );
      addTransformerTemplate( ALL_TESTS, "/com/eviware/soapui/resources/report/multiple-pages/report-all-tests.xsl",
            xFormFactory );
      addTransformerTemplate( ALL_TESTS_ERRORS,
            "/com/eviware/soapui/resources/report/multiple-pages/report-all-tests-errors.xsl", xFormFactory );
      addTransformerTemplate( ALL_TESTS_FAILS,
            "/com/eviware/soapui/resources/report/multiple-pages/report-all-tests-fails.xsl", xFormFactory );
      addTransformerTemplate( PACKAGE_FRAME,
            "/com/eviware/soapui/resources/report/multiple-pages/report-package-frames.xsl", xFormFactory );
      addTransformerTemplate( PACKAGE_SUMMARY,
            "/com/eviware/soapui/resources/report/multiple-pages/report-package-summary.xsl", xFormFactory );
      addTransformerTemplate( CLASS_DETAILS,
            "/com/eviware/soapui/resources/report/multiple-pages/report-class-details.xsl", xFormFactory );
      addTransformerTemplate( STYLE_SHEET,
            "/com/eviware/soapui/resources/report/multiple-pages/report-stylesheet.xsl", xFormFactory );
   }

   private static void addTransformerTemplate( String key, String resourcePath, TransformerFactory xFormFactory )
         throws TransformerException
   {
      // Compiles the classpath stylesheet once and stores it under key, replacing any earlier
      // entry.
      TRANSFORMER_TEMPLATES.put( key,
            xFormFactory.newTemplates(
                  new StreamSource( JUnitReportEngine.class.getResourceAsStream( resourcePath ) ) ) );
   }
}
