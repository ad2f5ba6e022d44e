/*
 * Shows an editor for a file wait step: the path to watch, a timeout with its unit, and a
 * delete-after flag. The file name and delete flag are bound to the step by property name through
 * a presentation model, while the timeout spinner and unit combo are wired to the step by hand.
 * propertyChange reflects model changes back into the widgets, comparing first so a change that
 * started in a widget is not written back into it. There is no header toolbar; the help toolbar
 * sits inside the view container instead.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.jgoodies.binding.PresentationModel;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class FileWaitDesktopPanel extends ModelItemHeaderDesktopPanel<FileWaitTestStep> {
	private static final MessageSupport messages = MessageSupport.getMessages(FileWaitDesktopPanel.class);

	private final FileWaitTestStep fileWaitStep;
	private SBTextField fileNameField;
	private JSpinner timeoutSpinner;
	private JComboBox<?> timeoutMeasureCombo;
	private JCheckBox deleteFileCheckBox;
	/**
	 * Array index is the measure value stored on the step: the combo's selected index goes
	 * straight to setMeasure, and propertyChange selects the combo by the step's measure number.
	 */
	private final String[] measureNames = new String[] {"milliseconds", "seconds"};
	private PresentationModel<FileWaitTestStep> fileWaitForm;

	public FileWaitDesktopPanel(FileWaitTestStep testStep) {
		super(testStep);

		this.fileWaitStep = testStep;

		buildDesktopPanelUI();
	}

	@Override
	protected Component buildViewContainer() {
		JPanel viewContainer = new SBPanel(new BorderLayout());
		viewContainer.setBorder(createViewContainerBorder());

		JXToolBar toolbar = UISupport.createToolbar();
		JButton helpButton = UISupport.createToolbarButton(new ShowOnlineHelpAction("/soapui/steps/file-wait.html"));
		// Glue first pushes the help text and button to the right edge of the toolbar.
		toolbar.addGlue();
		toolbar.add(SBLabelFactory.createDefaultLabelNoUppercase(messages.get("FileWaitDesktopPanel.HelpDescription")).build());
		toolbar.addFixed(helpButton);

		viewContainer.add(toolbar, BorderLayout.NORTH);
		viewContainer.add(createPropertiesField());

		return viewContainer;
	}

	@Override
    protected Component buildToolbar() {
        // Null means no header toolbar for this step; the help toolbar is built in
        // buildViewContainer.
        return null;
    }

	private JComponent createPropertiesField() {
		// Bound fields find step properties by the names passed below, so "fileName" and
		// "deleteFile" must match the step's property names and the cases in propertyChange.
		fileWaitForm = new PresentationModel<>(getModelItem());
		SimpleBindingForm form = new SimpleBindingForm(fileWaitForm);

		fileNameField = form.appendTextField("fileName", "File Name", "Full path to the file to be monitored", 50);
		PropertyExpansionUI.addGetDataMenuItem(fileNameField, fileWaitStep);
		form.addRightButton(new SelectFileAction());

		// Range runs from 0 to the maximum for the step's current measure in steps of 1; the
		// "measure" case in propertyChange lowers the spinner value and moves this maximum when
		// the unit changes.
		timeoutSpinner = TextFieldFactory.createNumberSpinner(getModelItem().getTimeoutInMeasures(),
				0, getModelItem().getMaxTimeoutInMeasures(), 1);
		timeoutSpinner.addChangeListener(e -> getModelItem()
				.setTimeoutInMeasures(((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue()));
		timeoutMeasureCombo = SBComboBoxFactory.medium().items(measureNames).accessibleName("Timeout Measure")
				.selectedIndex(getModelItem().getMeasure()).actionListener(e -> {
					getModelItem().setMeasure(((JComboBox<?>) e.getSource()).getSelectedIndex());
					getModelItem().setTimeoutInMeasures(((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue());
				}).build();

		JPanel panel = new SBPanel(new MigLayout("", "3[]8[]0", "0[]0"));
		panel.add(timeoutSpinner);
		JPanel comboPanel = new SBPanel(new BorderLayout());
		comboPanel.add(timeoutMeasureCombo);
		panel.add(comboPanel);

		form.append("Timeout", panel);

		deleteFileCheckBox = form.appendCheckBox("deleteFile", "Delete File", "Delete the file after it appears.");

		form.getPanel().setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		return new CommonJScrollPane(form.getPanel());
	}

	public class SelectFileAction extends AbstractAction {
		public SelectFileAction() {
			super("Browse...");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// A cancelled dialog returns null and leaves the field as it was.
			File file = UISupport.getFileDialogs().open(this, null, null, null, null);
			if (file != null) {
				fileNameField.setText(file.getAbsolutePath());
			}
		}
	}

	private int getTimeoutSpinnerValue() {
		return ((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The base class handles the event first; the cases below only sync this panel's widgets.
		super.propertyChange(evt);
		switch (evt.getPropertyName()) {
			case "fileName":
				String newValue = String.valueOf(evt.getNewValue());
				// Skipped when equal, so typing in the field does not have its own text set back
				// into it.
				if (!newValue.equals(fileNameField.getText())) {
					fileNameField.setText(newValue);
				}
				break;
			case "timeout":
				// the current measure cannot represent the new value, so fall back to the first measure
				if (!getModelItem().hasMeasureEnoughPrecision()) {
					int newV = ((Number) evt.getNewValue()).intValue();

					timeoutMeasureCombo.setSelectedIndex(0);
					timeoutSpinner.setValue(newV);

				}

				// Runs in both branches, so after this case the spinner shows the step's timeout
				// in its current measure.
				timeoutSpinner.setValue(getModelItem().getTimeoutInMeasures());
				break;
			case "measure":
				int newV = ((Number) evt.getNewValue()).intValue();
				// Guard keeps a change that came from the combo itself from selecting the same
				// index again.
				if (newV != timeoutMeasureCombo.getSelectedIndex()) {
					timeoutMeasureCombo.setSelectedIndex(newV);
				}

				// The range follows the measure also when the change came from the combo box.
				int curTimeout = getTimeoutSpinnerValue();
				int maxTimeout = getModelItem().getMaxTimeoutInMeasures();

				// Say the spinner shows 5000 and the new maximum is 3600: the value drops to 3600
				// first, so it never sits above the range set on the next line.
				if (curTimeout > maxTimeout) {
					timeoutSpinner.setValue(maxTimeout);
				}

				((SpinnerNumberModel) timeoutSpinner.getModel()).setMaximum(maxTimeout);
				break;
			case "deleteFile":
				// Only touched when different, so a click on the checkbox does not reset it
				// through the event it caused.
				boolean deleteFile = (Boolean) evt.getNewValue();
				if (deleteFile != deleteFileCheckBox.isSelected()) {
					deleteFileCheckBox.setSelected(deleteFile);
				}
				break;
		}
	}
}
