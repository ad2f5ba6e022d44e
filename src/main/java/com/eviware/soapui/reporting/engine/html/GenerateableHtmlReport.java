/*
 * Produces a PDF security report for a security test. An HtmlReportBuilder writes the report's
 * HTML into a string, and an ITextRenderer lays it out and writes it as a PDF. The output folder
 * comes from the configuration form once it exists, and otherwise from a saved setting that
 * defaults to the user's home directory. After each build, the form's folder is saved back into
 * that setting. getConfigurationComponent creates the form lazily and fills its folder from the
 * setting on every call.
 */
package com.eviware.soapui.reporting.engine.html;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.security.HtmlReportBuilder;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.XForm;
import com.eviware.x.impl.swing.SwingXFormImpl;
import com.jgoodies.forms.layout.FormLayout;
import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.xhtmlrenderer.pdf.ITextRenderer;

public class GenerateableHtmlReport implements GeneratableReport
{
	private static final String FOLDER_SETTING = GenerateableHtmlReport.class.getSimpleName() + "@Folder";
	private static final MessageSupport messages = MessageSupport
			.getMessages( GeneratableReport.class );

	private ProSecurityTest proSecurityTest;

	public SwingXFormImpl form;

	public GenerateableHtmlReport( ProSecurityTest proSecurityTest )
	{
		this.proSecurityTest = proSecurityTest;
	}

	@Override
	public String getName()
	{
		return messages.get( "GeneratableHtmlReport.Name" );
	}

	@Override
	public String generate( Settings settings ) throws Exception
	{
		return buildReport( settings );
	}

	@Override
	public String[] generate( Settings settings, String[] jrFormats, String folder ) throws Exception
	{
		// The folder argument is stored only when it has content. createFilePath reads settings
		// only when no form exists, so a form's folder takes precedence.
		if( StringUtils.hasContent( folder ) )
			settings.setString( FOLDER_SETTING, folder );

		String path = buildReport( settings );
		return new String[] {path};
	}

	private String buildReport( Settings settings ) throws IOException, DocumentException
	{
		String filePath = createFilePath( settings );

		try( FileOutputStream fileOutputStream = new FileOutputStream( filePath ) )
		{
			// The whole HTML document is built in memory first, because the renderer takes it as a
			// single string.
			StringWriter writer = new StringWriter();
			HtmlReportBuilder reportBuilder = new HtmlReportBuilder( proSecurityTest, proSecurityTest.getSecurityIssues(), writer );
			reportBuilder.buildReport();

			ITextRenderer renderer = new ITextRenderer();
			String htmlString = writer.toString();
			renderer.setDocumentFromString( htmlString );
			renderer.layout();
			renderer.createPDF( fileOutputStream );
		}

		// Saves the folder actually used, so the form starts with the same folder the next time it
		// is shown.
		if( form != null )
		{
			settings.setString( FOLDER_SETTING, form.getComponentValue( "Folder" ) );
		}
		return filePath;
	}

	private String createFilePath( Settings settings )
	{
		String folderPath;
		if( form != null )
		{
			folderPath = form.getComponentValue( "Folder" );
		}
		else
		{
			folderPath = settings.getString( FOLDER_SETTING, System.getProperty( "user.home" ) );
		}

		// For a test named Login, this gives the folder, a separator, then "Security Report for
		// Login " plus the formatted start time and ".pdf".
		return folderPath + File.separator + "Security Report for " + proSecurityTest.getName() + " " + getFormattedDate() + ".pdf";
	}

	private String getFormattedDate()
	{
		// Colons are replaced with underscores because they are not allowed in file names on some
		// file systems.
		return DateUtil.formatFull( new Date( proSecurityTest.getStartTime() ) ).replaceAll( ":", "_" );
	}

	@Override
	public JComponent getConfigurationComponent( Settings settings )
	{
		if( form == null )
		{
			form = new SwingXFormImpl( "Config", new FormLayout( "0px, left:pref, 5px, fill:default:grow, 16px" ) );
			form.addTextField( "Folder", "Where to save report", XForm.FieldType.FOLDER );
		}

		// Runs on every call, so any folder typed into the form but not yet used is replaced by
		// the saved setting.
		form.setComponentValue( "Folder", settings.getString( FOLDER_SETTING, System.getProperty( "user.home" ) ) );

		String labelNameFormatString = messages.get( "GeneratableReport.Form.LearnAbout" );
		JLabel helpLink = UISupport.createLabelLink( "/secure/results/reports/issues.html", String.format( labelNameFormatString, getName() ) );
		return UISupport.createPanelWithLearnAboutLink( form.getPanel(), helpLink );
	}

	@Override
	public void release()
	{
		// Only the test reference is dropped. The form and its last folder value are kept.
		proSecurityTest = null;
	}

	@Override
	public String toString()
	{
		return getName();
	}

}
