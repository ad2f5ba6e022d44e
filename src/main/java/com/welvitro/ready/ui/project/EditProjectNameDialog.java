/*
 * Shows a modal dialog that edits a project's name and description and writes both back to the
 * project on Save. buildContent builds the two editors from the project's current values and
 * stores them in fields. show() and the Save handler then read those fields. Cancel closes the
 * dialog without changing the project. Save closes it only after the name passes the empty check.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.project.ClickSaveProjectNameEvent;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class EditProjectNameDialog extends ReadyApiBaseDialog {
	
	private static final MessageSupport messages = MessageSupport.getMessages(EditProjectNameDialog.class);
	private static final Dimension PREFERRED_SIZE = new Dimension(540, 400);
	private final WsdlProjectPro project;
	/**
	 * When true, show() moves keyboard focus to the description area instead of leaving it at the
	 * default.
	 */
	private final boolean isDescriptionFocused;
	private SBTextField projectNameEditor;
	private SBTextArea projectDescriptionEditor;
	
	EditProjectNameDialog (WsdlProjectPro project, boolean isDescriptionFocused) {
		super("Edit Project Name And Description", PREFERRED_SIZE);
		this.project = project;
		this.isDescriptionFocused = isDescriptionFocused;
	}
	
	/**
	 * Focus is requested only after super.show() returns, so buildContent must already have
	 * assigned projectDescriptionEditor by then, or this line would fail on a null field.
	 */
	@Override
	public void show() {
		super.show();
		if (isDescriptionFocused) {
			projectDescriptionEditor.requestFocus();
		}
	}
	
	@Override
	public JComponent buildContent() {
		JButton saveButton = SBButtonBuilder.createPrimaryButton().setText("Save").build();
		saveButton.addActionListener(e -> editProjectTitleAndDescription());
		// Setting minimum, preferred and maximum to the same 80x28 size pins both buttons to that
		// exact size whatever their text.
		Dimension buttonSize = new Dimension(80, 28);
		saveButton.setMinimumSize(buttonSize);
		saveButton.setPreferredSize(buttonSize);
		saveButton.setMaximumSize(buttonSize);
		JButton cancelButton = SBButtonBuilder.createSecondaryButton().setText("Cancel").build();
		cancelButton.addActionListener(e -> dispose());
		cancelButton.setMinimumSize(buttonSize);
		cancelButton.setPreferredSize(buttonSize);
		cancelButton.setMaximumSize(buttonSize);
		addButton(cancelButton);
		addButton(saveButton);
		
		// With a single column, "wrap" puts each added component on its own row, so the four adds
		// below fill the four rows in order.
		String layoutConstraints = "wrap";
		String columnConstraints = "20[fill, grow]20";
		// Rows are name label, name field, description label and description area, with 4px gaps
		// between each label and its editor, 16px between the two groups and 20px margins. Only
		// the last row grows, so extra dialog height goes to the description.
		String rowConstraints =
				"20[]"
						+ "4[]"
						+ "16[]"
						+ "4[grow,fill]"
						+ "20";
		JPanel panel = new SBPanel(new MigLayout(layoutConstraints, columnConstraints, rowConstraints));
		JLabel projectNameLabel = SBLabelFactory.createDefaultLabel("Project Name").build();
		projectNameEditor = TextFieldFactory.createTextField().withText(project.getName());
		JLabel projectDescriptionLabel = SBLabelFactory.createDefaultLabel("Project Description").build();
		projectDescriptionEditor = SBTextAreaFactory.createTextAreaWithText(project.getDescription()).build();
		projectDescriptionEditor.setLineWrap(true);
		projectDescriptionEditor.setWrapStyleWord(true);
		// The horizontal scrollbar is disabled and word wrapping is on, so long descriptions wrap
		// at the dialog width and scroll only vertically.
		JScrollPane projectDescriptionScrollPane = new JScrollPane(projectDescriptionEditor, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		projectDescriptionScrollPane.setBorder(null);
		
		panel.add(projectNameLabel);
		panel.add(projectNameEditor);
		panel.add(projectDescriptionLabel);
		panel.add(projectDescriptionScrollPane);
		return panel;
	}

	private void editProjectTitleAndDescription() {
		// The click is tracked before validation, so a rejected empty name is still counted as a
		// save click.
		Analytics.getAnalyticsManager().trackEvent(new ClickSaveProjectNameEvent());
		String newProjectName = projectNameEditor.getText();
		String newProjectDescription = projectDescriptionEditor.getText();
		// StringUtils.isEmpty rejects only null or "", so a name made of spaces such as "   "
		// passes and is saved as is. On rejection the dialog stays open for correction.
		if (StringUtils.isEmpty(newProjectName)) {
			UISupport.showErrorMessage(messages.get("ProjectNameIsEmpty.ErrorMessage"));
			return;
		}
		project.setName(newProjectName);
		project.setDescription(newProjectDescription);
		dispose();
	}
}
