/*
 * Displays the project's name as an H4 title label with a matching accessible name. The label is
 * filled during construction and again on each update call, which re-reads the name from the
 * project, so a rename shows only after update runs.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import net.miginfocom.swing.MigLayout;

class TitlePanel extends SBPanel {
    private final WsdlProjectPro project;
    private SBLabel labelTitle;

    TitlePanel(WsdlProjectPro project) {
        // Zero gaps around the single cell, so the title sits flush against the panel edges.
        super(new MigLayout("", "0[]0", "0[]0"));
        this.project = project;
        build();
    }

    private void build() {
        labelTitle = SBLabelFactory.createDefaultLabel("").labelSize(LabelSize.H4).build();
        labelTitle.setFocusable(true);

        // A 0% minimum width lets the label shrink below its text width instead of forcing the
        // panel wider.
        add(labelTitle, "wmin 0%, wmax 100%");
        update();
    }

    void update() {
        updateLabelTitle();
    }

    private void updateLabelTitle() {
        labelTitle.setText(project.getName());
        labelTitle.getAccessibleContext().setAccessibleName("Project name: " + project.getName());
    }
}
