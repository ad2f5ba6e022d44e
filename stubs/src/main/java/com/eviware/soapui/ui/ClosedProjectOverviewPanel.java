// Stand-in for the host platform's overview of a closed project: where its file lies, and a button to open it.
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class ClosedProjectOverviewPanel extends SBPanel {
    public ClosedProjectOverviewPanel(WsdlProject project, OpenProjectAction openProjectAction) {
        super(new MigLayout("wrap, align center center", "[center]", "[]16[]"));
        add(SBLabelFactory.createDefaultLabelNoUppercase("Project \"" + project.getName() + "\" is closed: "
                + project.getPath()).build());
        JButton openButton = SBButtonBuilder.createSecondaryButton().setAction(new AbstractAction(openProjectAction.getName()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                openProjectAction.perform(project, null);
            }
        }).build();
        add(openButton);
    }
}
