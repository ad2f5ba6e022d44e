/*
 * Shows how an existing REST request differs from its refactored definition and gathers the chosen
 * name, description, media type and request content as refactoring data. buildContent creates the
 * rows from the diff summary and must run before getRefactoredData, which starts from the old
 * request and overrides it with each control that is present.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRequest;

import java.util.HashMap;

import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.apache.commons.lang3.StringUtils;

public class RequestRefactoringPanel extends ModelItemRefactoringPanel {
	private TextField newName;
	private TextArea newDescription;
	private TextField newMediaType;
	private TextArea newRequestContent;

	public RequestRefactoringPanel(ModelItemDiffSummary summary) {
		super(summary);
	}

	@Override
	protected void buildContent() {
		HashMap<String, ModelItemDiffSummary.ModelItemDiff> refactoredParameters = diffSummary.getPairDiffs();
		RestRequest oldRequest = (RestRequest) diffSummary.getOldOperation();
		RestRefactoringRequest newRequest = (RestRefactoringRequest) diffSummary.getNewOperation();
		GridPane parametersGrid = RestManualRefactoringHelper.buildParametersGrid();
		newName = RestManualRefactoringHelper.addRefactorNameRow(parametersGrid, refactoredParameters);
		newDescription = RestManualRefactoringHelper.addRefactorDescriptionRow(parametersGrid, refactoredParameters);
		newMediaType = RestManualRefactoringHelper.addRefactorMediaType(parametersGrid, refactoredParameters);
		newRequestContent = RestManualRefactoringHelper.addRefactorRequestContentRow(parametersGrid, refactoredParameters);
		getChildren().addAll(RestManualRefactoringHelper.createTitle(newRequest, oldRequest), parametersGrid);
	}

	@Override
	public RestRefactoringData getRefactoredData() {
		// Seeded from the old request, so properties that are not overridden keep their values.
		RestManualRefactoringHelper.RefactoredRequest refactoredRequest = new RestManualRefactoringHelper.RefactoredRequest(
				oldItem.getName(), (RestRequest) oldItem);
		// Only the name ignores blank input; the description, media type and content are applied
		// as typed, so an empty field is passed on as empty text.
		if (newName != null && StringUtils.isNotBlank((newName.getText()))) {
			refactoredRequest.setName(newName.getText());
		}
		// A null field leaves the seeded value in place.
		if (newDescription != null) {
			refactoredRequest.setDescription(newDescription.getText());
		}
		if (newMediaType != null) {
			refactoredRequest.setMediaType(newMediaType.getText());
		}
		if (newRequestContent != null) {
			refactoredRequest.setRequestContent(newRequestContent.getText());
		}
		return refactoredRequest;
	}
}
