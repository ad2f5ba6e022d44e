/*
 * Shows a fixed-size dialog with a header and one horizontal row of option cards built from the
 * given QuickStartOption list. Clicking a card records that option's title and disposes the
 * dialog. Closing the window or cancelling clears the record, so once the dialog is gone
 * getSelectedOption returns the chosen title or null.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.labels.LabelForegroundColor;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCard;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCardFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class QuickStartDialog extends ReadyApiBaseDialog {
    private static final Dimension DIALOG_SIZE = new Dimension(960, 900);

    private final List<QuickStartOption> options;
    private final String headerText;
    /**
     * Title of the chosen option, or null when none was chosen. Option titles are non-null, so
     * null always means no choice.
     */
    private String selectedOption;

    public QuickStartDialog(String title, List<QuickStartOption> options, @Nullable String helpCaption, @Nullable String helpURL, String headerText) {
        super(title, DIALOG_SIZE, helpCaption, helpURL);
        this.options = options;
        this.headerText = headerText;
    }

    @Override
    protected Color getDefaultBackgroundColor() {
        return GlobalStyles.Wizard.SELECTOR_PANEL_BACKGROUND;
    }

    public JComponent buildContent() {
        JPanel content = new SBPanel(new BorderLayout());
        content.setBackground(getDefaultBackgroundColor());
        content.setFocusable(true);

        // Section Header
        JPanel headerPanel = new SBPanel(new BorderLayout());
        headerPanel.setBorder(new EmptyBorder(24, 24, 16, 24));
        SBLabel headerLabel = SBLabelFactory
                .createDefaultLabelNoUppercase(headerText)
                .labelSize(LabelSize.H3)
                .foregroundColor(LabelForegroundColor.BODY_TEXT_NEUTRAL_2)
                .build();
        headerLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        headerPanel.add(headerLabel);

        // Options
        JPanel optionsPanel = new SBPanel();
        optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.X_AXIS));
        optionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        optionsPanel.setBorder(new EmptyBorder(0, 24, 0, 24));
        // Cards are added left to right in list order, and an empty list leaves the row empty
        // under the header.
        for (int i = 0; i < options.size(); i++) {
            QuickStartOption option = options.get(i);
            // Copied into an effectively final variable so each card's callback captures its own
            // index, not the loop counter.
            int idx = i;
            SBOptionCard card = SBOptionCardFactory.createOptionCard(
                    option.getIcon(),
                    option.getTitle(),
                    option.getDescription(),
                    () -> selectOption(idx)
            );
            // A 14px gap goes between neighbouring cards only, never before the first.
            if (i > 0) {
                optionsPanel.add(Box.createHorizontalStrut(14));
            }
            optionsPanel.add(card);
        }

        JPanel centerPanel = new SBPanel(new BorderLayout());
        // Placed NORTH so the row keeps its preferred height instead of stretching down the
        // dialog.
        centerPanel.add(optionsPanel, BorderLayout.NORTH);

        content.add(headerPanel, BorderLayout.NORTH);
        content.add(centerPanel, BorderLayout.CENTER);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Fires for the window's close control. dispose in selectOption does not raise
                // windowClosing, so a card choice survives.
                selectedOption = null;
            }
        });

        return content;
    }

    private void selectOption(int idx) {
        // Stores the title rather than the index, so callers match on option titles.
        selectedOption = options.get(idx).getTitle();
        dispose();
    }

    @Override
    protected void dialogCancelled() {
        // Cleared before the base class handles the cancel.
        selectedOption = null;
        super.dialogCancelled();
    }

    public String getSelectedOption() {
        return selectedOption;
    }
}
