/*
 * Shows the project's XML templates in a table above an editor. When the table reports a
 * "selected" change, propertyChange stores the editor text into the previous template unless it is
 * GLOBAL. It then reads the new selection from the table and loads it into the editor, read-only
 * for GLOBAL templates. SaveXmlTemplate copies the editor text into the selected template and, for
 * scope 2, also writes it to a file chosen by the user. release detaches the listener registered
 * in init.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplate;
import com.eviware.soapui.reporting.engine.jasper.XmlTemplateHolder;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class TemplatesReportPanel extends SBPanel implements PropertyChangeListener {
	private ReportEditor reportEditor;
	private XmlTemplateHolderTable xmlTemplateTable;
	private WsdlProjectPro project;
	private XmlTemplate selectedTemplate;

	public TemplatesReportPanel(WsdlProjectPro project) {
		super(new BorderLayout());
		this.project = project;
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, GlobalStyles.defaultBorderColor()),
				BorderFactory.createEmptyBorder(16, 16, 16, 16)));
		init();
	}

	private void init() {
		reportEditor = new ReportEditor();
		// The holder wraps the project's own XML template list; the table shows and selects from
		// it.
		XmlTemplateHolder xmlTemplates = new XmlTemplateHolder(project, project.getXmlTemplatesList());
		xmlTemplateTable = new XmlTemplateHolderTable(xmlTemplates, this);

		JSplitPane splitPane = UISupport.createVerticalSplit(xmlTemplateTable, reportEditor);
		splitPane.setBorder(BorderFactory.createEmptyBorder(16, 0, 0, 0));
		ReportingPanelTools.setSplitPaneStyle(splitPane);
		// Deferred until after layout so the real height is known; for example, a height of 500
		// and a divider of 6 place the divider at (500 - 6) / 2 = 247.
		SwingUtilities.invokeLater(() -> {
			int totalHeight = splitPane.getHeight();
			int dividerSize = splitPane.getDividerSize();
			int dividerLocation = (totalHeight - dividerSize) / 2;
			splitPane.setDividerLocation(dividerLocation);
		});
		splitPane.setResizeWeight(0.5);
		add(splitPane, BorderLayout.CENTER);

		xmlTemplateTable.addPropertyChangeListener(this);
	}

	public class SaveXmlTemplate extends AbstractAction {
		private TemplatesReportPanel parent;

		public SaveXmlTemplate(TemplatesReportPanel parent) {
			putValue(SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/save.svg")));
			putValue(SHORT_DESCRIPTION, "Save XmlReport Template");
			this.parent = parent;
		}

		public void actionPerformed(ActionEvent e) {
			// With no selection the action does nothing.
			if (selectedTemplate != null) {
				// scope int values: 1 keeps the value in the project, 2 also writes it to a chosen file
				switch (selectedTemplate.getScope().intValue()) {
					case 1:
						selectedTemplate.setValue(reportEditor.getText());
						break;
					case 2:
						File file = UISupport.getFileDialogs().saveAs(this, null);

						selectedTemplate.setValue(reportEditor.getText());
						if (file != null) {
							try {
								// try-with-resources closes the writer even if the write fails;
								// FileWriter encodes with the platform default charset.
								try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
									out.write(selectedTemplate.getValue());
									out.flush();
								}
							} catch (IOException ex) {
								ex.printStackTrace();
								UISupport.showErrorMessage(ex);
							}
						}
						break;
					default:
						break;
				}

			}
		}
	}

	public String getEditorText() {
		return reportEditor.getText();
	}

	public void release() {
		xmlTemplateTable.removePropertyChangeListener(this);
		xmlTemplateTable.release();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("selected".equals(evt.getPropertyName())) {
			XmlTemplate oldValue = (XmlTemplate) evt.getOldValue();

			// Unlike the subreport panel, any non-GLOBAL scope receives the editor text here,
			// including a null scope.
			if (oldValue != null && !ScopeTypeConfig.GLOBAL.equals(oldValue.getScope())) {
				oldValue.setValue(reportEditor.getText());
			}
			// The new selection is taken from the table rather than from the event's new value.
			selectedTemplate = xmlTemplateTable.getSelected();
		}

		// Runs for every property event, so a non-"selected" event refreshes the editor from the
		// current selection and discards any unsaved editor text.
		if (selectedTemplate != null) {
			reportEditor.setText(selectedTemplate.getValue());
			if (ScopeTypeConfig.GLOBAL.equals(selectedTemplate.getScope())) {
				reportEditor.setEditable(false);
			} else {
				reportEditor.setEditable(true);
			}
		} else {
			reportEditor.clear();
		}
	}

	/**
	 * Clears the editor before the table so that no stale text stays after the selection is
	 * dropped.
	 */
	public void reset() {
		reportEditor.clear();
		xmlTemplateTable.clearSelection();
		xmlTemplateTable.reset();
	}
}
