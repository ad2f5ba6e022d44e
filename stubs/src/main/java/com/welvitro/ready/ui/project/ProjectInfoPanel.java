// Stand-in for the host platform's project info of the overview header: the name and the description.
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import net.miginfocom.swing.MigLayout;

class ProjectInfoPanel extends SBPanel {
    private final WsdlProjectPro project;
    private final TitlePanel titlePanel;
    private final SBLabel descriptionLabel = SBLabelFactory.createDefaultLabelNoUppercase("").build();

    ProjectInfoPanel(WsdlProjectPro project) {
        super(new MigLayout("flowy, insets 0", "0[grow, fill]0", "0[]4[]0"));
        this.project = project;
        titlePanel = new TitlePanel(project);
        add(titlePanel);
        add(descriptionLabel, "wmin 0%");
        update();
    }

    void update() {
        titlePanel.update();
        String description = project.getDescription();
        descriptionLabel.setText(description == null || description.isEmpty() ? "No description" : description);
    }
}
