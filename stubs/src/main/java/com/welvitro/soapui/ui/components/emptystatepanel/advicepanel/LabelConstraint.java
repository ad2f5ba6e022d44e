// Stand-in for the host platform's placement of an advice label: LINE_BREAK ends its line.
package com.welvitro.soapui.ui.components.emptystatepanel.advicepanel;

public enum LabelConstraint {
    LINE_BREAK("wrap");

    private final String layoutConstraint;

    LabelConstraint(String layoutConstraint) {
        this.layoutConstraint = layoutConstraint;
    }

    String getLayoutConstraint() {
        return layoutConstraint;
    }
}
