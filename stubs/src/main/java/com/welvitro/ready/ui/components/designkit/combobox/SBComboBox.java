// Stand-in for the host platform's design-kit combo box. Its UI class is installed for every combo box
// through the "ComboBoxUI" default.
package com.welvitro.ready.ui.components.designkit.combobox;

import com.formdev.flatlaf.ui.FlatComboBoxUI;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

public class SBComboBox<E> extends JComboBox<E> {

    /**
     * FlatLaf's combo box UI with the design-kit font of the medium size, unless the box has its own.
     */
    public static class FlatStyledComboBoxUI extends FlatComboBoxUI {
        public static ComponentUI createUI(JComponent c) {
            return new FlatStyledComboBoxUI();
        }

        @Override
        protected void installDefaults() {
            super.installDefaults();
            Font font = ComboBoxSize.MEDIUM.getSizeStyleConfig().font();
            if (font != null && (comboBox.getFont() == null || comboBox.getFont() instanceof UIResource)) {
                comboBox.setFont(new FontUIResource(font));
            }
        }
    }
}
