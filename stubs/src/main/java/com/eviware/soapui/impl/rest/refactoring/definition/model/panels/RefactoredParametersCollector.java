// Stand-in for the host platform's collector of the parameter changes a user settled for one REST item.
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.support.RestParamProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RefactoredParametersCollector {
    private final List<RestRefactoringParameter> newParams;
    private final List<RestParamProperty> removedParams;
    private final Map<RestParamProperty, RestRefactoringParameter> updatedParamsMap;
    private final LinkParametersTable linkParametersTable;

    public RefactoredParametersCollector(List<RestRefactoringParameter> newParams, List<RestParamProperty> removedParams,
                                         Map<RestParamProperty, RestRefactoringParameter> updatedParamsMap,
                                         LinkParametersTable linkParametersTable) {
        this.newParams = newParams;
        this.removedParams = removedParams;
        this.updatedParamsMap = updatedParamsMap;
        this.linkParametersTable = linkParametersTable;
    }

    /**
     * Removed parameters come back linked to the new one the user chose, or unlinked so that they are deleted;
     * updated ones carry their new values; new parameters that no removed one took are added. Null when there are
     * no parameter changes.
     */
    public List<RestRefactoringParameter> getRefactoredParameters() {
        if (newParams == null && removedParams == null && updatedParamsMap == null) {
            return null;
        }
        List<RestRefactoringParameter> refactored = new ArrayList<>();
        List<RestRefactoringParameter> linkedNewParams = new ArrayList<>();
        if (removedParams != null) {
            for (RestParamProperty oldParameter : removedParams) {
                RestManualRefactoringHelper.RefactoredParameter link = linkParametersTable == null ? null
                        : linkParametersTable.getLink(oldParameter);
                if (link == null) {
                    refactored.add(new RestManualRefactoringHelper.RefactoredParameter(oldParameter.getName(), oldParameter, null));
                } else {
                    refactored.add(link);
                    linkedNewParams.add(link.getLinkedParam());
                }
            }
        }
        if (updatedParamsMap != null) {
            updatedParamsMap.forEach((oldParameter, newParameter) ->
                    refactored.add(RestManualRefactoringHelper.createUpdatedParameter(oldParameter, newParameter)));
        }
        if (newParams != null) {
            for (RestRefactoringParameter newParameter : newParams) {
                if (!linkedNewParams.contains(newParameter)) {
                    refactored.add(RestManualRefactoringHelper.createNewParameter(newParameter));
                }
            }
        }
        return refactored;
    }

    public void release() {
        if (linkParametersTable != null) {
            linkParametersTable.release();
        }
    }
}
