/*
 * Asks for a local folder, and Continue accepts it only if the text is not blank and names a path
 * that exists. On success it stores the path and disposes the dialog. On failure it shows an error
 * and stays open so the user can correct the text. After the dialog closes, callers read
 * getRepositoryLocation, where null means no valid path was confirmed.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.FolderTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog that suggests choosing a local repository from which you can continue connecting Git integration
 */
public class ChooseRepositoryLocationDialog extends ReadyApiBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(ChooseRepositoryLocationDialog.class);
    private static final int WINDOW_WIDTH = 610;
    private static final int WINDOW_HEIGHT = 260;
    private static final Color BORDER_COLOR = GlobalStyles.Common.HORIZONTAL_LINE_COLOR;
    private static final String DIALOG_TITLE = "Configure Git";

    /**
     * Remains null until a path passes validation in setRepositoryLocation.
     */
    private String repositoryLocation = null;
    private FolderTextField folderField;

    public ChooseRepositoryLocationDialog() {
        super(DIALOG_TITLE, new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
    }

    public JComponent buildContent() {
        // "wrap" puts each added component on its own row, with gaps of 24, 20, 4 and 10 px around
        // the title, label and field rows.
        JPanel panel = new SBPanel(new MigLayout("wrap", "20[grow, fill]20", "24[]20[]4[]10"));
        // Draws only 1 px lines at the top and bottom, separating the content from the title bar
        // and the button row.
        panel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, BORDER_COLOR));

        JLabel chooseLabel = new JLabel(messages.get("ChooseRepositoryLocationDialog.ChooseLabel.Text"));
        chooseLabel.setFont(GlobalStyles.Fonts.createSemibold(16));
        panel.add(chooseLabel);

        JLabel locationLabel = new JLabel(messages.get("ChooseRepositoryLocationDialog.LocationLabel.Text"));
        locationLabel.setFont(GlobalStyles.Fonts.createSemibold(14));
        locationLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
        panel.add(locationLabel);

        folderField = new FolderTextField(
                messages.get("ChooseRepositoryLocationDialog.LocationLabel.Text"),
                messages.get("ChooseRepositoryLocationDialog.FolderField.HintText"));
        panel.add(folderField);

        // The buttons are registered while the content is built, with Continue placed before
        // Cancel.
        addButton(buildContinueButton());
        addCancelButton();

        return panel;
    }

    private JButton buildContinueButton() {
        JButton button = SBButtonBuilder.createPrimaryButton()
                .setText(messages.get("ChooseRepositoryLocationDialog.ContinueButton.Text"))
                .build();
        button.addActionListener(buildContinueButtonActionListener());
        return button;
    }

    private ActionListener buildContinueButtonActionListener() {
        return e -> setRepositoryLocation();
    }

    /**
     * Checks the text in two steps. For example, "   " fails the blank check. A well-formed path
     * to a folder that does not exist fails the existence check. A string the file system cannot
     * parse throws InvalidPathException and is treated as missing. Files.notExists returns false
     * when existence cannot be determined, so such a path is accepted.
     */
    private void setRepositoryLocation() {
        String path = folderField.getText();
        if (StringUtils.isBlank(path)) {
            UISupport.showErrorMessage(messages.get("ChooseRepositoryLocationDialog.EmptyRepositoryLocation.Error"));
            return;
        }
        boolean missing;
        try {
            missing = Files.notExists(Paths.get(path));
        } catch (InvalidPathException ex) {
            missing = true;
        }
        if (missing) {
            UISupport.showErrorMessage(messages.get("ChooseRepositoryLocationDialog.IncorrectRepositoryLocation.Error"));
            return;
        }
        // The path is stored exactly as typed, without trimming or normalizing.
        repositoryLocation = path;
        dispose();
    }

    /**
     * Returns null when the dialog was cancelled or closed before a valid path was entered.
     */
    @Nullable
    public String getRepositoryLocation() {
        return repositoryLocation;
    }
}
