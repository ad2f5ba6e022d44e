/*
 * Builds the Swing editor panel for a test step that creates a file and can wait for it to be
 * removed. Each widget is first filled from the model item's getters, and a listener then writes
 * every later edit back through the matching setter. The step's timeout is always stored in
 * milliseconds. A spinner and a precision combo share it: getSpinnerModel converts the stored
 * timeout into the unit of the selected precision, and the spinner listener converts it back.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.jgoodies.binding.PresentationModel;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

public class CreateAndWaitForRemoveTestStepDesktopPanel
        extends ModelItemHeaderDesktopPanel<CreateAndWaitForRemoveFileTestStep> {

    /**
     * Captions and tooltips are looked up by key from this class's message bundle; the four
     * caption constants below are resolved once, when the class loads.
     */
    public final static MessageSupport messages = MessageSupport
            .getMessages(CreateAndWaitForRemoveTestStepDesktopPanel.class);

    private static final String FOLDER_FIELD = messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.Folder.Caption");
    private static final String FILE_NAME_FIELD = messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileName.Caption");
    private static final String FILE_ENCODING_FIELD = messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileEncoding.Caption");
    private static final String FILE_CONTENT_FIELD = messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileContent.Caption");

    /**
     * Assigned in buildViewContainer, so it is null until the view has been built, and each
     * rebuild replaces it.
     */
    private SimpleBindingForm detailsForm;

    public CreateAndWaitForRemoveTestStepDesktopPanel(CreateAndWaitForRemoveFileTestStep modelItem) {
        super(modelItem);
        // Runs after super(modelItem) so that getModelItem already returns the step while the UI
        // is being built.
        buildDesktopPanelUI();
    }

    @Override
    protected Component buildViewContainer() {

        String timePrecision = getModelItem().getTimePrecision();
        // The presentation model wraps a null bean, so no field is bound through it; each widget
        // below is kept in step with the model item by hand.
        PresentationModel<RestParamProperty> paramDetailsModel = new PresentationModel<>(null);
        detailsForm = new SimpleBindingForm(paramDetailsModel);

        detailsForm.addComponent((JComponent) buildHelpButton());

        SBTextField folderName = (SBTextField) detailsForm.appendTextField("folderName", FOLDER_FIELD, messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.Folder.Tooltip"));
        PropertyExpansionUI.addGetDataMenuItem(folderName, getModelItem());
        // The text is set before the listener is attached, so filling in the stored value is not
        // written back as if it were an edit.
        folderName.setText(getModelItem().getFolderPath());
        folderName.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                getModelItem().setFolderPath(folderName.getText());
            }
        });

        detailsForm.addButtonWithoutLabelToTheRight(messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Buttons.Folder"),
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // A null result means the dialog was cancelled, and both the field and the
                        // model stay unchanged.
                        File currentFile = UISupport.getFileDialogs().openDirectory(this, null,
                                SwingFileDialogs.getDefaultDirectory());
                        if (currentFile != null) {
                            folderName.setText(currentFile.getAbsolutePath());
                            getModelItem().setFolderPath(currentFile.getAbsolutePath());
                        }
                    }
                });

        SBTextField fileName = (SBTextField) detailsForm.appendTextField("fileName", FILE_NAME_FIELD, messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileName.Tooltip"));

        PropertyExpansionUI.addGetDataMenuItem(fileName, getModelItem());
        fileName.setText(getModelItem().getFileName());
        fileName.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                getModelItem().setFileName(fileName.getText());
            }
        });

        JComboBox encodingsCombo = detailsForm.appendComboBox("encodingsCombo", FILE_ENCODING_FIELD, getModelItem().getAvailableEncodings(), "");
        // The stored encoding is selected before the listener is added, so this initial selection
        // does not call setFileEncoding.
        encodingsCombo.setSelectedItem(getModelItem().getFileEncoding());

        encodingsCombo.addActionListener((e) -> getModelItem().setFileEncoding(encodingsCombo.getSelectedItem().toString()));

        SBTextArea fileContent = detailsForm.appendTextArea("fileContent", FILE_CONTENT_FIELD, messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileContent.Tooltip"));
        PropertyExpansionUI.addGetDataMenuItem(fileContent, getModelItem());
        fileContent.setText(getModelItem().getFileContent());
        fileContent.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                getModelItem().setFileContent(fileContent.getText());
            }
        });

        JCheckBox checkBoxOverwriteExisting = detailsForm.appendCheckBox(messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Checkboxes.Overwrite"), "", false);
        // The checkbox's initial state comes from the step, and the listener below then keeps the
        // overwrite flag in step with each click.
        checkBoxOverwriteExisting.setSelected(getModelItem().getOverwrite());

        checkBoxOverwriteExisting.addActionListener((e) -> getModelItem().setOverwrite(checkBoxOverwriteExisting.isSelected()));

        final JSpinner spinner = TextFieldFactory.createSpinner(getSpinnerModel(timePrecision));
        spinner.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent evt) {

                // Any precision other than the first two leaves the timeout untouched. Example:
                // spinner value 5 with the first precision stores 5000, and with the second
                // precision it stores 5.
                JSpinner js = (JSpinner) evt.getSource();
                // the first precision shows seconds, the timeout is stored in milliseconds
                if (getModelItem().getTimePrecision().equals(getModelItem().getTimePrecisionNames()[0])) {
                    // The spinner value is a Number, and it is parsed back to an Integer through
                    // its string form.
                    Integer newValue = Integer.valueOf(js.getValue().toString());
                    newValue = newValue * 1000;
                    getModelItem().setTimeout(newValue);
                }

                if (getModelItem().getTimePrecision().equals(getModelItem().getTimePrecisionNames()[1])) {
                    Integer newValue = Integer.valueOf(js.getValue().toString());
                    getModelItem().setTimeout(newValue);
                }
            }
        });

        JCheckBox checkBox = detailsForm.appendCheckBox(messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Checkboxes.Wait"), "", true);
        checkBox.setSelected(getModelItem().getWaitForDeleting());

        // The timeout spinner is editable only while waiting for deletion is ticked, and the
        // checkbox listener keeps the two in step.
        spinner.setEnabled(checkBox.isSelected());

        checkBox.addActionListener((e) -> {
            getModelItem().setWaitForDeleting(checkBox.isSelected());
            spinner.setEnabled(checkBox.isSelected());
        });


        // When the precision changes, the choice is stored and the spinner gets a new model built
        // from the stored millisecond timeout. Example: a timeout of 5000 shows as 5 with step 1
        // under the first precision, and as 5000 with step 100 under the second.
        JComboBox periodsCombo = SBComboBoxFactory.small()
                .items(getModelItem().getTimePrecisionNames())
                .accessibleName("CreateAndWaitForRemoveTestStepDesktopPanel.TimePrecision")
                .selectedItem(timePrecision)
                .actionListener((e) -> {
                    // The combo holds the precision names from the step, so the selected item is
                    // cast straight to String.
                    String selectedPrecision = (String) ((JComboBox) e.getSource()).getSelectedItem();
                    getModelItem().setTimePrecision(selectedPrecision);
                    spinner.setModel(getSpinnerModel(selectedPrecision));
                })
                .build();

        // Installs a model built from the timeout as it stands at this point, after the combo has
        // been created with the precision read at the start of the method.
        spinner.setModel(getSpinnerModel(timePrecision));

        // The spinner and the precision combo sit side by side in one horizontal row,
        // left-aligned, with a fixed 5-pixel gap between them.
        JPanel panel = new SBPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.removeAll();
        panel.add(spinner);
        spinner.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(periodsCombo);
        periodsCombo.setAlignmentX(Component.LEFT_ALIGNMENT);

        panel.revalidate();

        // The row's caption is fixed text rather than a message-bundle key.
        detailsForm.append("Wait for deleting", panel);

        JPanel contentPanel = detailsForm.getPanel();
        contentPanel.setBorder(createViewContainerBorder());
        return contentPanel;
    }

    @Override
    protected Component buildToolbar() {
        // No toolbar is returned; the help button is placed at the top of the form instead.
        return null;
    }

    /**
     * Glue before the fixed button pushes it to the right edge of the toolbar; the button opens
     * the online help page for the create-file step.
     */
    protected Component buildHelpButton() {
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addGlue();
        JButton helpButton = UISupport.createToolbarButton(new ShowOnlineHelpAction("/soapui/steps/create-file.html"));
        toolbar.addFixed(helpButton);
        return toolbar;
    }

    /**
     * Under the first precision, the value and the maximum are divided by 1000 with integer
     * division, so a timeout of 2500 shows as 2, and the next spinner change would store 2000.
     * Otherwise the raw millisecond values are used with a step of 100. The timeout must lie
     * between 0 and the converted maximum, or the SpinnerNumberModel constructor throws
     * IllegalArgumentException.
     */
    SpinnerNumberModel getSpinnerModel(String timePrecision) {

        if (timePrecision.equals(getModelItem().getTimePrecisionNames()[0])) {
            return new SpinnerNumberModel(getModelItem().getTimeout() / 1000, 0, getModelItem().getMaxWaitingTimePeriod() / 1000, 1);
        } else {
            return new SpinnerNumberModel(getModelItem().getTimeout(), 0, getModelItem().getMaxWaitingTimePeriod(), 100);
        }
    }
}
