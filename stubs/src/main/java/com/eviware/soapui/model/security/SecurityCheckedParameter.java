// Stand-in for the host platform's parameter of a security scan: a value of a test step property (the whole value,
// or the node a path selects) that the scan mutates, with its label and whether it is checked.
package com.eviware.soapui.model.security;

public class SecurityCheckedParameter {
    private String label;
    private String name;
    private String xpath;
    private boolean checked = true;

    public SecurityCheckedParameter(String label, String name, String xpath) {
        this.label = label;
        this.name = name;
        this.xpath = xpath;
    }

    public SecurityCheckedParameter(SecurityCheckedParameter other) {
        this(other.label, other.name, other.xpath);
        checked = other.checked;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXpath() {
        return xpath;
    }

    public void setXpath(String xpath) {
        this.xpath = xpath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
