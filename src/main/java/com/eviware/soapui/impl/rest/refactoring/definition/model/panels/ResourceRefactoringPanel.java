/*
 * Shows how an existing REST resource differs from its refactored definition and collects the
 * chosen name, path and parameter changes as refactoring data. buildContent builds the name and
 * path rows and the parameter collector, and it must run before getRefactoredData reads them;
 * release frees the collector.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;

import java.util.HashMap;

import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.apache.commons.lang3.StringUtils;

public class ResourceRefactoringPanel extends ModelItemRefactoringPanel {
	private TextField newName;
	private TextField newPath;
	private RefactoredParametersCollector parametersCollector;

	public ResourceRefactoringPanel(ModelItemDiffSummary summary) {
		super(summary);
	}

	@Override
	protected void buildContent() {
		HashMap<String, ModelItemDiffSummary.ModelItemDiff> refactoredParameters = diffSummary.getPairDiffs();
		RestResource oldResource = (RestResource) diffSummary.getOldOperation();
		RestRefactoringResource newResource = (RestRefactoringResource) diffSummary.getNewOperation();
		GridPane parametersGrid = RestManualRefactoringHelper.buildParametersGrid();
		newName = RestManualRefactoringHelper.addRefactorNameRow(parametersGrid, refactoredParameters);
		newPath = RestManualRefactoringHelper.addRefactorPathRow(parametersGrid, refactoredParameters);
		getChildren().addAll(RestManualRefactoringHelper.createTitle(newResource, oldResource), parametersGrid);
		// The collector is created after the title and grid are in the panel's children, and the
		// helper is handed this panel.
		parametersCollector = RestManualRefactoringHelper.addRefactorRestParameters(this, refactoredParameters);
	}

	@Override
	public RestRefactoringData getRefactoredData() {
		// Starts from the old resource's name and object, so only supplied values change it; a
		// blank name is skipped, but the path is taken as typed, even if empty.
		RestManualRefactoringHelper.RefactoredResource refactoredResource = new RestManualRefactoringHelper.RefactoredResource(
				oldItem.getName(), (RestResource) oldItem);
		if (newName != null && StringUtils.isNotBlank((newName.getText()))) {
			refactoredResource.setName(newName.getText());
		}
		if (newPath != null) {
			refactoredResource.setPath(newPath.getText());
		}
		// With no collector or no parameter list, the result carries only the name and path
		// changes.
		if (parametersCollector == null || parametersCollector.getRefactoredParameters() == null) {
			return refactoredResource;
		}
		for (RestRefactoringParameter parameter : parametersCollector.getRefactoredParameters()) {
			refactoredResource.addParameter(parameter);
		}
		return refactoredResource;
	}

	@Override
	public void release() {
		if (parametersCollector != null) {
			parametersCollector.release();
		}
	}
}
