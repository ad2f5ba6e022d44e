/*
 * Shows a data source's property names as a list under a toolbar for adding, renaming, clearing,
 * importing, moving and removing them, and keeps button enablement in step with the selection and
 * list contents. Every edit goes to the DataSourceContainer, directly or through its
 * PropertyImporter; the JList only reads the supplied PropertyListModel. When the data source is a
 * DataGeneratorDataSource, the panel registers itself as its property-list provider and passes on
 * each selected property. Rows can also be reordered by dragging, which tracks the selected index
 * from mouse press through drags to release. F9 adds a property under a prompted name and F2
 * triggers rename.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourcePropertyListProvider;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.PropertyImporter;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.google.common.base.Joiner;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.soapui.ui.components.panels.PanelFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang3.StringUtils;

public class DataSourcePropertiesPanel extends SBPanel implements DataSourcePropertyListProvider {
    private static final MessageSupport messages = MessageSupport.getMessages(DataSourcePropertiesPanel.class);

    private final DataSourceContainer dataSourceContainer;
    private final PropertyImporter propertyImporter;
    private final PropertyListModel listModel;
    private final JList<String> propertyList;
    /**
     * Wraps the scroll pane; updateCTAState switches between the list and a call-to-action
     * offering the add action.
     */
    private CallToActionPanelHelper callToActionPropertiesHelper;
    /**
     * Assigned by buildToolbar, so it is still null until the constructor has built the toolbar.
     */
    private AbstractAction propertiesDefaultAction;
    private JButton addButton;
    private JButton removeButton;
    private JButton importPropertiesButton;
    private JButton clearPropertiesButton;
    private JButton renameButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private JXToolBar toolbar;

    /**
     * Row selected at mouse press or at the last drag step; -1 between drag gestures.
     */
    private int previousIndex = -1;

    public DataSourcePropertiesPanel(DataSourceContainer dataSourceContainer, PropertyListModel listModel) {
        super(new BorderLayout());
        this.dataSourceContainer = dataSourceContainer;
        this.listModel = listModel;
        this.propertyList = new JList<String>(listModel);
        // The importer works on the same container, so imported and cleared properties change the
        // same model this panel edits.
        this.propertyImporter = new PropertyImporter(dataSourceContainer);
        if (dataSourceContainer.getDataSource() instanceof DataGeneratorDataSource) {
            DataGeneratorDataSource source = (DataGeneratorDataSource) dataSourceContainer.getDataSource();
            source.setPropertyListProvider(this);
        }

        SBLabel propertiesTitle = SBLabelFactory.createBoldLabel(messages.get("DataSourcePropertiesPanel.Panel.Properties"))
                .labelSize(LabelSize.SMALL).build();
        propertiesTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));

        // Must run before the call-to-action helper is built and before the selection listener
        // fires, since it assigns propertiesDefaultAction and every button field those use.
        JXToolBar toolbar = buildToolbar();
        SBPanel headerPanel = new SBPanel(new BorderLayout());
        headerPanel.add(propertiesTitle, BorderLayout.NORTH);
        headerPanel.add(toolbar, BorderLayout.CENTER);
        SBPanel separatorWrapper = new SBPanel(new BorderLayout());
        separatorWrapper.setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));
        separatorWrapper.add(new JSeparator(), BorderLayout.CENTER);
        headerPanel.add(separatorWrapper, BorderLayout.SOUTH);

        add(headerPanel, BorderLayout.NORTH);

        CommonJScrollPane scrollPane = new CommonJScrollPane(propertyList);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        callToActionPropertiesHelper = new CallToActionPanelHelper(messages.get("DataSourcePropertiesPanel.CTA.PropList.Text"),
                propertiesDefaultAction, messages.get("DataSourcePropertiesPanel.CTA.PropList.ButtonText"), scrollPane, false);
        add(callToActionPropertiesHelper.getComponent(), BorderLayout.CENTER);

        setBorder(PanelFactory.buildBorder(UIManager.getInt("Panel.arcRadius")));

        propertyList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Ignores intermediate events while a selection is still being dragged out, acting
                // only on the settled one.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                int ix = propertyList.getSelectedIndex();

                // With three rows and row 2 selected: remove and rename on, up on (2 > 0), down
                // off (2 < 2 is false); with no selection ix is -1 and all four are off.
                removeButton.setEnabled(ix != -1);
                renameButton.setEnabled(ix != -1);
                moveUpButton.setEnabled(ix > 0);
                moveDownButton.setEnabled(ix >= 0 && ix < propertyList.getModel().getSize() - 1);
                // Clear depends on the container's property count, not on the selection.
                clearPropertiesButton.setEnabled(hasProperties());

                if (dataSourceContainer.getDataSource() instanceof DataGeneratorDataSource) {
                    DataGeneratorDataSource typeSwitcher = (DataGeneratorDataSource) dataSourceContainer.getDataSource();
                    // The selected value is null once the selection is cleared, so the generator
                    // is only switched while a row is selected.
                    if (propertyList.getSelectedValue() != null) {
                        typeSwitcher.switchTo(propertyList.getSelectedValue());
                        typeSwitcher.setLastSelectedProperty(ix);
                    }
                }

            }
        });

        propertyList.addMouseListener(new DSPropListMouseListener());
        propertyList.addMouseMotionListener(new DSPropListMouseMotionListener());
        propertyList.addKeyListener(new DSPropListKeyListener());
    }

    @Override
    public JList getPropertyList() {
        return propertyList;
    }

    /**
     * Touches only the remove button; the other buttons keep whatever state they were created or
     * last set with.
     */
    public void initPropertiesEditorState() {
        removeButton.setEnabled(propertyList.getSelectedIndex() != -1);
    }

    /**
     * This enables the clear, remove and rename buttons whenever the list has entries, whatever
     * the selection. The move buttons follow the selected row, as in the selection listener.
     */
    public void updatePropertiesEditorState() {

        boolean hasData = hasData();
        int ix = propertyList.getSelectedIndex();

        clearPropertiesButton.setEnabled(hasData);
        removeButton.setEnabled(hasData);
        renameButton.setEnabled(hasData);
        moveUpButton.setEnabled(ix > 0);
        moveDownButton.setEnabled(ix >= 0 && ix < listModel.getSize() - 1);
    }

    /**
     * Counts rows in the list model, whereas hasProperties asks the container.
     */
    public boolean hasData() {
        if (listModel.getSize() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void updateCTAState() {
        if (callToActionPropertiesHelper != null) {
            // The list is shown only when the model has at least one row; otherwise the
            // call-to-action takes its place.
            callToActionPropertiesHelper.showContentPanel(listModel.getSize() > 0);
        }
    }

    public void selectLastVisibleProperty() {
        // Selects the last entry, which is the property just appended, and scrolls it into view.
        propertyList.setSelectedIndex(listModel.getSize() - 1);
        propertyList.ensureIndexIsVisible(listModel.getSize() - 1);
    }

    private boolean hasProperties() {
        if (dataSourceContainer.getPropertyCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * None of the three extra callbacks is called in this panel; it reads names only through the
     * ListModel part.
     */
    public interface PropertyListModel extends ListModel<String> {
        void nameAdded();

        void nameRemoved();

        void refresh();
    }

    private JXToolBar buildToolbar() {
        // Kept in a field so getMinimumRequiredWidth can measure it; buttons are added left to
        // right in the order built here, with a related gap between each.
        toolbar = UISupport.createSmallToolbar();
        this.propertiesDefaultAction = new AddPropertyAction();
        addButton = UISupport.createToolbarButton(this.propertiesDefaultAction);
        toolbar.add(addButton);
        toolbar.addRelatedGap();

        renameButton = UISupport.createToolbarButton(new RenameAction(), false);
        toolbar.add(renameButton);
        toolbar.addRelatedGap();

        ClearPropertiesAction clearPropertiesAction = new ClearPropertiesAction();
        clearPropertiesButton = UISupport.createToolbarButton(clearPropertiesAction);
        toolbar.add(clearPropertiesButton);
        toolbar.addRelatedGap();

        importPropertiesButton = UISupport.createToolbarButton(new ImportPropertiesAction(), true);
        toolbar.add(importPropertiesButton);
        toolbar.addRelatedGap();

        this.moveUpButton = UISupport.createToolbarButton(new MovePropertyUpAction(), false);
        toolbar.add(moveUpButton);
        toolbar.addRelatedGap();

        this.moveDownButton = UISupport.createToolbarButton(new MovePropertyDownAction(), false);
        toolbar.add(moveDownButton);
        toolbar.addRelatedGap();

        removeButton = UISupport.createToolbarButton(new RemovePropertyAction());
        toolbar.add(removeButton);

        return toolbar;
    }

    public int getMinimumRequiredWidth() {
        // Reports 0 until buildToolbar has run.
        return toolbar != null ? toolbar.getPreferredSize().width : 0;
    }

    private class AddPropertyAction extends AbstractSwingAction<WsdlDataSourceTestStep> {
        public AddPropertyAction() {
            super("", messages.get("DataSourcePropertiesPanel.Button.AddsNewProperty"), "/add_item.svg");
        }

        @Override
        public void actionPerformed(ActionEvent event, WsdlDataSourceTestStep modelItem) {
            // Nothing is added when the prompt is cancelled or left blank; a valid name is added
            // and the last row is selected.
            String name = promptUserForPropertyName(messages.get("DataSourcePropertiesPanel.Dialog.AddProperty"),
                    messages.get("DataSourcePropertiesPanel.Dialog.AddPropertyName"), "");
            if (StringUtils.isBlank(name)) {
                return;
            }
            dataSourceContainer.addProperty(name);
            selectLastVisibleProperty();
        }
    }

    private final class RenameAction extends AbstractAction {
        public RenameAction() {
            putValue(Action.SMALL_ICON, ImagePath.themed("/rename.svg"));
            putValue(Action.SHORT_DESCRIPTION, messages.get("DataSourcePropertiesPanel.Button.RenameProperty"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A no-op without a selection; the prompt is prefilled with the current name.
            Object selectedValue = propertyList.getSelectedValue();
            if (selectedValue == null) {
                return;
            }
            String oldName = selectedValue.toString();
            String newName = promptUserForPropertyName(messages.get("DataSourcePropertiesPanel.Dialog.RenameProperty"),
                    messages.get("DataSourcePropertiesPanel.Dialog.SpecifyPropertyName"), oldName);
            if (StringUtils.isBlank(newName)) {
                return;
            }
            // Reached only with a non-blank name that passed isValidPropertyName.
            dataSourceContainer.renameProperty(oldName, newName);
        }
    }

    /**
     * Repeats the prompt until the answer is blank, cancelled or valid. Each round shows the
     * current description and prefills the last answer; the container's validation returns blank
     * for a valid name or an error text, which becomes the next round's description. Example: " id
     * " is trimmed to "id"; if validation returns a message, the dialog reopens showing it with
     * "id" prefilled.
     */
    private String promptUserForPropertyName(String dialogCaption, String dialogDescription, String defaultValue) {
        String name = defaultValue;
        do {
            name = UISupport.prompt(dialogDescription, dialogCaption, name);
            if (StringUtils.isBlank(name)) {
                // Returns the blank or null answer as is, so callers test with isBlank rather than
                // for null.
                return name;
            }

            // Trimming before validation means the stored name never has surrounding spaces.
            name = name.trim();
            dialogDescription = dataSourceContainer.isValidPropertyName(name);
        } while (StringUtils.isNotBlank(dialogDescription));
        return name;
    }

    private class ImportPropertiesAction extends AbstractSwingAction<WsdlDataSourceTestStep> {
        public ImportPropertiesAction() {
            super("", messages.get("DataSourcePropertiesPanel.Button.Hint.ImportProperties"),
                    ImagePath.themed("/import_from_file.svg"));
        }

        @Override
        public synchronized void actionPerformed(ActionEvent event, WsdlDataSourceTestStep modelItem) {
            addMultipleProperties(true);
        }
    }

    private void addMultipleProperties(boolean showFileDialog) {
        propertyImporter.addMultipleProperties(showFileDialog);
        // After an import the first row is selected.
        propertyList.setSelectedIndex(0);
    }

    private class ClearPropertiesAction extends AbstractSwingAction<WsdlDataSourceTestStep> {
        public ClearPropertiesAction() {
            super("", messages.get("DataSourcePropertiesPanel.Button.Hint.ClearProperties"),
                    ImagePath.themed("/clear_item.svg"));
        }

        @Override
        public synchronized void actionPerformed(ActionEvent event, WsdlDataSourceTestStep modelItem) {
            clearProperties();
        }

    }

    private boolean clearProperties() {
        // The action at the call site ignores the returned flag.
        return propertyImporter.clearProperties();
    }

    private class MovePropertyUpAction extends AbstractAction {
        public MovePropertyUpAction() {
            putValue(Action.SMALL_ICON, ImagePath.themed("/move_up.svg"));
            putValue(Action.SHORT_DESCRIPTION, messages.get("DataSourcePropertiesPanel.Button.MovePropertyUp"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int ix = propertyList.getSelectedIndex();
            if (ix != -1) {
                // Relies on the list rows being in the container's order, so row ix names
                // getPropertyNames()[ix]. Example: ix = 2 moves that property to position 1 and
                // the selection follows to row 1.
                dataSourceContainer.moveProperty(dataSourceContainer.getPropertyNames()[ix], ix - 1);
                propertyList.setSelectedIndex(ix - 1);
                propertyList.ensureIndexIsVisible(propertyList.getSelectedIndex());
            }
        }
    }

    private class MovePropertyDownAction extends AbstractAction {
        public MovePropertyDownAction() {
            putValue(Action.SMALL_ICON, ImagePath.themed("/move_down.svg"));
            putValue(Action.SHORT_DESCRIPTION, messages.get("DataSourcePropertiesPanel.Button.MovePropertyDown"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int ix = propertyList.getSelectedIndex();
            if (ix != -1) {
                // Mirrors moving up: ix = 0 moves the first property to position 1 and selects row
                // 1.
                dataSourceContainer.moveProperty(dataSourceContainer.getPropertyNames()[ix], ix + 1);
                propertyList.setSelectedIndex(ix + 1);
                propertyList.ensureIndexIsVisible(propertyList.getSelectedIndex());
            }
        }
    }

    /**
     * Runs on each drag event and on release. By then the list's own mouse handling has moved the
     * selection under the pointer, so a changed index means the property that sat at previousIndex
     * should move there. Example: press on row 1, drag onto row 3; the property at 1 moves to 3,
     * row 3 is reselected and previousIndex becomes 3 for the next step.
     */
    private void swapDSProps() {

        int currentIndex = propertyList.getSelectedIndex();

        if (currentIndex != previousIndex) {
            String propNameToMove = dataSourceContainer.getPropertyNames()[previousIndex];
            dataSourceContainer.moveProperty(propNameToMove, currentIndex);
            // Reselects the row where the moved property now sits.
            propertyList.setSelectedIndex(currentIndex);
        }

        // Recorded even when nothing moved, so each step compares against the latest position.
        previousIndex = currentIndex;
    }

    private class RemovePropertyAction extends AbstractSwingAction<WsdlDataSourceTestStep> {
        public RemovePropertyAction() {
            super("", messages.get("DataSourcePropertiesPanel.Button.RemoveProperty"), "/remove.svg");
        }

        @Override
        public void actionPerformed(ActionEvent event, WsdlDataSourceTestStep modelItem) {
            // Handles multi-row selection; the confirmation lists the names joined by commas, for
            // example "a, b".
            List<String> namesToRemove = propertyList.getSelectedValuesList();
            if (namesToRemove == null || namesToRemove.isEmpty()) {
                return;
            }
            if (UISupport.confirm(String.format(messages.get("DataSourcePropertiesPanel.Dialog.RemovePropertyName"),
                    Joiner.on(", ").join(namesToRemove)), messages.get("DataSourcePropertiesPanel.Dialog.RemoveProperty"))) {
                removeProperties(namesToRemove);
            }
            // Selection is reset to the first visible row whether or not removal was confirmed.
            propertyList.clearSelection();
            propertyList.setSelectedIndex(propertyList.getFirstVisibleIndex());
        }
    }

    private void removeProperties(List<String> propertyNames) {
        if (propertyNames != null) {
            try {
                // The finally block restores the cursor even if removal throws.
                UISupport.setHourglassCursor();
                dataSourceContainer.removeProperties(propertyNames);
            } finally {
                UISupport.resetCursor();
            }
        }
    }

    //Drag & drop implementation:
    private final class DSPropListMouseMotionListener implements MouseMotionListener {
        @Override
        public void mouseDragged(MouseEvent e) {
            swapDSProps();
        }

        @Override
        public void mouseMoved(MouseEvent e) {
        }
    }

    private final class DSPropListMouseListener implements MouseListener {
        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Records the row where a drag gesture starts.
            previousIndex = propertyList.getSelectedIndex();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            swapDSProps();
            // Reset so a later release or drag starts from a fresh press.
            previousIndex = -1;
        }

        @Override
        public void mouseEntered(MouseEvent e) {

        }

        @Override
        public void mouseExited(MouseEvent e) {
        }
    }

    private final class DSPropListKeyListener implements KeyListener {

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_F9) {
                // Consumed so the list does not also handle the key.
                e.consume();

                // Prefilled with the selected name, or empty when nothing is selected.
                String name = UISupport.prompt(
                        messages.get("DataSourcePropertiesPanel.Dialog.AddClonePropertyName"),
                        messages.get("DataSourcePropertiesPanel.Dialog.CloneProperty"),
                        propertyList.getSelectedValue());

                if (name != null && name.trim().length() > 0) {
                    // Loops until a name validates and is added, or the prompt is cancelled
                    // (null); each invalid name reopens the dialog with the error text as its
                    // message and the rejected name prefilled.
                    do {
                        String errorMessage = dataSourceContainer.isValidPropertyName(name);
                        if (StringUtils.isBlank(errorMessage)) {
                            dataSourceContainer.addProperty(name);
                            // Refreshes the buttons, since the list now has at least one row.
                            updatePropertiesEditorState();
                            break;
                        } else {
                            name = UISupport.prompt(
                                    errorMessage,
                                    messages.get("DataSourcePropertiesPanel.Dialog.AddProperty"),
                                    name);
                        }
                    } while (name != null);
                }
            }
            if (e.getKeyCode() == KeyEvent.VK_F2) {
                // Goes through the button, so rename runs only while that button is enabled.
                renameButton.doClick();
                e.consume();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {

        }
    }
}
