// Stand-in for the host platform's JavaFX panel that settles one differing REST item; panels of child items nest in it.
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.model.ModelItem;

import javafx.scene.layout.VBox;

public abstract class ModelItemRefactoringPanel extends VBox {
    protected final ModelItemDiffSummary diffSummary;
    protected final ModelItem oldItem;
    protected final RestRefactoringData newItem;

    protected ModelItemRefactoringPanel(ModelItemDiffSummary diffSummary) {
        this.diffSummary = diffSummary;
        this.oldItem = diffSummary.getOldOperation();
        this.newItem = diffSummary.getNewOperation();
        setSpacing(8);
        buildContent();
    }

    protected abstract void buildContent();

    public abstract RestRefactoringData getRefactoredData();

    public String getModelItemId() {
        return oldItem.getId();
    }

    public String getParentModelItemId() {
        return oldItem.getParent() == null ? null : oldItem.getParent().getId();
    }

    public void append(ModelItemRefactoringPanel childPanel) {
        getChildren().add(childPanel);
    }

    public void release() {
    }
}
