/*
 * Swing dialog for editing a smart assertion on a message, in either received-data or
 * received-metadata mode, over one shared DataAndMetadataContent. The constructor picks the mode
 * and decides whether only an empty-state panel is shown. buildContent stacks a type selector
 * above a content area, and createFrameAndContent adds the bottom buttons. Each load goes through
 * a Supplier passed in that fills the content; repopulate then feeds the stored original message
 * into the outline tree, and reconfigure reselects and recompares inside a progress dialog. Type
 * switches, content property changes and the load actions refresh the content area at panel index
 * 1, so buildContent must have run first.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.assertion.datametadata.DataType;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscriberStep;
import com.eviware.soapui.impl.support.components.ResponseXmlDocument;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.AbstractContentTree;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.AssertionMode;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.DataAndMetadataContentTreeCreator;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.DataAndMetadataXmlContentTree;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.ValidValueCellEditor;
import com.eviware.soapui.impl.wsdl.teststeps.common.MetadataUtils;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ProgressDialog;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.google.protobuf.Descriptors;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.emptystatepanel.EmptyStatePanelBuilder;
import com.welvitro.soapui.ui.components.emptystatepanel.advicepanel.AdvicePanelBuilder;
import com.welvitro.soapui.ui.components.toolbar.ToolbarButton;
import com.welvitro.soapui.ui.components.toolbar.ToolbarButtonBuilder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.JXTable;

/**
 * Also a PropertyChangeListener, so a content object replaced on the assertion rebuilds the tree
 * once the dialog is registered as a listener.
 */
public class DataAndMetadataAssertionDialog extends ReadyApiBaseDialog implements PropertyChangeListener {

    private static final String DIALOG_TITLE = "Smart Assertion";
    private static final String LOAD_FROM_TRANSACTION_BUTTON = "Load from Transaction";
    private static final String LOAD_FROM_SCHEMA_BUTTON = "Load from Schema";
    private static final String CLEAR_BUTTON = "Clear";
    private static final String SAVE_BUTTON = "Save";
    private static final String LOAD_FROM_SCHEMA_BUTTON_TOOLTIP = "The API doesn't contain a suitable schema";
    private static final String HELP_LINK_TEXT = "Learn about Assertions";
    private static final String HELP_LINK_URL = "/testing/assertions/reference/property/smart-assertion.html";
    private static final String DATA_TYPE_COMBOBOX_LABEL = "Type";
    private static final String DATA_TYPE_COMBOBOX_PROMPT_LABEL = "After changing the assertion type, all the entered data will be lost.";
    private static final String EMPTY_STATE_PANEL_DESCRIPTION = "No assertion yet";
    private static final String MULTI_MESSAGE_EMPTY_STATE_PANEL_ADVICE = "Execute a test step, then select a message to add an assertion.";
    private static final String SINGLE_MESSAGE_EMPTY_STATE_PANEL_ADVICE = "Execute a test to add assertions.";
    private static final String COMBOBOX_ACCESSIBLE_NAME = "DataAndMetadataAssertionTypeCombobox";
    /**
     * Row constraints for the content area: the toolbar variant reserves a fixed 32-pixel row for
     * the metadata toolbar above the growing tree row.
     */
    private static final String WITH_TOOLBOX_LAYOUT_CONSTRAINTS = "0[32!]0[grow, fill]0";
    private static final String WITHOUT_TOOLBOX_LAYOUT_CONSTRAINTS = "0[grow, fill]0";
    private static final String RECONFIGURE_ASSERTION_QUESTION_MESSAGE = "Do you want to reconfigure your assertion from the current response?";
    private static final String RECONFIGURE_ASSERTION_CONFIRM_DIALOG_TITLE = "Reconfigure Assertion";
    /**
     * buildContent adds the type panel first and the content area second, so the content area sits
     * at index 1; recreateContentPanel swaps whatever is there.
     */
    private static final int CONTENT_TREE_PANEL_INDEX = 1;
    private static final Dimension DEFAULT_DIALOG_SIZE = new Dimension(1000, 580);
    private static final int DATA_TYPE_COMBOBOX_WIDTH = 400;

    private DataAndMetadataContent messageContent;
    /**
     * Each supplier fills messageContent and returns a Boolean telling whether it succeeded; any
     * of them may be null when that source is unavailable.
     */
    private final Supplier populateFromTransactionAction;
    private final Supplier populateFromSchemaAction;
    private final Supplier populateFromDefaultMetadataAction;
    /**
     * Supplier used by the next repopulate call; null until the combobox or a load action picks
     * one, and it keeps its last value after that.
     */
    private Supplier populateAction = null;
    private AddMetadataAction addMetadataAction;
    private RemoveMetadataAction removeMetadataAction;
    /**
     * When true the content area shows the empty-state table instead of an outline tree, and Load
     * from Transaction, Clear and Save start disabled.
     */
    private boolean withEmptyState;
    private final Assertable assertable;
    /**
     * Outline tree for the current content; stays null while only the empty state has been built,
     * which populateTree and dispose check for.
     */
    private AbstractOutlineTreeTable tree;
    private AssertionMode assertionMode;
    private JButton loadFromTransactionButton;
    private JButton loadFromSchemaButton;
    private JButton clearButton;
    private JButton saveButton;
    private JPanel contentPanel;

    public DataAndMetadataAssertionDialog(DataAndMetadataContent messageContent, Assertable assertable,
                                          Supplier populateFromReceivedDataAction, Supplier populateFromSchemaAction,
                                          Supplier populateFromDefaultMetadataAction) {

        super(DIALOG_TITLE, DEFAULT_DIALOG_SIZE, HELP_LINK_TEXT, HELP_LINK_URL);
        // Without content the dialog falls back to received-data mode.
        this.assertionMode = messageContent != null ?
                messageContent.getAssertionMode() :
                AssertionMode.RECEIVED_DATA;
        this.messageContent = messageContent;
        this.populateFromTransactionAction = populateFromReceivedDataAction;
        this.populateFromSchemaAction = populateFromSchemaAction;
        this.populateFromDefaultMetadataAction = populateFromDefaultMetadataAction;
        this.assertable = assertable;
        // Example: content in data mode with no transaction supplier gives the empty state, while
        // the same content in metadata mode gets a tree.
        this.withEmptyState = messageContent == null ||
                (assertionMode == AssertionMode.RECEIVED_DATA && populateFromReceivedDataAction == null);
    }

    public JComponent buildContent() {
        contentPanel = new SBPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]0[grow,fill]0"));

        contentPanel.add(createDataTypePanel());

        if (withEmptyState) {
            contentPanel.add(createEmptyStatePanel());
        } else {
            contentPanel.add(createContentTreePanel());
            // Content that has never been configured is reconfigured once right away; reconfigure
            // then marks it configured, so a later build skips this.
            if (!messageContent.isConfigured()) {
                reconfigure();
            }
        }

        return contentPanel;
    }

    @Override
    protected JComponent createFrameAndContent() {
        // The superclass frame is built first and the buttons are added afterwards in display
        // order; the combobox handler relies on loadFromSchemaButton existing by the time the user
        // changes the type.
        JComponent result = super.createFrameAndContent();
        loadFromSchemaButton = SBButtonBuilder.createSecondaryButton().setAction(new DataAndMetadataAssertionDialog.LoadFromSchemaAction()).build();
        addButton(loadFromSchemaButton);
        loadFromTransactionButton = SBButtonBuilder.createSecondaryButton(ButtonSize.MEDIUM).setAction(new DataAndMetadataAssertionDialog.LoadFromTransactionAction()).build();
        addButton(loadFromTransactionButton);
        clearButton = SBButtonBuilder.createSecondaryButton(ButtonSize.MEDIUM).setAction(new DataAndMetadataAssertionDialog.ClearAction()).build();
        addButton(clearButton);
        saveButton = SBButtonBuilder.createPrimaryButton(ButtonSize.MEDIUM).setAction(new DataAndMetadataAssertionDialog.SaveAction()).build();
        addButton(SBButtonBuilder.createSecondaryButton(ButtonSize.MEDIUM).setAction(new DefaultCancelButtonAction(this)).build());
        addButton(saveButton);
        initLoadFromSchemaButton();
        // Cancel stays usable in every state, and Load from Schema is handled separately by
        // initLoadFromSchemaButton.
        enableButtons(!withEmptyState);
        return result;
    }

    @Override
    public boolean initLayout() {
        boolean result = super.initLayout();
        setResizable(true);
        // Minimum and preferred size are both the default, so the dialog can grow but not shrink
        // below it.
        setMinimumSize(DEFAULT_DIALOG_SIZE);
        setPreferredSize(DEFAULT_DIALOG_SIZE);
        return result;
    }

    private JPanel createDataTypePanel() {
        // Three rows: the Type label, the combobox and the warning that switching type discards
        // entered data.
        final JPanel dataTypePanel = new SBPanel(new MigLayout("wrap", "12[]12", "0[]4[]4[]0"));
        dataTypePanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 12, 0));
        SBLabel typeLabel = SBLabelFactory.createDefaultLabel(DATA_TYPE_COMBOBOX_LABEL).build();
        typeLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        dataTypePanel.add(typeLabel);
        dataTypePanel.add(createDataTypeCombobox());
        SBLabel promptLabel = SBLabelFactory
                .createDefaultLabelNoUppercase(DATA_TYPE_COMBOBOX_PROMPT_LABEL).build();
        promptLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        promptLabel.setIcon(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/orange_warning_triangle.svg")));
        dataTypePanel.add(promptLabel);
        return dataTypePanel;
    }

    /**
     * Builds the Type selector, whose model intercepts selection changes to switch the assertion
     * mode and refill the content before it accepts the new item.
     */
    private SBComboBox<?> createDataTypeCombobox() {
        DefaultComboBoxModel<String> dataTypeComboBoxModel = new DefaultComboBoxModel<String>(
                new String[]{AssertionMode.RECEIVED_DATA.getDisplayValue(), AssertionMode.RECEIVED_METADATA.getDisplayValue()}) {
            @Override
            public void setSelectedItem(Object object) {
                // Only a real change of mode goes through the switch logic; reselecting the
                // current display value, including an initial selection that matches the mode,
                // falls through to the plain model update.
                if (object instanceof String && !DataAndMetadataAssertionDialog.this.assertionMode.getDisplayValue().equals(object)) {
                    assertionMode = AssertionMode.getByDisplayValue((String) object);
                    // Recomputed with the same rule as the constructor, now for the new mode.
                    withEmptyState = messageContent == null ||
                            (assertionMode == AssertionMode.RECEIVED_DATA && populateFromTransactionAction == null);
                    boolean canPopulateFromSchema = populateFromSchemaAction != null && assertionMode.equals(AssertionMode.RECEIVED_DATA);
                    loadFromSchemaButton.setEnabled(canPopulateFromSchema);
                    messageContent.setAssertionMode(assertionMode);
                    // The transaction supplier wins whenever it exists; otherwise default metadata
                    // is used only in metadata mode, and in any other case populateAction keeps
                    // whatever was chosen earlier, possibly null.
                    if (populateFromTransactionAction != null) {
                        populateAction = populateFromTransactionAction;
                    } else if (AssertionMode.RECEIVED_METADATA == assertionMode
                            && populateFromDefaultMetadataAction != null) {
                        populateAction = populateFromDefaultMetadataAction;
                    }
                    // Example: switching to metadata with no transaction supplier but a
                    // default-metadata supplier runs that supplier; if it returns true the tree is
                    // refilled and reconfigured, and the new item is committed.
                    boolean populated = populateAction != null && repopulate();
                    if (populated) {
                        contentPanel.revalidate();
                        contentPanel.repaint();
                        updateButtons();
                        reconfigure();
                        super.setSelectedItem(object);
                    } else if (canPopulateFromSchema) {
                        recreateContentPanel();
                        updateButtons();
                    } else { //cancel the change
                        // super.setSelectedItem was not called, so the model still holds the old
                        // item; reading it back restores the previous mode on both the dialog and
                        // the content.
                        assertionMode = AssertionMode.getByDisplayValue((String) getSelectedItem());
                        messageContent.setAssertionMode(assertionMode);
                    }
                } else {
                    super.setSelectedItem(object);
                }
            }
        };
        SBComboBox<String> comboBox = SBComboBoxFactory.medium()
                .model(dataTypeComboBoxModel)
                .accessibleName(COMBOBOX_ACCESSIBLE_NAME)
                .selectedItem(assertionMode.getDisplayValue()).build();
        comboBox.setPreferredSize(new Dimension(DATA_TYPE_COMBOBOX_WIDTH, comboBox.getPreferredSize().height));
        // Enabled only when there is content, the step is not gRPC and some supplier can fill the
        // target mode. Transaction data works for both modes, default metadata lets data mode
        // switch to metadata, and a schema lets metadata mode switch back to data.
        comboBox.setEnabled(messageContent != null && supportsMetadata() && (
                populateFromTransactionAction != null ||
                        (assertionMode == AssertionMode.RECEIVED_DATA && populateFromDefaultMetadataAction != null) ||
                        (assertionMode == AssertionMode.RECEIVED_METADATA && populateFromSchemaAction != null)
        ));
        return comboBox;
    }

    /**
     * Reapplies the Load from Schema visibility after a mode change; the null check covers calls
     * made before createFrameAndContent built the button.
     */
    private void updateButtons() {
        if (loadFromSchemaButton != null) {
            loadFromSchemaButton.setVisible(isLoadFromSchemaButtonVisible());
        }
    }

    private boolean isLoadFromSchemaButtonVisible() {
        // Schema loading applies to received data only, so metadata mode hides the button.
        if (assertionMode == AssertionMode.RECEIVED_DATA) {
            return true;
        }
        return false;
    }

    /**
     * gRPC steps have no metadata mode, which keeps the Type combobox disabled for them.
     */
    private boolean supportsMetadata() {
        return !(assertable instanceof GrpcStep);
    }

    private void enableButtons(boolean isEnabled) {
        // Load from Transaction also needs a transaction supplier and a step that currently holds
        // content or metadata to read.
        loadFromTransactionButton.setEnabled(isEnabled && populateFromTransactionAction != null && hasAssertableTransaction());
        clearButton.setEnabled(isEnabled);
        saveButton.setEnabled(isEnabled);
    }

    /**
     * False only when both the assertable content and the assertable metadata are null.
     */
    private boolean hasAssertableTransaction() {
        if (assertable.getAssertableContent() == null && assertable.getAssertableMetadata() == null) {
            return false;
        }
        return true;
    }

    private void initLoadFromSchemaButton() {
        loadFromSchemaButton.setVisible(isLoadFromSchemaButtonVisible());
        boolean canLoadFromSchema = populateFromSchemaAction != null;
        loadFromSchemaButton.setEnabled(canLoadFromSchema);
        // Without a schema supplier the button stays visible in data mode but disabled, with a
        // tooltip explaining why.
        loadFromSchemaButton.setToolTipText(canLoadFromSchema ? null : LOAD_FROM_SCHEMA_BUTTON_TOOLTIP);
    }

    private JPanel createContentTreePanel() {
        // Metadata mode gets an extra toolbar row for adding and removing headers.
        boolean hasToolbar = assertionMode == AssertionMode.RECEIVED_METADATA;
        String layoutSpec = hasToolbar ? WITH_TOOLBOX_LAYOUT_CONSTRAINTS : WITHOUT_TOOLBOX_LAYOUT_CONSTRAINTS;
        final JPanel contentTreePanel = new SBPanel(new MigLayout("wrap", "0[grow, fill]0", layoutSpec));
        tree = DataAndMetadataContentTreeCreator.create(TableCellSize.SMALL, messageContent);
        if (assertionMode == AssertionMode.RECEIVED_METADATA) {
            JPanel toolBar = createMetadataToolbar();
            contentTreePanel.add(toolBar, "wrap");
            // Remove is enabled only for a node three levels deep whose parent is named Headers,
            // that is, one header entry under the Headers group; any other selection, or none,
            // disables it.
            tree.addTreeSelectionListener(event -> {
                TreePath treePath = event.getNewLeadSelectionPath();
                if (treePath != null && treePath.getPathCount() == 3) {
                    JsonTreeNode parent = (JsonTreeNode) treePath.getParentPath().getLastPathComponent();
                    if ("Headers".equals(parent.getNodeName())) {
                        removeMetadataAction.setEnabled(true);
                        return;
                    }
                }
                removeMetadataAction.setEnabled(false);
            });
        }
        // The tree is filled from the original message stored compressed in the content config,
        // not from a live response.
        String content = CompressedStringSupport.getString(messageContent.getConfig().getOriginalMessage());
        populateTree(content);
        contentTreePanel.add(createScrollPane(tree));
        return contentTreePanel;
    }

    private JPanel createMetadataToolbar() {
        JPanel toolbar = new SBPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // The fixed 32-pixel height matches the toolbar row reserved by
        // WITH_TOOLBOX_LAYOUT_CONSTRAINTS.
        toolbar.setPreferredSize(new Dimension(0, 32));
        toolbar.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 0));

        // Kept in fields so the tree selection listener can toggle Remove.
        addMetadataAction = new AddMetadataAction();
        removeMetadataAction = new RemoveMetadataAction();

        ToolbarButton button = ToolbarButtonBuilder.createOutlineIconButton(addMetadataAction)
                .setSize(ButtonSize.SMALL).build();
        ToolbarButton button1 = ToolbarButtonBuilder.createOutlineIconButton(removeMetadataAction).setSize(ButtonSize.SMALL).build();

        toolbar.add(button);
        toolbar.add(button1);

        return toolbar;
    }

    /**
     * Shows an empty table with the real column headers above an advice panel, so the area
     * resembles the content tree with no rows.
     */
    private JPanel createEmptyStatePanel() {
        final JPanel panel = new SBPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]0[grow, fill]"));
        JXTable table = createEmptyStateTable();
        panel.add(createScrollPane(table));
        // Multi-message steps need the user to pick a message after running, hence the different
        // advice.
        String advice = isMultiMessageTestStep() ?
                MULTI_MESSAGE_EMPTY_STATE_PANEL_ADVICE :
                SINGLE_MESSAGE_EMPTY_STATE_PANEL_ADVICE;
        JPanel emptyStatePanel = new EmptyStatePanelBuilder()
                .withDescription(EMPTY_STATE_PANEL_DESCRIPTION)
                .withAdvicePanel(new AdvicePanelBuilder().withLabel(advice).build())
                .build();
        panel.add(emptyStatePanel);
        return panel;
    }

    private boolean isMultiMessageTestStep() {
        return assertable instanceof KafkaSubscriberStep;
    }

    private JXTable createEmptyStateTable() {
        JXTable table = new JXTable(new Object[0][0], AbstractContentTree.columnNames);
        // A zero preferred viewport height leaves only the header, so the empty-state panel takes
        // the remaining space.
        table.setPreferredScrollableViewportSize(new Dimension(0, 0));
        DataAndMetadataContentTreeCreator.initializeEmptyStateTableHeader(TableCellSize.SMALL, table);
        // Header and column widths come from the same creator as the content tree, so both states
        // line up.
        DataAndMetadataContentTreeCreator.setColumnsWidth(table);
        return table;
    }

    private CommonJScrollPane createScrollPane(JXTable table) {
        CommonJScrollPane scrollPane = new CommonJScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        return scrollPane;
    }

    /**
     * Loads text into the tree and expands every node; does nothing when no tree has been built,
     * as in the empty state.
     */
    private void populateTree(String content) {
        if (tree != null) {
            tree.setContent(content);
            TestStep testStep = messageContent.getAssertable().getTestStep();
            if (testStep instanceof SamplerTestStep) {
                TestRequest request = ((SamplerTestStep) testStep).getTestRequest();
                // For a WSDL request step shown in an XML tree, the type system of a
                // ResponseXmlDocument over that request is passed to the tree.
                if (request instanceof WsdlTestRequest && tree instanceof DataAndMetadataXmlContentTree) {
                    ((DataAndMetadataXmlContentTree) tree)
                            .setTypeSystem(new ResponseXmlDocument((WsdlTestRequest) request).getTypeSystem());
                }
            }
            tree.expandAll();
        }
    }

    /**
     * Runs the configuration work inside an indeterminate progress dialog.
     */
    private void reconfigure() {
        ProgressDialog progressDialog = new ProgressDialog("Assertion Configuration",
                "Please wait, the initial configuration may take some time...",
                0,
                "",
                false);
        progressDialog.setIndeterminate();
        progressDialog.run(new Worker.WorkerAdapter() {
            public Object construct(XProgressMonitor monitor) {
                // Content trees have every row set selected before recompare; other tree types
                // skip this step.
                if (tree instanceof AbstractContentTree) {
                    AbstractContentTree dataAndMetadataContentTree = (AbstractContentTree) tree;
                    dataAndMetadataContentTree.setAllSelected();
                }
                messageContent.recompare();
                // Marked configured after recompare, so buildContent will not trigger this again
                // for the same content.
                messageContent.setConfigured(true);
                return null;
            }
        });
    }

    private boolean repopulate() {
        // The supplier must return a Boolean. Callers either check populateAction or assign a
        // supplier whose button is disabled when that supplier is null.
        boolean result = (boolean) populateAction.get();
        // Only a successful supplier refreshes the tree; on false the tree keeps its previous
        // content.
        if (result) {
            String content = CompressedStringSupport.getString(messageContent.getConfig().getOriginalMessage());
            populateTree(content);
        }
        return result;
    }

    @Override
    public void dispose() {
        // The tree is released before the window is disposed; it is null when only the empty state
        // was shown.
        if (tree != null) {
            tree.release();
        }
        super.dispose();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String eventPropertyName = evt.getPropertyName();
        // Reacts only to the content property. The new value may be null, which disables Save, and
        // withEmptyState is not recomputed, so the rebuilt area keeps the current choice between
        // tree and empty state.
        if (DataAndMetadataAssertion.DATA_AND_METADATA_CONTENT_PROPERTY.equals(eventPropertyName)) {
            messageContent = (DataAndMetadataContent) evt.getNewValue();
            saveButton.setEnabled(messageContent != null);
            recreateContentPanel();
        }
    }

    private void recreateContentPanel() {
        // Relies on the area built by buildContent at CONTENT_TREE_PANEL_INDEX; the new panel is
        // appended and so lands back at that index.
        contentPanel.remove(CONTENT_TREE_PANEL_INDEX);
        if (withEmptyState) {
            contentPanel.add(createEmptyStatePanel());
        } else {
            contentPanel.add(createContentTreePanel());
        }
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    /**
     * Refills the assertion from the latest transaction after the user confirms.
     */
    private class LoadFromTransactionAction extends AbstractAction {

        public LoadFromTransactionAction() {
            super(LOAD_FROM_TRANSACTION_BUTTON);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The press is recorded before the prompt, and a separate confirm event only once the
            // user agrees.
            Analytics.trackAction(getReconfigureButtonAction());
            if (!UISupport.confirm(RECONFIGURE_ASSERTION_QUESTION_MESSAGE, RECONFIGURE_ASSERTION_CONFIRM_DIALOG_TITLE)) {
                return;
            }
            Analytics.trackAction(getReconfigureConfirmAction());
            // Stored as the current supplier, which repopulate then runs.
            populateAction = populateFromTransactionAction;
            boolean populated = repopulate();
            if (populated) {
                contentPanel.revalidate();
                contentPanel.repaint();
                // Reconfigure runs only when the supplier reports success, after the tree has been
                // refilled.
                reconfigure();
            }
        }

        /**
         * Picks the analytics event for the active module; a null module or any other module falls
         * back to the default event.
         */
        private ReadyApiActions getReconfigureButtonAction() {
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if (moduleType != null) {
                switch (moduleType) {
                    case SERVICE_V:
                        return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_BUTTON_SERVICE_V;
                    case SECURE:
                        return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_BUTTON_SECURE;
                }
            }
            return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_BUTTON_SOAPUI;
        }

        /**
         * Same module mapping as getReconfigureButtonAction, for the confirm event.
         */
        private ReadyApiActions getReconfigureConfirmAction() {
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if (moduleType != null) {
                switch (moduleType) {
                    case SERVICE_V:
                        return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_CONFIRM_SERVICE_V;
                    case SECURE:
                        return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_CONFIRM_SECURE;
                }
            }
            return ReadyApiActions.MESSAGE_CONTENT_RECONFIGURE_CONFIRM_SOAPUI;
        }
    }

    /**
     * Fills the assertion from the API schema, then presets each element's operator, inferring
     * expected types from a protobuf descriptor when the content has one.
     */
    private class LoadFromSchemaAction extends AbstractAction {

        /**
         * Protobuf names the fields of a map field's entry message key and value; only the value
         * name is looked up here.
         */
        private final String mapKeyName = "key";
        private final String mapValueName = "value";

        public LoadFromSchemaAction() {
            super(LOAD_FROM_SCHEMA_BUTTON);
        }

        /**
         * Splits a bracketed path into segments. Example: $['a'][0]['b'] drops the $, then takes
         * the text between each opening bracket and the next ], stripping single quotes, giving a,
         * 0, b. A value not starting with $ becomes one segment, and parsing stops at the first
         * remainder without a ].
         */
        private String[] parsePath(String value) {
            List<String> pathArray = new ArrayList<>();

            if (value.startsWith("$")) {
                String path = value.substring(1);
                do {
                    if (path.contains("]")) {
                        // Assumes each remaining segment starts with a bracket; the name runs from
                        // index 1 up to the next ].
                        String name = path.substring(1, path.indexOf("]"));
                        path = path.substring(path.indexOf("]") + 1);
                        if (name.startsWith("'"))
                            pathArray.add(name.substring(1, name.length() - 1));
                        else
                            pathArray.add(name);
                    } else
                        break;
                } while (path.length() != 0);
            } else {
                pathArray.add(value);
            }

            return pathArray.toArray(new String[0]);
        }

        /**
         * Every enum field is treated as a string type.
         */
        private DataType getTypeForEnumField() {
            return DataType.STRING;
        }

        /**
         * Only bool, float, double and the 32-bit integer kinds map to non-string types; 64-bit
         * integers, bytes, strings and anything else fall to STRING.
         */
        private DataType getTypeForField(Descriptors.FieldDescriptor field) {
            switch (field.getType()) {
                case BOOL:
                    return DataType.BOOLEAN;
                case DOUBLE:
                case FLOAT:
                case INT32:
                case FIXED32:
                case UINT32:
                case SFIXED32:
                case SINT32:
                    return DataType.NUMBER;
                default:
                    return DataType.STRING;
            }
        }

        /**
         * Walks the descriptor along the path and returns the data type of the leaf field. It
         * returns null for an empty path, an unknown field name, or a NullPointerException during
         * the walk, which is logged.
         */
        private DataType getParameterType(Descriptors.Descriptor descriptor, String[] path) {
            try {
                if (path == null || path.length == 0)
                    return null;

                Descriptors.FieldDescriptor field = descriptor.findFieldByName(path[0]);

                if (field == null)
                    return null;

                int pathIndex = 0;
                String[] nestedPath;
                // Enums end the walk at once, even if path segments remain.
                if (field.getType().equals(Descriptors.FieldDescriptor.Type.ENUM)) {
                    return getTypeForEnumField();
                } else if (field.getType().equals(Descriptors.FieldDescriptor.Type.MESSAGE) || field.getType().equals(Descriptors.FieldDescriptor.Type.GROUP)) {
                    // A path ending at a message field recurses with an empty path, which returns
                    // null, so message nodes themselves get no type.
                    if (path.length == 1) {
                        nestedPath = new String[0];
                    } else {
                        // Repeated fields, maps included, carry an index or key as the next
                        // segment, which is skipped. Example: a, 0, b on a repeated message field
                        // a continues with just b in a's message type; on a singular field it
                        // would continue with 0, b.
                        if (field.isRepeated()) {
                            pathIndex = 1;
                        }
                        nestedPath = Arrays.copyOfRange(path, 1 + pathIndex, path.length);
                    }
                    // For maps the type comes from the entry's value field: message values recurse
                    // with the remaining path, enum values are strings and scalars go through
                    // getTypeForField.
                    if (field.isMapField()) {
                        Descriptors.FieldDescriptor valueField = field.getMessageType().findFieldByName(mapValueName);
                        if (valueField.getType() == Descriptors.FieldDescriptor.Type.MESSAGE || valueField.getType() == Descriptors.FieldDescriptor.Type.GROUP) {
                            Descriptors.Descriptor descriptorMapItem = valueField.getMessageType();
                            return getParameterType(descriptorMapItem, nestedPath);
                        } else if (valueField.getType() == Descriptors.FieldDescriptor.Type.ENUM)
                            return getTypeForEnumField();
                        else
                            return getTypeForField(valueField);
                    }

                    return getParameterType(field.getMessageType(), nestedPath);
                }
                // Scalar leaf; any path segments after it are ignored.
                return getTypeForField(field);
            } catch (NullPointerException npe) {
                Logging.logError(npe);
            }
            return null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            if (!UISupport.confirm(RECONFIGURE_ASSERTION_QUESTION_MESSAGE, RECONFIGURE_ASSERTION_CONFIRM_DIALOG_TITLE)) {
                return;
            }
            populateAction = populateFromSchemaAction;
            // Cleared so that any later rebuild of the content area shows a tree, since the schema
            // now supplies content.
            withEmptyState = false;
            boolean populated = repopulate();
            if (populated) {
                reconfigure();
                // Operators are set after reconfigure: with a protobuf descriptor, elements get
                // IS_DATA_TYPE with the inferred type; without one, every element gets EXISTS.
                if (messageContent.getDescriptor() != null) {
                    initOperatorsForProtobuf();
                } else {
                    initOperatorsWithExists();
                }
                contentPanel.revalidate();
                contentPanel.repaint();
            }
        }

        private void initOperatorsForProtobuf() {
            for (DataAndMetadataElement element : messageContent.getMessageList()) {
                DataType dataType = getParameterType(messageContent.getDescriptor(), parsePath(element.getPath()));
                // Elements whose type cannot be inferred keep their existing operator and expected
                // type.
                if (dataType != null) {
                    element.setExpectedDataType(dataType);
                    element.setOperator(DataAndMetadataOperator.IS_DATA_TYPE);
                }
            }
        }

        private void initOperatorsWithExists() {
            for (DataAndMetadataElement element : messageContent.getMessageList()) {
                // Applies to every element in the list, replacing any earlier operator.
                element.setOperator(DataAndMetadataOperator.EXISTS);
            }
        }
    }

    /**
     * Removes every assertion element after confirmation and redraws the tree from its current
     * text.
     */
    private class ClearAction extends AbstractAction {

        public ClearAction() {
            super(CLEAR_BUTTON);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Analytics.trackAction(getClearButtonAction());
            if (!UISupport.confirm("Are you sure you want to clear all values?", "Clear Assertion")) {
                return;
            }
            Analytics.trackAction(getClearConfirmAction());

            String content = null;

            if (tree != null) {
                // The tree's current text is captured first and fed back to populateTree after the
                // elements are removed.
                content = tree.getXml();
            }

            // With no tree or blank text, an error is shown and nothing is removed.
            if (StringUtils.isBlank(content)) {
                UISupport.showErrorMessage("Missing message content to select from");
                return;
            }

            if (messageContent != null) {
                messageContent.removeAllElements();
            }
            messageContent.recompare();
            populateTree(content);
        }

        private ReadyApiActions getClearButtonAction() {
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if (moduleType != null) {
                switch (moduleType) {
                    case SERVICE_V:
                        return ReadyApiActions.MESSAGE_CONTENT_CLEAR_BUTTON_SERVICE_V;
                    case SECURE:
                        return ReadyApiActions.MESSAGE_CONTENT_CLEAR_BUTTON_SECURE;
                }
            }
            return ReadyApiActions.MESSAGE_CONTENT_CLEAR_BUTTON_SOAPUI;
        }

        private ReadyApiActions getClearConfirmAction() {
            ModuleType moduleType = UISupport.getLegacyActiveModuleType();
            if (moduleType != null) {
                switch (moduleType) {
                    case SERVICE_V:
                        return ReadyApiActions.MESSAGE_CONTENT_CLEAR_CONFIRM_SERVICE_V;
                    case SECURE:
                        return ReadyApiActions.MESSAGE_CONTENT_CLEAR_CONFIRM_SECURE;
                }
            }
            return ReadyApiActions.MESSAGE_CONTENT_CLEAR_CONFIRM_SOAPUI;
        }
    }

    /**
     * Save only calls dialogApproved; it makes no further change to messageContent here.
     */
    public class SaveAction extends DefaultOkButtonAction {

        public SaveAction() {
            super(DataAndMetadataAssertionDialog.this, SAVE_BUTTON);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dialogApproved();
        }
    }

    /**
     * Adds a metadata header chosen by name and opens a cell of its row for editing.
     */
    private class AddMetadataAction extends AbstractAction {

        private static final String DESCRIPTION = "Add new parameter";
        private static final String SHORT_DESCRIPTION = "Add";
        private static final String DIALOG_MESSAGE = "Specify the name of the header to add";
        private static final String NOT_UNIQUE_DIALOG_MESSAGE = "Specify the unique name of the header to add";
        private static final String DIALOG_TITLE = "Add Header";
        private static final String DIALOG_DEFAULT_VALUE = "New header";
        private final ImagePath addItemIcon;

        public AddMetadataAction() {
            super(DESCRIPTION);
            addItemIcon = ImagePath.themed("/add_item.svg");
            putValue(SMALL_ICON, addItemIcon);
            putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String enteredHeader = UISupport.prompt(DIALOG_MESSAGE, DIALOG_TITLE, DIALOG_DEFAULT_VALUE);
            if (StringUtils.isBlank(enteredHeader)) {
                return;
            }
            // Header names are lower-cased before adding, so X-Trace and x-trace name the same
            // header.
            String headerName = enteredHeader.toLowerCase();
            DataAndMetadataAssertion assertion = messageContent.getAssertion();
            boolean result = assertion.addMetadataElement(headerName);
            // When addMetadataElement returns false the user is prompted again, prefilled with the
            // rejected name, until a name is accepted or the input is blank.
            while (!result) {
                enteredHeader = UISupport.prompt(NOT_UNIQUE_DIALOG_MESSAGE, DIALOG_TITLE, headerName);
                if (StringUtils.isBlank(enteredHeader)) {
                    return;
                }
                headerName = enteredHeader.toLowerCase();
                result = assertion.addMetadataElement(headerName);
            }
            reconfigure();

            ((JsonObjectTree) tree).selectPath(MetadataUtils.getHeaderPath(headerName));
            // Editing starts in column index 2 of the selected header row, and its editor gets
            // focus with all text selected so typing replaces it.
            tree.editCellAt(tree.getSelectedRow(), 2);
            ValidValueCellEditor validValueCellEditor = (ValidValueCellEditor) tree.getCellEditor();
            validValueCellEditor.requestFocus();
            validValueCellEditor.selectAll();
        }
    }

    /**
     * Deletes the selected header element; the tree selection listener enables it only for header
     * rows.
     */
    private class RemoveMetadataAction extends AbstractAction {

        private static final String DESCRIPTION = "Remove selected header";
        private static final String SHORT_DESCRIPTION = "Remove";
        private static final String DIALOG_QUESTION = "Remove selected header?";
        private static final String DIALOG_TITLE = "Remove Header";
        private final ImagePath removeItemIcon;

        public RemoveMetadataAction() {
            super(DESCRIPTION);
            removeItemIcon = ImagePath.themed("/remove.svg");
            putValue(SMALL_ICON, removeItemIcon);
            putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION);
            // Starts disabled until a header row is selected.
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            OutlineTreeNode selectedNode = tree.getSelectedTreeNode();
            if (selectedNode == null)
                return;

            if (!UISupport.confirm(DIALOG_QUESTION, DIALOG_TITLE)) {
                return;
            }

            // The header is removed by its node name, and the content is then reconfigured.
            String headerName = selectedNode.getNodeName();
            DataAndMetadataAssertion assertion = messageContent.getAssertion();
            assertion.removeMetadataElement(headerName);
            reconfigure();
        }
    }
}
