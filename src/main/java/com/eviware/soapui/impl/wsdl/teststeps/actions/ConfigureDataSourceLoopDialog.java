/*
 * Defines a modal-style dialog with two searchable combo boxes, one for a data source step and one
 * for a target step, plus a discard-results checkbox. The caller fills each combo box's list
 * through the option setters. It then preselects values and reads the choices back through the
 * getters. The combo boxes and checkbox are only created in buildContent, so the option setters,
 * which call initLayout, must run before any getter or selection setter. The help link panel is
 * replaced with a single icon button that opens the data source loop help page.
 */
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.checkbox.SBCheckBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConfigureDataSourceLoopDialog extends ReadyApiBaseDialog {

    /**
     * Texts come from the message bundle of ConfigureDataSourceLoopStepAction, so the keys below
     * live with that action.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(ConfigureDataSourceLoopStepAction.class);
    private static final String DIALOG_TITLE = messages.get("ConfigureDataSourceLoopStepAction.Form.Name");
    private static final String DATA_SOURCE_STEP_LABEL = messages.get("ConfigureDataSourceLoopStepAction.Form.DataSourceField.Name");
    private static final String TARGET_STEP_LABEL = messages.get("ConfigureDataSourceLoopStepAction.Form.TargetStepField.Name");
    private static final String DISCARD_RESULTS_TEXT = messages.get("ConfigureDataSourceLoopStepAction.Form.DiscardField.Description");
    private static final String DATA_SOURCE_COMBOBOX_NAME = messages.get("ConfigureDataSourceLoopStepAction.Form.DataSourceField.Description");
    private static final String TARGET_STEP_COMBOBOX_NAME = messages.get("ConfigureDataSourceLoopStepAction.Form.TargetStepField..Description");
    private SBComboBox<Object> dataSourceStepComboBox;
    private SBComboBox<Object> targetStepComboBox;
    private SBCheckBox discardResultsCheckBox;
    /**
     * The models exist from construction, so options can be loaded into them independently of when
     * the combo boxes are built.
     */
    private final DefaultComboBoxModel<Object> dataSourceStepModel = new DefaultComboBoxModel<>();
    private final DefaultComboBoxModel<Object> targetStepModel = new DefaultComboBoxModel<>();

    public ConfigureDataSourceLoopDialog() {
        super(DIALOG_TITLE, new Dimension(500, 320));
    }

    @Override
    public boolean initLayout() {
        // The help button is swapped in only when the base layout reports success.
        boolean initialized = super.initLayout();
        if (initialized) {
            configureHelpButton();
        }
        return initialized;
    }

    private void configureHelpButton() {
        // Clears whatever the base dialog put in the help panel, so it ends up holding only this
        // help button.
        helpLinkPanel.removeAll();
        SBButton helpButton = SBButtonBuilder.createIconButton(new ShowOnlineHelpAction("/soapui/steps/data-source-loop.html"))
                .build();
        helpLinkPanel.add(helpButton);
        helpLinkPanel.setVisible(true);
    }

    public JComponent buildContent() {
        // One column with 24 px side insets. The five rows are the data source label, its combo
        // box, the target label, its combo box and the checkbox; there is a 4 px gap under each
        // label and an 8 px gap before the next group.
        JPanel content = new SBPanel(new MigLayout("wrap, hidemode 3",
            "24[grow, fill]24",
            "24[]4[]8[]4[]8[]24"));
        content.add(SBLabelFactory.createBodyTextNeutral1Label(DATA_SOURCE_STEP_LABEL).build());
        dataSourceStepComboBox = SBComboBoxFactory.medium().model(dataSourceStepModel).
                accessibleName(DATA_SOURCE_COMBOBOX_NAME).searchable(true).build();
        // The h 40! constraint fixes the combo box height at exactly 40 px.
        content.add(dataSourceStepComboBox, "h 40!");
        content.add(SBLabelFactory.createBodyTextNeutral1Label(TARGET_STEP_LABEL).build());
        targetStepComboBox = SBComboBoxFactory.medium().model(targetStepModel).accessibleName(TARGET_STEP_COMBOBOX_NAME).
                searchable(true).build();
        content.add(targetStepComboBox, "h 40!");
        discardResultsCheckBox = ButtonFactory.createCheckBox(DISCARD_RESULTS_TEXT);
        content.add(discardResultsCheckBox, "gaptop 8");
        // The cancel button must be added first, because the line after reads the cancelButton
        // width to size OK to match.
        addCancelButton(ButtonSize.MEDIUM);
        JButton okButton = addDefaultButton(ButtonSize.MEDIUM);
        okButton.setPreferredSize(new Dimension(cancelButton.getPreferredSize().width, okButton.getPreferredSize().height));
        return content;
    }

    public void setDataSourceStepOptions(List<String> options) {
        // initLayout makes sure the dialog content exists before the models are refilled; each
        // call replaces the old list entirely and keeps duplicates as given.
        initLayout();
        dataSourceStepModel.removeAllElements();
        dataSourceStepModel.addAll(options);
    }

    public void setTargetStepOptions(List<String> options) {
        initLayout();
        targetStepModel.removeAllElements();
        targetStepModel.addAll(options);
    }

    public String getDataSourceStep() {
        Object selected = dataSourceStepComboBox.getSelectedItem();
        // Returns null when nothing is selected, such as with an empty option list.
        return selected != null ? selected.toString() : null;
    }

    public void setDataSourceStep(String step) {
        // A null step leaves the current selection untouched, so an unset value on the loop step
        // does not clear the combo box.
        if (step != null) {
            dataSourceStepComboBox.setSelectedItem(step);
        }
    }

    public String getTargetStep() {
        Object selected = targetStepComboBox.getSelectedItem();
        return selected != null ? selected.toString() : null;
    }

    public void setTargetStep(String step) {
        if (step != null) {
            targetStepComboBox.setSelectedItem(step);
        }
    }

    /**
     * Reads the checkbox created in buildContent, so this fails if the content has not been built
     * yet.
     */
    public boolean isDiscardResults() {
        return discardResultsCheckBox.isSelected();
    }

    public void setDiscardResults(boolean discard) {
        discardResultsCheckBox.setSelected(discard);
    }
}
