// Stand-in for the host platform's look of a read-only field of the API Connection step's header: no border of its
// own (its rounded container draws one) and the muted colours.
package com.eviware.soapui.impl.multiconfiguration.panels.top;

import com.eviware.x.impl.swing.XFormTextFieldStyle;
import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class DisableTextFieldStyle extends XFormTextFieldStyle {
    @Override
    public void apply(JTextField textField) {
        textField.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
        textField.setBackground(GlobalStyles.MultiConfigurationPanelHeader.DISABLED_LABEL_BACKGROUND_COLOR);
        textField.setForeground(GlobalStyles.MultiConfigurationPanelHeader.DISABLED_LABEL_FOREGROUND_COLOR);
    }
}
