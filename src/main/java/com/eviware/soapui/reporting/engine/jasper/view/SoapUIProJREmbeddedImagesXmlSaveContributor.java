/*
 * Saves a filled report as XML with its images embedded in the file itself. If the chosen file
 * name ends in neither ".xml" nor ".jrpxml", ".jrpxml" is appended before the export runs.
 */
package com.eviware.soapui.reporting.engine.jasper.view;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRXmlExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleXmlExporterOutput;
import net.sf.jasperreports.view.save.JREmbeddedImagesXmlSaveContributor;

public class SoapUIProJREmbeddedImagesXmlSaveContributor extends JREmbeddedImagesXmlSaveContributor {
	private static final String EXTENSION_XML = ".xml";
	private static final String EXTENSION_JRPXML = ".jrpxml";

	public SoapUIProJREmbeddedImagesXmlSaveContributor( Locale locale, ResourceBundle resBundle )
	{
		super( locale, resBundle);
	}

	@Override
	public void save( JasperPrint jasperPrint, File file ) throws JRException
	{
		// The check is case-sensitive, so "report" becomes "report.jrpxml" and "a.XML" becomes
		// "a.XML.jrpxml".
		if (!file.getName().endsWith(EXTENSION_XML) && !file.getName().endsWith(EXTENSION_JRPXML)) {
			file = new File(file.getAbsolutePath() + EXTENSION_JRPXML);
		}
		JRXmlExporter exporter = new JRXmlExporter();
		exporter.setExporterInput( new SimpleExporterInput( jasperPrint ) );
		SimpleXmlExporterOutput output = new SimpleXmlExporterOutput( file );
		// Embedding keeps the saved XML self-contained, with no separate image files beside it.
		output.setEmbeddingImages( true );
		exporter.setExporterOutput( output );
		exporter.exportReport();
	}
}
