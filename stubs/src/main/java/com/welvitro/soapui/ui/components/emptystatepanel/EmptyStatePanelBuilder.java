// Stand-in for the host platform's builder of the panel shown where a list or view has nothing yet.
package com.welvitro.soapui.ui.components.emptystatepanel;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class EmptyStatePanelBuilder {
    private String description;
    private JPanel advicePanel;
    private ImagePath icon;

    public EmptyStatePanelBuilder withIcon(ImagePath icon) {
        this.icon = icon;
        return this;
    }

    public EmptyStatePanelBuilder withDescription(String description) {
        this.description = description;
        return this;
    }

    public EmptyStatePanelBuilder withAdvicePanel(JPanel advicePanel) {
        this.advicePanel = advicePanel;
        return this;
    }

    /**
     * The description in bold above the advice, both centred.
     */
    public JPanel build() {
        JPanel panel = new SBPanel(new MigLayout("wrap, align center center", "[center]"));
        if (icon != null) {
            panel.add(new JLabel(ImageLoaderSingleton.INSTANCE.load(icon)));
        }
        if (description != null) {
            JLabel label = new JLabel(description, SwingConstants.CENTER);
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            panel.add(label);
        }
        if (advicePanel != null) {
            panel.add(advicePanel);
        }
        return panel;
    }
}
