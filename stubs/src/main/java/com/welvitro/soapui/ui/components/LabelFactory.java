// Stand-in for the host platform's factory of title and text labels.
package com.welvitro.soapui.ui.components;

import javax.swing.JLabel;

public class LabelFactory {
    public static JLabel createTitle(String text) {
        return createLabel(text, FontFactory.createSemibold(16));
    }

    public static JLabel createSubTitle(String text) {
        return createLabel(text, FontFactory.createSemibold(14));
    }

    public static JLabel createDefaultLabel(String text) {
        return createLabel(text, FontFactory.createRegular());
    }

    private static JLabel createLabel(String text, java.awt.Font font) {
        JLabel label = new JLabel(text);
        label.setFont(font);
        return label;
    }
}
