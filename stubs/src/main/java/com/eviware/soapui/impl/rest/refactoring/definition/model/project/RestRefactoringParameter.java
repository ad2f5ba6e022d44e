// Stand-in for the host platform's parameter of a REST definition read for refactoring.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

public class RestRefactoringParameter extends RestRefactoringData {
    private boolean required;
    private String style;
    private String defaultValue;
    private String description;

    public RestRefactoringParameter(String name) {
        super(name);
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
