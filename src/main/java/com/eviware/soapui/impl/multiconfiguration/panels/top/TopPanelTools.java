/*
 * Static factories for the header's widgets: plain and greyed caption labels, plus read-only
 * labels and text fields styled as disabled, which callers wrap in a rounded bordered container.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.top;

import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.util.RoundedCornerBorderContainer;
import com.welvitro.soapui.ui.components.textfield.TextField;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import static com.welvitro.ready.ui.style.GlobalStyles.Fonts.LIGHT_COLOR;
import static com.welvitro.ready.ui.style.GlobalStyles.MultiConfigurationPanelHeader.DISABLED_CONTAINER_BORDER_COLOR;
import static com.welvitro.ready.ui.style.GlobalStyles.MultiConfigurationPanelHeader.DISABLED_LABEL_BACKGROUND_COLOR;
import static com.welvitro.ready.ui.style.GlobalStyles.MultiConfigurationPanelHeader.DISABLED_LABEL_FOREGROUND_COLOR;
import static com.welvitro.ready.ui.style.GlobalStyles.defaultBorderArc;

public class TopPanelTools {
    public static RoundedCornerBorderContainer putComponentInDisabledContainer(JComponent jComponent) {
        // Draws the component inside a rounded border in the disabled border color, using the
        // shared default arc.
        return new RoundedCornerBorderContainer(jComponent, DISABLED_CONTAINER_BORDER_COLOR, defaultBorderArc());
    }

    public static SBTextField createDisabledTextField(String text) {
        SBTextField result = new SBTextField();
        result.withStyle(new DisableTextFieldStyle());
        result.setEditable(false);
        result.setText(text);
        // The 83x40 minimum matches createDisabledLabels, so read-only fields and labels in the
        // header keep the same minimum height.
        result.setMinimumSize(new Dimension(83, 40));
        return result;
    }

    public static SBLabel createDisabledLabels(String text) {
        SBLabel label = SBLabelFactory.createDefaultLabel(text).build();
        label.setForeground(DISABLED_LABEL_FOREGROUND_COLOR);
        // Every label built here gets the component name "method"; TopPanel renames the operation
        // label afterwards.
        label.setName("method");
        label.setBackground(DISABLED_LABEL_BACKGROUND_COLOR);
        // Eight pixels of padding on the left and right keep the text off the label's edges.
        label.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
        label.setMinimumSize(new Dimension(83, 40));
        return label;
    }

    public static SBLabel createLabel(String caption, Color color) {
        SBLabel label = SBLabelFactory.createDefaultLabel(caption).build();
        label.setForeground(color);
        return label;
    }

    public static SBLabel createLightLabel(String caption) {
        // Captions in the light color; TopPanel uses these for the headers of read-only values.
        return createLabel(caption, LIGHT_COLOR);
    }
}
