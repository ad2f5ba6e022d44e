/*
 * Base tooltip that lays out a flat button and a text label side by side. Subclasses insert their
 * button through addColoredFlatButton after this constructor has already added the label.
 */
package com.welvitro.ready.ui.style.links;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ReadyTools;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class BlueButtonToolTip extends UnchangeableToolTip {

    public BlueButtonToolTip() {
        if (ReadyTools.isMac()) {
            // Two columns with no gap between them; insets are 8 on Mac and 5 elsewhere.
            this.setLayout(new MigLayout("", "8[]0[]8", "8[]8"));
        } else {
            this.setLayout(new MigLayout("", "5[]0[]5", "5[]5"));
        }
        this.setBorder(BorderFactory.createLineBorder(GlobalStyles.getDefaultBorderColor()));
        this.setBackground(GlobalStyles.FeatureSlideStyle.SLIDE_OPAQUE_COLOR);

        this.add(new JLabel(" to access this feature"));
    }

    /**
     * Inserting at index 0 puts the button before the constructor's label, so the tooltip reads,
     * for example, START PRO TRIAL to access this feature.
     */
    protected void addColoredFlatButton(ColoredFlatButton coloredFlatButton){
        add(coloredFlatButton, 0);
    }
}
