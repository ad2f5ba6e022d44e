// Stand-in for the host platform's differences between an existing REST item and its counterpart in a new
// definition, keyed by the name of each differing property.
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.model.ModelItem;

import java.util.HashMap;

public class ModelItemDiffSummary {
    private final ModelItem oldOperation;
    private final RestRefactoringData newOperation;
    private final HashMap<String, ModelItemDiff> pairDiffs;

    public ModelItemDiffSummary(ModelItem oldOperation, RestRefactoringData newOperation, HashMap<String, ModelItemDiff> pairDiffs) {
        this.oldOperation = oldOperation;
        this.newOperation = newOperation;
        this.pairDiffs = pairDiffs;
    }

    public ModelItem getOldOperation() {
        return oldOperation;
    }

    public RestRefactoringData getNewOperation() {
        return newOperation;
    }

    public HashMap<String, ModelItemDiff> getPairDiffs() {
        return pairDiffs;
    }

    public static class ModelItemDiff {
        private final Object oldValue;
        private final Object newValue;

        public ModelItemDiff(Object oldValue, Object newValue) {
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        public Object getOldValue() {
            return oldValue;
        }

        public Object getNewValue() {
            return newValue;
        }
    }
}
