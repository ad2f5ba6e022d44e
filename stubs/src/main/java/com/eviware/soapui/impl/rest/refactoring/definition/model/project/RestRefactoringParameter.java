// Stand-in for the host platform's parameter of a REST definition read for refactoring.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.support.RestParamProperty;

public class RestRefactoringParameter extends RestRefactoringData {
    private boolean required;
    private String style;
    private String defaultValue;

    public RestRefactoringParameter(String name) {
        super(name);
    }

    public RestRefactoringParameter(RestParamProperty parameter) {
        super(parameter.getName());
        setDescription(parameter.getDescription());
        required = parameter.getRequired();
        style = parameter.getStyle().name();
        defaultValue = parameter.getDefaultValue();
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
