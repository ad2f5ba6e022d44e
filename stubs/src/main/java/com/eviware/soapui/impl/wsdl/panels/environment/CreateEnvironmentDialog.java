// Stand-in for the host platform's dialog that asks for a new environment's name and whether to copy the
// project's API endpoints into it.
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CreateEnvironmentDialog extends com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog {
    private final JTextField nameField = new JTextField(24);
    private final JCheckBox copyEndpointsBox = new JCheckBox("Copy endpoints from the project's APIs", true);

    public CreateEnvironmentDialog(WsdlProjectPro project) {
        super("New Environment", null);
        nameField.getAccessibleContext().setAccessibleName("Environment name");
        addDefaultButton(SBButtonBuilder.createPrimaryButton().setAction(new DefaultOkButtonAction(this, "OK")).build());
        addCancelButton();
    }

    @Override
    public JComponent buildContent() {
        SBPanel panel = new SBPanel(new GridLayout(0, 1, 0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        panel.add(new JLabel("Name"));
        panel.add(nameField);
        panel.add(copyEndpointsBox);
        return panel;
    }

    public String getEnvironmentName() {
        return nameField.getText().strip();
    }

    public boolean isCopyEndpointsFromProject() {
        return copyEndpointsBox.isSelected();
    }
}
