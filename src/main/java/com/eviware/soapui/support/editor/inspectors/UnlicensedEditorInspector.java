/*
 * Shows, in place of an inspector, one secondary button bound to the shared action for entering a
 * missing license; the inspector id is passed as all three string arguments to the superclass.
 */
package com.eviware.soapui.support.editor.inspectors;

import com.eviware.soapui.ready.Unlicensed;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class UnlicensedEditorInspector extends AbstractXmlInspector implements Unlicensed {

    private JPanel panel;

    public UnlicensedEditorInspector(String inspectorId) {
        super(inspectorId, inspectorId, true, inspectorId);
    }

    public JComponent getComponent() {
        // Built on the first call and the same panel is returned on every later call, with
        // 10-pixel empty margins around the button.
        if (panel == null) {
            JButton button = SBButtonBuilder.createSecondaryButton()
                    .setAction(EnterMissingLicenseAction.getInstance())
                    .build();
            panel = UISupport.createEmptyPanel(10, 10, 10, 10);
            panel.add(button, BorderLayout.CENTER);
        }

        return panel;
    }
}
