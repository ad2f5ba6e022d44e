// Stand-in for the host platform's view of a project without APIs: it offers to import an API or to create one.
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.project.importapi.BaseApiDialog;
import com.welvitro.ready.ui.project.importapi.BaseApiDialogModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;

import net.miginfocom.swing.MigLayout;

public class EmptyApisPanelBuilder {
    public static JComponent createAndImportApi(WsdlProject project) {
        SBPanel panel = new SBPanel(new MigLayout("wrap 2, align center center", "[center]", "[]16[]"));
        panel.add(SBLabelFactory.createDefaultLabelNoUppercase("The project \"" + project.getName()
                + "\" has no APIs yet").build(), "span 2");
        panel.add(button("Import API", () -> UISupport.showDialog(new BaseApiDialog(new BaseApiDialogModel(project)))));
        panel.add(button("Create API Definition", () -> UISupport.showDialog(new CreateApiDefinitionDialog(project))));
        return panel;
    }

    private static JButton button(String text, Runnable action) {
        return SBButtonBuilder.createSecondaryButton().setAction(new AbstractAction(text) {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        }).build();
    }
}
