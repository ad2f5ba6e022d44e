/*
 * Asks the user a question and records whether the confirm button was pressed.
 * ConfirmationDialogBuilder gathers the required title, HTML question text and confirm-button
 * label plus an optional subtitle and fonts, and build hands itself to the private constructor,
 * which copies those values. buildContent lays out the optional subtitle above a read-only HTML
 * pane and adds the confirm and cancel buttons; callers read isConfirmed once the dialog has
 * closed.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConfirmationDialog extends ReadyApiBaseDialog {

    private static final int WIDTH = 600;
    private static final int HEIGHT = 200;

    private final String questionText;
    private final String confirmButtonName;
    private final String subTitle;
    private final Font subTitleFont;
    private final Font questionTextFont;

    /**
     * Set only by ConfirmAction; every other way of closing leaves it false.
     */
    private boolean isConfirmed = false;

    private ConfirmationDialog(ConfirmationDialogBuilder builder, String title) {
        super(title, new Dimension(WIDTH, HEIGHT));
        questionText = builder.questionText;
        confirmButtonName = builder.confirmButtonName;
        subTitle = builder.subTitle;
        subTitleFont = builder.subTitleFont;
        questionTextFont = builder.questionTextFont;
    }

    @Override
    public JComponent buildContent() {
        // With no subtitle only one row is declared; otherwise the question goes in a second row
        // 10 pixels below the subtitle.
        final JPanel contentPanel = new SBPanel(new MigLayout("wrap", "20[]20", subTitle == null ? "16[]0" : "16[]10[]0"));

        if (subTitle != null) {
            final JLabel titleLabel = new JLabel(subTitle);
            // Fonts left unset in the builder fall back to the shared semibold styles.
            titleLabel.setFont(subTitleFont == null ? GlobalStyles.Fonts.createSemiboldSubtitle() : subTitleFont);
            contentPanel.add(titleLabel);
        }

        final JEditorPane questionPane = new JEditorPane("text/html", questionText);
        questionPane.setOpaque(true);
        questionPane.setEditable(false);
        questionPane.setFocusable(false);
        questionPane.setFont(questionTextFont == null ? GlobalStyles.Fonts.createSemiboldRegular() : questionTextFont);
        questionPane.setBackground(getQuestionBackgroundColor());
        questionPane.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        // Makes the HTML pane render with the font and foreground set on the component instead of
        // HTML defaults, which is what lets the setters above take effect.
        questionPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        contentPanel.add(questionPane);

        // Adds an 8-pixel white strip along the bottom edge only.
        contentPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 8, 0, Color.WHITE));

        // The confirm button shows ConfirmAction's name, which is the builder's confirmButtonName.
        addButton(SBButtonBuilder.createPrimaryButton().setAction(new ConfirmAction()).build());
        addButton(SBButtonBuilder.createSecondaryButton().setAction(new DefaultCancelButtonAction(ConfirmationDialog.this)).build());
        return contentPanel;
    }

    /**
     * Overridable hook for the question pane background; the default matches the dialog
     * background.
     */
    protected Color getQuestionBackgroundColor() {
        return GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR;
    }

    public boolean isConfirmed() {
        return this.isConfirmed;
    }

    private class ConfirmAction extends AbstractAction {

        public ConfirmAction() {
            // The Action name becomes the text of the button it is set on.
            super(confirmButtonName);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ConfirmationDialog.this.isConfirmed = true;
            ConfirmationDialog.this.dispose();
        }
    }

    /**
     * title, questionText and confirmButtonName are fixed at construction; the with-methods are
     * optional, return the builder for chaining and may be called in any order before build.
     */
    public static class ConfirmationDialogBuilder {
        private final String title;
        private final String questionText;
        private final String confirmButtonName;
        private String subTitle;
        private Font subTitleFont;
        private Font questionTextFont;

        public ConfirmationDialogBuilder(String title, String questionText, String confirmButtonName) {
            this.title = title;
            this.questionText = questionText;
            this.confirmButtonName = confirmButtonName;
        }

        public ConfirmationDialogBuilder withSubTitleField(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        /**
         * Only applied when a subtitle is also set; otherwise buildContent never reads it.
         */
        public ConfirmationDialogBuilder withSubTitleFont(Font subTitleFont) {
            this.subTitleFont = subTitleFont;
            return this;
        }

        public ConfirmationDialogBuilder withQuestionTextFont(Font questionTextFont) {
            this.questionTextFont = questionTextFont;
            return this;
        }

        public ConfirmationDialog build() {
            return new ConfirmationDialog(this, title);
        }
    }
}
