/*
 * Offers one export report for a model item's report when any of its exportable sub-reports has
 * data, and runs the export in two ways. In interactive use, getConfigurationComponent builds a
 * form with the data sets, format, header flag and folder, and generate(Settings) reads that form
 * and exports each selected sub-report. The three-argument generate needs no form: for each
 * requested format found in the static exporter map, it exports every exportable sub-report with
 * headers. Exporters are looked up by the keys "XML" and "CSV", which match the form's format
 * values.
 */
package com.eviware.soapui.reporting.engine.export;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.impl.swing.JComboBoxInPanelFormField;
import com.eviware.x.impl.swing.SwingXFormImpl;
import com.jgoodies.forms.layout.FormLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

public class ExportReportEngine implements ReportEngine {

	private static final MessageSupport messages = MessageSupport
			.getMessages( GeneratableReport.class );

	@Override
	public Collection<? extends GeneratableReport> getGeneratableReports( ModelItemReport report )
	{
		// Returns a one-element list at the first sub-report with data, and null rather than an
		// empty list when none has any.
		for (ExportableSubReport rep : report.getSubReportsByType(ExportableSubReport.class)) {
			if (rep.hasExportableData()) {
				return Arrays.asList(new GeneratableExportReport[]{new GeneratableExportReport(report)});
			}
		}
		return null;
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public boolean isReportSupported( String reportName )
	{
		// The localized report name is compared without regard to case.
		String exportReportName = messages.get( "GeneratableExportReport.Name" );

		return exportReportName.equalsIgnoreCase(reportName);
	}

	/**
	 * Each constant is the key used to read that field back from the dialog. The FORMAT values
	 * must match the exporter map keys for getExporter to find an exporter.
	 */
	@AForm( description="Set Export Configuration", name="Export" )
	private interface Form
	{
		@AField(name="Data sets", description="Data sets to export", type=AField.AFieldType.MULTILIST)
		public final static String SUBREPORTS = "Data sets";

		@AField(name="Format", description="Export Format", type=AField.AFieldType.ENUMERATION, values={"XML", "CSV"})
		public final static String FORMAT = "Format";

		@AField(name="Headers", description="Generate Header Row", type=AField.AFieldType.BOOLEAN)
		public final static String HEADER = "Headers";

		@AField(name="Folder", description="Export Folder", type=AField.AFieldType.FOLDER)
		public final static String FOLDER = "Folder";
	};

	/**
	 * Lets the multi-list show each sub-report by its name in the report. toString casts to
	 * SubReport, so every wrapped sub-report must also implement SubReport.
	 */
	private static class ExportSubReportWrapper
	{
		private final ExportableSubReport rep;

		public ExportSubReportWrapper( ExportableSubReport rep )
		{
			this.rep = rep;
		}

		public ExportableSubReport getSubReport()
		{
			return rep;
		}

		@Override
		public String toString()
		{
			return ((SubReport) rep).getNameInReport();
		}
	}

	private class GeneratableExportReport implements GeneratableReport
	{
		public SwingXFormImpl dialog;

		private ModelItemReport report;
		private List<ExportSubReportWrapper> wrappers;

		public GeneratableExportReport(ModelItemReport report) {

			this.report = report;
		}

		@Override
		public String generate( Settings settings ) throws Exception
		{
			// The dialog is created only by getConfigurationComponent, so before that call nothing
			// is exported and null is returned.
			if (dialog == null)
				return null;

			String folder = null;
			Object[] selected = ((XFormOptionsField) dialog
					.getFormField(Form.SUBREPORTS)).getSelectedOptions();
			if (selected.length == 0) {
				UISupport.showErrorMessage( "No data selected for export" );
				return null;
			}

			Exporter exporter = getExporter(dialog.getComponentValue(Form.FORMAT));

			folder = dialog.getComponentValue(Form.FOLDER);
			if( StringUtils.isBlank( folder ) )
			{
				// A blank folder falls back to the current working directory, because an empty
				// File made absolute resolves there.
				folder = new File( "" ).getAbsolutePath();
			}

			// Boolean.valueOf yields false for null and for any text other than "true" in any
			// case.
			boolean headerRow = Boolean.valueOf(dialog.getComponentValue(Form.HEADER));

			for (Object wrapper : selected) {
				exporter.export(((ExportSubReportWrapper)wrapper).getSubReport(), folder, headerRow);
			}

			// Returns the folder, not the paths of the files written into it.
			return folder;
		}

		@Override
		public String toString()
		{
			return getName();
		}

		@Override
		public void release()
		{
			// Dropping the dialog means the next getConfigurationComponent call builds a new one.
			report = null;
			dialog = null;

			if (wrappers != null)
			{
				wrappers.clear();
			}
		}

		@Override
		public String[] generate( Settings settings, String[] jrFormats, String folder ) throws Exception
		{
			StringList result = new StringList();

			for (String format : jrFormats) {
				// Format keys are matched exactly, so an unknown or differently cased format is
				// skipped without error.
				Exporter exporter = exporters.get( format );

				if (exporter != null) {
					for (ExportableSubReport subReport : report
							.getSubReportsByType(ExportableSubReport.class)) {
						// Every exportable sub-report is exported, including those without data.
						// Those all resolve to the same empty_report file, so the result can hold
						// the same path more than once.
						result.add( exporter.export( subReport, folder, true ) );
					}
				}
			}

			return result.toStringArray();
		}

		@Override
		public String getName()
		{
			return messages.get( "GeneratableExportReport.Name" );
		}

		@Override
		public JComponent getConfigurationComponent( Settings settings )
		{
			if (dialog == null) {
				FormLayout layout = new FormLayout("0px, left:pref, 5px, fill:default:grow, 16px");

				dialog = ( SwingXFormImpl ) ADialogBuilder.buildDialog( Form.class, null, layout, null ).getForms()[0];
				layout.removeRow(1);
				dialog.getFormField(Form.FOLDER).setRequired( true, "Missing output folder" );
				dialog.getFormField(Form.SUBREPORTS).setRequired( true, "Select DataSets to Export" );
			}

			// Rebuilt on each call so the options reflect the sub-reports that have data right
			// now.
			wrappers = new ArrayList<ExportSubReportWrapper>();
			for (ExportableSubReport rep : report.getSubReportsByType(ExportableSubReport.class)) {
				if( rep.hasExportableData() )
					wrappers.add( new ExportSubReportWrapper( rep ) );
			}
			dialog.setOptions( Form.SUBREPORTS, wrappers.toArray() );

			JComboBoxInPanelFormField component = ( JComboBoxInPanelFormField ) dialog.getComponent( Form.FORMAT );

			String labelNameFormatString = messages.get( "GeneratableReport.Form.LearnAbout" );
			JLabel helpLink = UISupport.createLabelLink( "/testing/reports/existing/export.html", String.format( labelNameFormatString, getName() ) );

			JPanel panel = dialog.getPanel();
			UISupport.setFocusLineBorder( helpLink );
			return UISupport.createPanelWithLearnAboutLink( panel, helpLink );
		}
	}

	/**
	 * Static, so every engine instance shares the same two exporter objects.
	 */
	private static Map<String, Exporter> exporters = new HashMap<String, Exporter>();

	static {
		exporters.put("XML", new XmlExporter());
		exporters.put("CSV", new CsvExporter());
	}

	public Exporter getExporter(String value) {
		return exporters.get(value);
	}
}
