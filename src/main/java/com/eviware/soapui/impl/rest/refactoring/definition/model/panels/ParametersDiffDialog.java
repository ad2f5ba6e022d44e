/*
 * Compares one existing REST parameter with its refactored definition and lets the user choose the
 * values the result takes. The constructor stores both parameters and then builds the dialog, and
 * buildContent adds an editable row only for each property that differs, leaving the other control
 * fields null. On OK, handleOk builds a RefactoredParameter from the old parameter and overrides
 * it from the non-null controls. It then picks the default value and closes the dialog, after
 * which getRefactoredParameter returns the result.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

public class ParametersDiffDialog extends RestRefactoringBaseDialog {
	private static final MessageSupport messages = MessageSupport.getMessages(ParametersDiffDialog.class);

	private RestParamProperty oldParam;
	private RestRefactoringParameter newParameter;
	private TextField newName;
	private TextArea newDescription;
	private ComboBox newStyle;
	private ComboBox newRequired;
	private CheckBox keepExistingValue;

	private RestManualRefactoringHelper.RefactoredParameter refactoredParameter;

	public ParametersDiffDialog(RestRefactoringParameter newParameter, RestParamProperty oldParam) {
		// Both fields must be set before buildDialog runs, because it reads them for the title and
		// the diff rows.
		this.newParameter = newParameter;
		this.oldParam = oldParam;
		buildDialog();
	}

	@Override
	protected void buildDialog() {
		super.buildDialog();
		setTitle(messages.get("ParametersDiffDialog.Title"));
		BorderPane rootPane = new BorderPane();
		BorderPane diffPane = new BorderPane();
		diffPane.setTop(RestManualRefactoringHelper.createTitle(oldParam.getName(), newParameter.getName()));
		diffPane.setPadding(new Insets(8, 8, 8, 8));
		// The diff pane sits inside a scroll pane, so rows beyond the visible area can still be
		// scrolled to.
		ScrollPane rootScroll = new ScrollPane(diffPane);
		rootPane.setCenter(rootScroll);
		getDialogPane().setContent(rootPane);
		buildContent(diffPane);
	}

	private void buildContent(BorderPane parentPane) {
		GridPane parametersGridPane = RestManualRefactoringHelper.buildParametersGrid();
		// Each comparison below adds a row only when the old and new values differ; a field left
		// null makes handleOk skip that property.
		if (!StringUtils.sameString(oldParam.getName(), newParameter.getName())) {
			newName = RestManualRefactoringHelper.addTextFieldsDiff(parametersGridPane, "Name", oldParam.getName(),
					newParameter.getName());
		}
		if (!StringUtils.sameString(oldParam.getDescription(), newParameter.getDescription())) {
			newDescription = RestManualRefactoringHelper.addTextAreasDiff(parametersGridPane, "Description",
					oldParam.getDescription(), newParameter.getDescription());
		}
		// The old style is an enum, so its toString is compared with the new style string; the
		// combo offers every ParameterStyle constant name.
		if (!StringUtils.sameString(oldParam.getStyle().toString(), newParameter.getStyle())) {
			List<String> styles = Stream.of(RestParamsPropertyHolder.ParameterStyle.values()).map(Enum::name)
					.collect(Collectors.toList());
			newStyle = RestManualRefactoringHelper.addComboDiff(parametersGridPane, "Style",
					oldParam.getStyle().toString(), styles, newParameter.getStyle());
		}
		if (oldParam.getRequired() != newParameter.isRequired()) {
			newRequired = RestManualRefactoringHelper.addBooleanDiff(parametersGridPane, "Required",
					oldParam.getRequired(), newParameter.isRequired());
		}
		// Unlike the diff rows, this checkbox is always added, so keepExistingValue is non-null in
		// handleOk.
		keepExistingValue = RestManualRefactoringHelper.addCheckBox(parametersGridPane,
				messages.get("ParametersDiffDialog.KeepValue"), true);
		parentPane.setCenter(parametersGridPane);
	}

	@Override
	protected void handleOk() {
		refactoredParameter = new RestManualRefactoringHelper.RefactoredParameter(oldParam.getName(), oldParam,
				newParameter);
		// A blank name is ignored, while the description is applied as typed, even when empty.
		if (newName != null && org.apache.commons.lang3.StringUtils.isNotBlank(newName.getText())) {
			refactoredParameter.setName(newName.getText());
		}
		if (newDescription != null) {
			refactoredParameter.setDescription(newDescription.getText());
		}
		if (newStyle != null) {
			// The combo items are the enum name strings built in buildContent, hence the cast to
			// String.
			String selectedStyle = (String) newStyle.getSelectionModel().getSelectedItem();
			refactoredParameter.setStyle(selectedStyle);
		}
		if (newRequired != null) {
			refactoredParameter.setRequired((Boolean) newRequired.getSelectionModel().getSelectedItem());
		}
		// Keeping the value copies the old parameter's value as the default; otherwise the new
		// default is used only if it is non-blank, so an unchecked box with a new default of " "
		// sets nothing.
		if (keepExistingValue.isSelected()) {
			refactoredParameter.setDefaultValue(oldParam.getValue());
		} else if (org.apache.commons.lang3.StringUtils.isNotBlank(newParameter.getDefaultValue())) {
			refactoredParameter.setDefaultValue(newParameter.getDefaultValue());
		}
		close();
	}

	/**
	 * Returns null until OK has been handled.
	 */
	public RestManualRefactoringHelper.RefactoredParameter getRefactoredParameter() {
		return refactoredParameter;
	}
}
