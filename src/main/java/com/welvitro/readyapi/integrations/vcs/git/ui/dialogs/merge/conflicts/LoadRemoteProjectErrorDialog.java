/*
 * Shows a fixed warning that the remote project could not be loaded, and offers either to merge
 * anyway, resolving conflicts with the local version, or to cancel. buildContent builds a
 * two-column panel with an error icon beside a title and a longer HTML explanation below the
 * title. It then adds a primary "Continue & Merge" button backed by DefaultOkButtonAction and a
 * secondary button backed by DefaultCancelButtonAction.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class LoadRemoteProjectErrorDialog extends ReadyApiBaseDialog {

    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 320;
    private static final Color MESSAGE_BACKGROUND = Color.decode("#F8E5E5");

    public LoadRemoteProjectErrorDialog() {
        super("Unable to Load Remote Project", new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
    }

    @Override
    protected Border getDefaultBottomPanelBorder() {
        // Leaves 16 pixels above and below the button row and 8 on the right, with none on the
        // left.
        return BorderFactory.createEmptyBorder(16, 0, 16, 8);
    }

    @Override
    public JComponent buildContent() {
        final JPanel contentPanel = new SBPanel();
        // A single column that fills the width, inset 16 pixels on every side, holding only the
        // inner panel.
        contentPanel.setLayout(new MigLayout("wrap", "16[grow,fill]16", "16[grow,fill]16"));

        // Two columns: the icon at its natural width and a growing text column. Because wrap is
        // given with two column constraints, each row ends after two components, so the icon and
        // title share the first row.
        JPanel redPanel = new SBPanel(new MigLayout("wrap", "10[]10[grow,fill]10", "10[]10[grow,fill]10"));

        JLabel errorIconLabel = new JLabel(getErrorIcon());
        redPanel.add(errorIconLabel);

        JLabel titleLabel = new JLabel("We are unable to load the remote project");
        titleLabel.setFont(FontFactory.createSemibold(16));
        titleLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        redPanel.add(titleLabel);

        // This empty label is here because this way Miglayout wraps the column correctly
        JLabel emptyLabel = new JLabel();
        redPanel.add(emptyLabel);

        // The html wrapper lets the JLabel break the long text across lines and honour the br tags
        // between the two paragraphs.
        JLabel messageLabel = new JLabel("<html>The remote project contains issues that cannot be automatically resolved. In order to successfully merge with the local project, it is recommended that you address these issues separately.<br><br>" +
                                         "By clicking “Continue & Merge”, these projects will be merged using the local version to resolve conflicts. However, doing so may result in lost work in the remote project.</html>");
        messageLabel.setFont(FontFactory.createRegular(14));
        messageLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        redPanel.add(messageLabel);

        contentPanel.add(redPanel);

        addButton(SBButtonBuilder.createPrimaryButton()
                                 .setAction(new DefaultOkButtonAction(this, "Continue & Merge"))
                                 .build());
        addButton(SBButtonBuilder.createSecondaryButton()
                                 .setAction(new DefaultCancelButtonAction(this))
                                 .build());

        return contentPanel;
    }

    private Icon getErrorIcon() {
        // Loads the themed variant of the exclamation-circle image through the shared loader on
        // each call.
        return ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/exclamation_circle.svg"));
    }
}
