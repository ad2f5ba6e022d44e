// Stand-in for the host platform's definition node that holds parameters (a resource or a method).
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class RestRefactoringParameterHolder extends RestRefactoringData {
    private final List<RestRefactoringParameter> parameters = new ArrayList<>();

    protected RestRefactoringParameterHolder(String name) {
        super(name);
    }

    protected void addParameters(RestParamsPropertyHolder params) {
        for (RestParamProperty parameter : params.getPropertyList()) {
            addParameter(new RestRefactoringParameter(parameter));
        }
    }

    public void addParameter(RestRefactoringParameter parameter) {
        parameters.add(parameter);
    }

    public List<RestRefactoringParameter> getParameterList() {
        return parameters;
    }
}
