/*
 * Shows how an existing REST method differs from its refactored definition, taken from a diff
 * summary, and turns the user's choices into refactoring data. buildContent must run first,
 * because it creates the name, HTTP method and representation controls and the parameter collector
 * that getRefactoredData later reads. getRefactoredData starts from the old method and overrides
 * only what the controls supply, and release frees the collector.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;

import java.util.HashMap;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.apache.commons.lang3.StringUtils;

public class MethodRefactoringPanel extends ModelItemRefactoringPanel {
	private TextField newName;
	private ComboBox newHttpMethod;
	private RefactoredParametersCollector parametersCollector;
	private ComboBox overwriteRepresentation;

	public MethodRefactoringPanel(ModelItemDiffSummary summary) {
		super(summary);
	}

	@Override
	protected void buildContent() {
		// The pair diffs are passed to every row helper, while the two operations only feed the
		// title.
		HashMap<String, ModelItemDiffSummary.ModelItemDiff> refactoredParameters = diffSummary.getPairDiffs();
		RestMethod oldMethod = (RestMethod) diffSummary.getOldOperation();
		RestRefactoringMethod newMethod = (RestRefactoringMethod) diffSummary.getNewOperation();
		GridPane parametersGrid = RestManualRefactoringHelper.buildParametersGrid();
		newName = RestManualRefactoringHelper.addRefactorNameRow(parametersGrid, refactoredParameters);
		newHttpMethod = RestManualRefactoringHelper.addRefactorMethodRow(parametersGrid, refactoredParameters);
		overwriteRepresentation = RestManualRefactoringHelper.addRepresentationCombo(parametersGrid);
		getChildren().addAll(RestManualRefactoringHelper.createTitle(newMethod, oldMethod), parametersGrid);
		// The helper receives this panel, so anything it adds to the panel comes after the title
		// and grid added just above.
		parametersCollector = RestManualRefactoringHelper.addRefactorRestParameters(this, refactoredParameters);
	}

	@Override
	public RestRefactoringData getRefactoredData() {
		// Seeded with the old method's name and the old method, so any property not overridden
		// below keeps its current value.
		RestManualRefactoringHelper.RefactoredMethod refactoredMethod = new RestManualRefactoringHelper.RefactoredMethod(
				oldItem.getName(), (RestMethod) oldItem);
		// A blank entry keeps the old name: for example "  " fails isNotBlank and setName is
		// skipped.
		if (newName != null && StringUtils.isNotBlank((newName.getText()))) {
			refactoredMethod.setName(newName.getText());
		}
		if (newHttpMethod != null) {
			// The selection is an HttpMethod constant, or its name while the preset is kept. valueOf
			// throws on any other text, or if nothing is selected.
			refactoredMethod.setMethod(
					RestRequestInterface.HttpMethod.valueOf(String.valueOf(newHttpMethod.getSelectionModel().getSelectedItem())));
		}
		if (parametersCollector.getRefactoredParameters() != null) {
			for (RestRefactoringParameter parameter : parametersCollector.getRefactoredParameters()) {
				refactoredMethod.addParameter(parameter);
			}
		}
		// Representations from the new definition are copied in only when the combo shows
		// "Overwrite"; any other choice leaves them out.
		if (overwriteRepresentation != null && overwriteRepresentation.getSelectionModel().getSelectedItem().equals("Overwrite")) {
			RestManualRefactoringHelper.addNewRepresentations(refactoredMethod, (RestRefactoringMethod) newItem);
		}
		return refactoredMethod;
	}

	@Override
	public void release() {
		// The collector is null until buildContent has run, hence the guard.
		if (parametersCollector != null) {
			parametersCollector.release();
		}
	}
}
