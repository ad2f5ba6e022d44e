/*
 * Shows checkboxes for the application settings that shape how project files look under Git, and
 * writes back only the boxes the user actually clicked. Each box starts from the stored value, and
 * a click records its new state in a pending map keyed by setting name. The sorting box expands to
 * three ordering keys. The "configure all" box clicks every other box into its own state, so its
 * effect reaches the same map. Continue flushes the map and saves before deciding whether to
 * close. Cancel and the window-close path only ask for confirmation.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.TestHistorySettings;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.settings.WsdlSettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBMultilineLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBMultilineLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConfigureGitPreferencesDialog extends ReadyApiBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(ConfigureGitPreferencesDialog.class);
    private static final String TITLE = "Configure Git";
    private static final String USE_THE_READYAPI_VERSION = "Use the same ReadyAPI version across the team";
    private static final String ENABLE_THE_PRETTY_PRINT = "Enable the Pretty-print option";
    private static final String ENABLE_NORMALIZE_LINE = "Enable the Normalize line breaks option";
    private static final String ENABLE_SORTING = "Enable project item sorting";
    private static final String ENABLE_SHOW_DESCRIPTION = "Enable Show descriptions";
    private static final String DISABLE_TEST_HISTORY = "Disable test history.";
    private static final String ENABLE_ALL = "Configure all settings";
    private static final String GIT_PREFERENCES_ARE_NOT_CONFIGURED = "Git preferences are not configured";
    /**
     * Read once when the class loads. The initial checkbox states, isGitPreferencesEnabled and
     * updateSettings all use this same object.
     */
    private static final Settings settings = ApplicationEnvironment.getSettings();
    /**
     * Pending changes from setting key to selected state, filled only by CheckBoxAction. A setting
     * the user never clicked has no entry, and updateSettings leaves it as stored.
     */
    private final Map<String, Boolean> gitSettings;
    /**
     * Maximum size for each description label under a checkbox and under the version note.
     */
    private static final Dimension checkBoxDimension = new Dimension(760, 100);

    public ConfigureGitPreferencesDialog() {
        // Passes the help link caption and the relative help page to the base dialog, along with
        // an 800x660 size.
        super(TITLE, new Dimension(800, 660), messages.get("ConfigureGitPreferencesDialog.Help.Link.Text"),
                "/testing/teamwork.html");
        this.setDefaultCloseOperation(0);
        this.gitSettings = new HashMap<>();
    }

    /**
     * Stacks the caption, the dialog description and the settings form in one column. The form is
     * indented 40 px so it sits under the description.
     */
    public JComponent buildContent() {
        JPanel contentPanel = new SBPanel();
        contentPanel.setLayout(new MigLayout("wrap 1", "8[grow,fill]8", "8[]4[]0"));
        JLabel captionInfo = new JLabel(messages.get("ConfigureGitPreferencesDialog.Caption"));
        captionInfo.setFont(GlobalStyles.Fonts.createSemibold(ScreenHelper.getScaledValue(16)));
        contentPanel.add(captionInfo);
        contentPanel.add(buildDialogDescription(), "gapleft 5, gaptop 5");
        contentPanel.add(buildGitPreferencesForm(), "gapleft 40, gaptop 35");
        return contentPanel;
    }

    @Override
    protected JComponent createFrameAndContent() {
        // Buttons are added only after the base class has built the frame, with Continue first and
        // then Cancel. Neither button takes keyboard focus.
        JComponent result = super.createFrameAndContent();
        JButton continueButton = SBButtonBuilder.createPrimaryButton().setAction(new ContinueAction()).build();
        continueButton.setFocusable(false);
        this.addButton(continueButton);
        JButton cancelButton = SBButtonBuilder.createSecondaryButton().setAction(new CancelAction()).build();
        cancelButton.setFocusable(false);
        this.addButton(cancelButton);
        return result;
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // Runs after the base handling. For events with this single id, the user is asked to
        // confirm leaving unconfigured, and only a yes disposes the dialog. Unlike Continue,
        // nothing in the pending map is written.
        if (e.getID() == 201 && UISupport.confirm(messages.get("ConfigureGitPreferencesDialog.Confirm.Cancel"),
                GIT_PREFERENCES_ARE_NOT_CONFIGURED)) {
            this.dispose();
        }
    }

    /**
     * The version note is a bold label plus a description with no checkbox, so it records nothing.
     * Each box starts from stored values. The sorting box is checked only when all three ordering
     * settings are true, and the all box only when all seven settings are true.
     */
    private JPanel buildGitPreferencesForm() {
        ListStyleForm editorForm = new ListStyleForm(new MigLayout("wrap, hidemode 3",
                "8[grow,fill]8", "4[grow,fill]4"));
        JLabel useSameVersion = new JLabel(USE_THE_READYAPI_VERSION);
        useSameVersion.setFont(GlobalStyles.Fonts.createSemiboldRegular());
        editorForm.addComponent(useSameVersion);
        editorForm.addComponent(buildDescriptionTextArea(messages.get("ConfigureGitPreferencesDialog.UseSameReadyVersion.Description"), checkBoxDimension));
        addCheckBox(editorForm, ENABLE_THE_PRETTY_PRINT,
                messages.get("ConfigureGitPreferencesDialog.PrettyPrint.Description"),
                settings.getBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES),
                WsdlSettings.PRETTY_PRINT_PROJECT_FILES);
        addCheckBox(editorForm, ENABLE_NORMALIZE_LINE,
                messages.get("ConfigureGitPreferencesDialog.Normalize.LineBreaks.Description"),
                settings.getBoolean(UISettings.LINEBREAK),
                UISettings.LINEBREAK);
        addCheckBox(editorForm, ENABLE_SORTING,
                messages.get("ConfigureGitPreferencesDialog.Sorting.Description"),
                isSortingEnabled(),
                ENABLE_SORTING);
        addCheckBox(editorForm, ENABLE_SHOW_DESCRIPTION,
                messages.get("ConfigureGitPreferencesDialog.ShowDescription.Description"),
                settings.getBoolean(UISettings.SHOW_DESCRIPTIONS),
                UISettings.SHOW_DESCRIPTIONS);
        addCheckBox(editorForm, DISABLE_TEST_HISTORY,
                messages.get("ConfigureGitPreferencesDialog.TestHistory.Description"),
                settings.getBoolean(TestHistorySettings.HISTORY_DISABLED),
                TestHistorySettings.HISTORY_DISABLED);
        // The all box has no description and is added last. Its key is not a setting name.
        addCheckBox(editorForm, ENABLE_ALL,
                null,
                isGitPreferencesEnabled(),
                ENABLE_ALL);
        return editorForm.getPanel();
    }

    private SBMultilineLabel buildDialogDescription() {
        // Clearing the background lets this label show its parent's color instead of the dark
        // color that buildDescriptionTextArea sets.
        SBMultilineLabel textInfo = buildDescriptionTextArea(messages.get("ConfigureGitPreferencesDialog.Description"), new Dimension(750, 100));
        textInfo.setBackground(null);
        return textInfo;
    }

    /**
     * Adds the box and then, if description is non-null, a wrapped description under it. A null
     * description adds only the box.
     */
    private void addCheckBox(ListStyleForm editorForm, String label,
                             String description, boolean selected,
                             String key) {
        JCheckBox checkbox = buildCheckBox(label, selected, key);
        // This box gets a second listener that drives the others. Its own CheckBoxAction
        // records no pending entry.
        if (ENABLE_ALL.equals(key)) {
            checkbox.addActionListener(new ConfigureAllPreferencesAction(editorForm));
        }
        editorForm.addComponent(checkbox);
        if (description != null) {
            editorForm.addComponent(buildDescriptionTextArea(description, checkBoxDimension));
        }
    }

    /**
     * Every box gets a CheckBoxAction with the given key. For the sorting and all boxes that key
     * is the label text rather than a settings key, and CheckBoxAction handles both specially.
     */
    private JCheckBox buildCheckBox(String label, boolean selected, String key) {
        JCheckBox checkBox = ButtonFactory.createCheckBox(label);
        checkBox.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        checkBox.setSelected(selected);
        checkBox.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 12));
        checkBox.addActionListener(new CheckBoxAction(key));
        return checkBox;
    }

    /**
     * Read-only text that wraps at word boundaries and is capped at the given maximum size, on the
     * dialog's dark background.
     */
    private SBMultilineLabel buildDescriptionTextArea(String description, Dimension dimension) {
        SBMultilineLabel textArea = SBMultilineLabelFactory.createDefaultMultilineLabel(description).build();
        textArea.setLineWrap(true);
        textArea.setEditable(false);
        textArea.setWrapStyleWord(true);
        textArea.setMaximumSize(dimension);
        textArea.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        return textArea;
    }

    /**
     * True only if all three ordering settings are true. For example, services and requests true
     * but REST resources false leaves the sorting box unchecked.
     */
    private boolean isSortingEnabled() {
        if (settings.getBoolean(UISettings.ORDER_SERVICES) && settings.getBoolean(UISettings.ORDER_REST_RESOURCES)
                && settings.getBoolean(UISettings.ORDER_REQUESTS)) {
            return true;
        }
        return false;
    }

    /**
     * Copies each pending entry into the settings object, then saves. With an empty map it still
     * saves. If saving throws, the error is logged and shown, and this method does not undo the
     * values already set.
     */
    public void updateSettings() {
        gitSettings.forEach(settings::setBoolean);
        try {
            ApplicationEnvironment.saveSettings();
        } catch (Exception e) {
            Logging.logError(e, "An error occurred when attempting to save your preferences.");
            UISupport.showErrorMessage(e);
        }
    }

    /**
     * Reads the stored settings, not the pending map. It returns true only when all seven settings
     * are true, with the three ordering keys counted separately.
     */
    public static boolean isGitPreferencesEnabled() {
        if (settings.getBoolean(WsdlSettings.PRETTY_PRINT_PROJECT_FILES)
                && settings.getBoolean(UISettings.LINEBREAK)
                && settings.getBoolean(UISettings.ORDER_SERVICES)
                && settings.getBoolean(UISettings.ORDER_REST_RESOURCES)
                && settings.getBoolean(UISettings.ORDER_REQUESTS)
                && settings.getBoolean(UISettings.SHOW_DESCRIPTIONS)
                && settings.getBoolean(TestHistorySettings.HISTORY_DISABLED)) {
            return true;
        }
        return false;
    }

    /**
     * Saves first, so the check below sees the values just written. If all seven are now true the
     * dialog closes at once. Otherwise the user confirms, and the saved changes stay whether or
     * not they confirm.
     */
    class ContinueAction extends AbstractAction {
        ContinueAction() {
            super("Continue");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            updateSettings();
            if (isGitPreferencesEnabled() || UISupport.confirm(messages.get("ConfigureGitPreferencesDialog.Confirm.Cancel"), GIT_PREFERENCES_ARE_NOT_CONFIGURED)) {
                dispose();
            }
        }

    }


    /**
     * Closes after confirmation without applying or saving the pending map.
     */
    class CancelAction extends AbstractAction {
        CancelAction() {
            super("Cancel");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (UISupport.confirm(messages.get("ConfigureGitPreferencesDialog.Confirm.Cancel"), GIT_PREFERENCES_ARE_NOT_CONFIGURED)) {
                dispose();
            }
        }
    }

    /**
     * Records the box's state at the moment of the click, keyed by the setting this box controls.
     */
    class CheckBoxAction extends AbstractAction {
        private final String key;

        CheckBoxAction(String key) {
            this.key = key;

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JCheckBox checkBox = (JCheckBox) e.getSource();
            // The single sorting box writes the same state to all three ordering keys. This keeps
            // them in step, which both isSortingEnabled and isGitPreferencesEnabled require.
            if (key.equals(ENABLE_SORTING)) {
                gitSettings.put(UISettings.ORDER_SERVICES, checkBox.isSelected());
                gitSettings.put(UISettings.ORDER_REST_RESOURCES, checkBox.isSelected());
                gitSettings.put(UISettings.ORDER_REQUESTS, checkBox.isSelected());
            } else if (!key.equals(ENABLE_ALL)) {
                gitSettings.put(key, checkBox.isSelected());
            }

        }
    }

    /**
     * Static, so it works only through the form it is given, not through the dialog.
     */
    static class ConfigureAllPreferencesAction extends AbstractAction {
        private final ListStyleForm editorForm;

        ConfigureAllPreferencesAction(ListStyleForm editorForm) {
            this.editorForm = editorForm;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JCheckBox configureAllCheckBox = (JCheckBox) e.getSource();
            // When selected, it clicks each unchecked box; when cleared, it clicks each checked
            // box. doClick fires each box's CheckBoxAction, so the pending map records every
            // change. The all box already matches the target state, so it is skipped. Labels and
            // description areas are ignored.
            if (configureAllCheckBox.isSelected()) {
                editorForm.getPanelComponents().forEach(component -> {
                    if (component instanceof JCheckBox checkBox && !checkBox.isSelected()) {
                        checkBox.doClick();
                    }
                });
            } else {
                editorForm.getPanelComponents().forEach(component -> {
                    if (component instanceof JCheckBox checkBox && checkBox.isSelected()) {
                        checkBox.doClick();
                    }
                });
            }
        }
    }
}
