/*
 * Connection-test view used when no workspace project is tied to the credential. The user types
 * any remote URL and presses a button to test it. The title and content panels are created during
 * the base constructor, and the button's action reads the field and calls the inherited
 * testConnection.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class GitTestCustomLocationConnectionPanel extends GitTestConnectionPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(GitTestCustomLocationConnectionPanel.class);

    /**
     * Reported to GitTestConnectionDialog, which fixes the dialog at this height with the base
     * width of 600.
     */
    private static final int HEIGHT = 306;

    public GitTestCustomLocationConnectionPanel(UUID credentialsId) {
        super(credentialsId);
    }

    @Override
    protected Component getContentPanel() {
        return new ContentPanel();
    }

    @Override
    public int getCustomHeight() {
        return HEIGHT;
    }

    @Override
    protected Component getTitlePanel() {
        return new TitlePanel();
    }

    /**
     * A static nested class, so it needs no outer instance and reads only the shared messages.
     */
    private static class TitlePanel extends SBPanel {
        public TitlePanel() {
            super();
            this.setLayout(new MigLayout("", "0[fill, grow]0", "16[]0"));

            JLabel titleLabel = new JLabel(messages.get("GitTestCustomLocationConnectionPanel.Title"));
            titleLabel.setFont(FontFactory.createSemibold(16));
            add(titleLabel);
        }
    }

    /**
     * An inner class rather than a static one, because its action calls the outer panel's
     * testConnection.
     */
    private class ContentPanel extends SBPanel {
        private final TextField urlTextField;
        /**
         * Created before the constructor body runs. It reads urlTextField only when clicked, after
         * the constructor has assigned it.
         */
        Action testConnectionAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The text goes through exactly as typed, with no trimming or empty check.
                String remoteUrl = urlTextField.getText();
                testConnection(remoteUrl);
            }
        };

        public ContentPanel() {
            super();
            // Subtitle on the first row, then the URL field, which grows, beside the button at its
            // natural width.
            this.setLayout(new MigLayout("", "0[grow, fill]8[]0", "0[]8[]0"));

            Component titleLabel = new JLabel(messages.get("GitTestCustomLocationConnectionPanel.SubTitle"));
            titleLabel.setFont(FontFactory.createSemibold(14));
            titleLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
            add(titleLabel, "wrap");

            urlTextField = TextFieldFactory.createTextField().withHint( messages.get("GitTestCustomLocationConnectionPanel.PathTextField.Hint.Text"));
            // Keeps the field's natural preferred width but fixes its height at 24 px.
            urlTextField.setPreferredSize(new Dimension((int) urlTextField.getPreferredSize().getWidth(), 24));
            urlTextField.setFont(FontFactory.createRegular(13));
            add(urlTextField);

            // The explicit text replaces the caption, since the action was created without a name.
            Component testConnectionButton = SBButtonBuilder.createPrimaryButton()
                    .setAction(testConnectionAction)
                    .setText(messages.get("GitTestConnectionPanel.TestConnectionButton.Text"))
                    .build();
            add(testConnectionButton);
        }
    }

}
