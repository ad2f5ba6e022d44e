/*
 * Swing editor for a data-source test step: a property list on the left, a type selector with
 * type-specific configuration on the right, and a "Data Log" table below. The whole view is
 * wrapped in a call-to-action panel that replaces the content until a data-source type is chosen.
 * Choosing a type in either combo goes through handleDataSourceSelection, which sets the type on
 * the step and rebuilds the configuration area. Events from the step flow back in: DATASOURCE
 * changes resync the combo, VALUES events append log rows, and property add, remove, rename and
 * move events refresh the list and the table columns. The constructor registers three listeners
 * and onClose removes them.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DataSourcePropertiesPanel;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.MultiOperationTestPropertyListener;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.monitor.support.TestMonitorListenerAdapter;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.scripting.ScriptException;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.link.SBLink;
import com.welvitro.ready.ui.components.designkit.tables.SBXTable;
import com.welvitro.ready.ui.toolbar.ToolbarStateProvider;
import com.welvitro.soapui.ui.components.panels.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class DataSourceDesktopPanel extends ModelItemHeaderDesktopPanel<WsdlDataSourceTestStep> {
    /**
     * Initial height in pixels of the top (prepared properties) part of each data source's inner
     * split, used by createSplitComponent.
     */
    private static final int DEFAULT_DATASOURCE_SPLITTER_POSITION = 120;
    private static final MessageSupport messages = MessageSupport.getMessages(DataSourceDesktopPanel.class);
    private DataSourcePropertiesPanel propertiesPanel;
    private JPanel configPanel;
    private DataSourceLogTableModel tableModel;
    private DataSourcePropertiesListModel listModel;
    private Action runAction;
    private JButton runButton;
    private JButton clearLogButton;
    private InternalPropertyChangeListener propertyChangeListener = new InternalPropertyChangeListener();
    private SBComboBox<String> dataSourceComboBox;
    private InternalTestPropertyListener testStepListener = new InternalTestPropertyListener();
    private InternalTestMonitorListener testMonitorListener = new InternalTestMonitorListener();
    private CallToActionPanelHelper callToActionMainPanelHelper;
    private DataSource dataSource;
    /**
     * Last type handled by handleDataSourceSelection, compared case-insensitively so that an
     * analytics action is recorded only when the type really changes.
     */
    private String oldDataSourceType = null;

    /**
     * Builds the vertical split for one data source: its prepared properties on top and its own
     * editor component below. When there are no prepared properties, the divider size is set to 0
     * so the user cannot drag it.
     */
    private JSplitPane createSplitComponent(DataSource inputDataSource) {
        JComponent topPanel = inputDataSource.getPreparedProperties();
        JComponent bottomPanel = inputDataSource.getComponent();
        JSplitPane split = UISupport.createVerticalSplit(topPanel, bottomPanel);
        if (topPanel == null) {
            split.setDividerSize(0);
        } else {
            split.setDividerLocation(DEFAULT_DATASOURCE_SPLITTER_POSITION);
        }
        return split;
    }

    /**
     * Exposes the step's property names to the properties panel. It holds no copy and reads the
     * count and names straight from the step on every call, so the step must already reflect a
     * change before one of the notify methods is called.
     */
    public class DataSourcePropertiesListModel extends AbstractListModel<String>
            implements DataSourcePropertiesPanel.PropertyListModel {
        @Override
        public String getElementAt(int index) {
            return getModelItem().getPropertyNameAt(index);
        }

        @Override
        public int getSize() {
            return getModelItem().getPropertyCount();
        }

        /**
         * Announces only the last index, so it relies on the new property being appended at the
         * end. It then refreshes the call-to-action state and selects the last visible entry so
         * the new property is focused.
         */
        @Override
        public void nameAdded() {
            fireIntervalAdded(this, getSize() - 1, getSize() - 1);
            updateCTAState();
            propertiesPanel.selectLastVisibleProperty();
        }

        /**
         * Reads the selection from the properties panel's own list. It returns -1 when nothing is
         * selected, which handleDataSourceSelection checks.
         */
        public int getSelectedIndex() {
            return propertiesPanel.getPropertyList().getSelectedIndex();
        }

        @Override
        public void nameRemoved() {
            refresh();
        }

        @Override
        public void refresh() {
            // Signals a change over the whole range, so any removal, rename or reorder is covered
            // without tracking exact indexes.
            fireContentsChanged(this, 0, getSize() + 1);
            updateCTAState();
        }
    }

    /**
     * buildDesktopPanelUI is called explicitly here, so the combo, run button and properties panel
     * exist before the lines below use them.
     */
    public DataSourceDesktopPanel(WsdlDataSourceTestStep dataSourceTestStep) {
        super(dataSourceTestStep);
        buildDesktopPanelUI();

        // The step itself is cast to ToolbarStateProvider, so the step class must implement that
        // interface or this line throws ClassCastException.
        ToolbarStateProvider toolbarStateProvider = (ToolbarStateProvider) getModelItem();

        runButton.setEnabled(toolbarStateProvider.isRunActionEnabled());
        propertiesPanel.initPropertiesEditorState();

        DataSource dataSource = dataSourceTestStep.getDataSource();

        if (dataSource != null) {
            // Set before the combo selection on the next line. Selecting the item fires the
            // combo's action listener, and because the type already matches oldDataSourceType,
            // handleDataSourceSelection records no analytics action for restoring the saved type.
            oldDataSourceType = dataSource.getType();
            dataSourceComboBox.setSelectedItem(dataSource.getType());
            JSplitPane split = createSplitComponent(dataSource);
            configPanel.add(split, BorderLayout.CENTER);
        } else {
            // No type is selected, so the call-to-action panel is shown. This combo has no
            // placeholder entry, unlike the one in the call-to-action panel.
            dataSourceComboBox.setSelectedIndex(-1);
        }

        // These registrations must be matched in onClose. Otherwise the step and the global test
        // monitor keep references to a closed panel.
        dataSourceTestStep.addPropertyChangeListener(propertyChangeListener);
        dataSourceTestStep.addTestPropertyListener(testStepListener);

        ApplicationEnvironment.getTestMonitor().addTestMonitorListener(testMonitorListener);
    }

    /**
     * Re-reads whether running is allowed and refreshes the properties editor after the property
     * set changes; it is called from the property listener below.
     */
    private void updatePropertiesEditorState() {
        ToolbarStateProvider toolbarStateProvider = (ToolbarStateProvider) getModelItem();

        runButton.setEnabled(toolbarStateProvider.isRunActionEnabled());
        propertiesPanel.updatePropertiesEditorState();
    }

    @Override
    protected void buildDesktopPanelUI() {
        super.buildDesktopPanelUI();
        // Runs after the base UI is built so the call-to-action overlay matches the combo
        // selection from the start.
        updateCTAState();
    }

    @Override
    protected MigLayout desktopPanelLayout() {
        // MigLayout constraints: one column with 8-pixel side gaps, and four rows of which only
        // the last grows to fill the remaining height.
        return new MigLayout("wrap, hidemode 1", "8[grow, fill]8", "8[]8[]0[]0[grow, fill]8");
    }

    protected MigLayout headerPanelLayout() {
        return new MigLayout("wrap", "8[grow, fill]8", "0[]4[grow,center]0");
    }

    @Override
    protected JPanel buildSpacingPanel() {
        return null;
    }

    protected JPanel buildSecondHeaderPanel() {
        return null;
    }

    @Override
    protected JPanel buildHeaderToolbar() {
        JPanel panel = super.buildHeaderToolbar();
        // Icon-only help button; the accessible name gives screen readers a label because the
        // button has no text.
        JButton helpButton = SBButtonBuilder.createIconButton(new ShowOnlineHelpAction("/soapui/steps/data-source.html"))
                .setSize(ButtonSize.SMALL)
                .setAccessibleName(messages.get("DataSourcePropertiesPanel.Panel.LearnAboutDataSources")).build();
        // Placed in MigLayout cell column 2, row 0 of the base toolbar, with a 2-pixel right gap.
        panel.add(helpButton, "cell 2 0, gapright 2");
        return panel;
    }

    @Override
    protected Component buildViewContainer() {
        JPanel contentPanel = new SBPanel(new BorderLayout());

        // Create the main content component
        JComponent topContent = buildContent();
        JComponent dataLogPanel = buildDataLogPanel();

        // Create the split pane
        JSplitPane mainSplit = UISupport.createVerticalSplit(topContent, dataLogPanel);
        // A resize weight of 1.0 gives all extra height to the upper content and keeps the data
        // log at its set height when the window grows.
        mainSplit.setResizeWeight(1.0);

        // Add components to content panel
        contentPanel.add(mainSplit, BorderLayout.CENTER);
        contentPanel.add(buildFooter(), BorderLayout.SOUTH);
        this.setPreferredSize(new Dimension(600, 450));

        // The call-to-action wrapper, not contentPanel, is the component returned, so
        // updateCTAState decides which of the two is visible.
        JPanel ctaPanel = buildCTAPanels(contentPanel);
        ctaPanel.setBorder(createViewContainerBorder());

        // Deferred so the split has a real height when this runs, leaving about three log rows
        // visible. For example, with height 500 and a log height of 132 (3*24+40+20), the divider
        // goes to 368. If the height is still 132 or less, such as 0 before layout, the default
        // position is kept.
        SwingUtilities.invokeLater(() -> {
            int totalHeight = mainSplit.getHeight();
            int dataLogHeight = calculateDataLogHeightForRows(3);
            if (totalHeight > dataLogHeight) {
                mainSplit.setDividerLocation(totalHeight - dataLogHeight);
            }
        });

        return ctaPanel;
    }

    private JComponent buildDataLogPanel() {
        SBPanel dataLogPanel = PanelFactory.createRoundedPanelWithBorders();
        dataLogPanel.setLayout(new BorderLayout());

        SBLabel dataLogTitle = SBLabelFactory.createBoldLabel("Data Log")
                .labelSize(LabelSize.SMALL)
                .build();
        dataLogTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
        dataLogPanel.add(dataLogTitle, BorderLayout.NORTH);
        dataLogPanel.add(buildPreview(), BorderLayout.CENTER);

        return dataLogPanel;
    }

    /**
     * Estimates the pixels needed to show rowCount table rows plus the header and border padding,
     * using fixed sizes. For example, 3 rows gives 72+40+20 = 132.
     */
    private int calculateDataLogHeightForRows(int rowCount) {
        int rowHeight = 24;
        int headerHeight = 40;
        int borderPadding = 20;

        return rowCount * rowHeight + headerHeight + borderPadding;
    }

    protected Component buildToolbar() {
        return null;
    }

    /**
     * Builds the call-to-action view that is shown while no type is selected. Its combo starts on
     * a placeholder entry placed before all registered types.
     */
    private JPanel buildCTAPanels(Component contentPanel) {
        SBLabel comboBoxLabel = SBLabelFactory.createDefaultLabel(messages.get("DataSourceDesktopPanel.CTA.Main.LabelText")).build();
        final String[] types = DataSourceRegistry.get().getTypes();

        StringList stringList = new StringList();
        String callToActionComboBoxText = messages.get("DataSourceDesktopPanel.CTA.Main.ComboBoxText");
        stringList.add(callToActionComboBoxText);
        stringList.addAll(types);

        JComboBox<String> comboBox = SBComboBoxFactory.medium()
                .items(stringList.toStringArray())
                .selectedIndex(0)
                .accessibleName("SSL KeyStore selector")
                .actionListener(event -> {
                    // Picking a real type here only forwards it to the main dataSourceComboBox.
                    // That combo's listener does the actual work and updateCTAState, so the
                    // placeholder and blank values are ignored.
                    JComboBox sender = (JComboBox) event.getSource();
                    String selectedItem = (String) sender.getSelectedItem();

                    if (StringUtils.isNotBlank(selectedItem) && !selectedItem.equals(callToActionComboBoxText)) {
                        dataSourceComboBox.setSelectedItem(selectedItem);
                    }
                })
                .build();

        JPanel comboBoxPanel = new SBPanel();
        comboBoxPanel.add(comboBoxLabel);
        comboBoxPanel.add(comboBox);
        // The helper wraps contentPanel and switches between the call-to-action text and the
        // content, as driven by showContentPanel.
        callToActionMainPanelHelper = new CallToActionPanelHelper(messages.get("DataSourceDesktopPanel.CTA.Main.Text"), comboBoxPanel, contentPanel);

        callToActionMainPanelHelper.addHelpLink("/testing/data-driven/index.html",
                messages.get("DataSourceDesktopPanel.Form.LearnAbout"));
        return callToActionMainPanelHelper.getComponent();
    }

    private Component buildFooter() {
        SBLink helpLink = UISupport.createExternalSBLink("/testing/data-driven/index.html",
                messages.get("DataSourceDesktopPanel.Form.LearnAbout"));
        return UISupport.createPanelWithLearnAboutLink(new SBPanel(), helpLink);
    }

    private JComponent buildPreview() {
        tableModel = new DataSourceLogTableModel();
        // Horizontal scrolling is enabled because the column count equals the step's property
        // count and can exceed the visible width. Column control lets the user hide columns.
        final SBXTable logTable = JTableFactory.getInstance().makeJXTable(tableModel);
        logTable.setHorizontalScrollEnabled(true);
        logTable.setColumnControlVisible(true);

        return new CommonJScrollPane(logTable);
    }

    private JComponent buildContent() {
        final JComponent propertiesComponent = buildProperties();
        final JComponent configComponent = buildConfigPanel();
        final JSplitPane split = UISupport.createHorizontalSplit(propertiesComponent, configComponent);

        // One-shot listener. It removes itself on the first resize so that later resizes keep
        // whatever divider position the user chose.
        split.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                split.removeComponentListener(this);
                // Widens the divider to fit the properties panel. For example, a required width of
                // 200 with 4-pixel left and right insets places the divider at 208. A non-positive
                // width leaves the split's default.
                int requiredWidth = propertiesPanel.getMinimumRequiredWidth();
                if (requiredWidth > 0) {
                    Insets insets = propertiesPanel.getInsets();
                    split.setDividerLocation(requiredWidth + insets.left + insets.right);
                }
            }
        });

        return split;
    }

    private JComponent buildProperties() {
        // The list model must exist before the properties panel, because the panel is constructed
        // with it.
        listModel = new DataSourcePropertiesListModel();
        propertiesPanel = new DataSourcePropertiesPanel(getModelItem(), listModel);

        return propertiesPanel;
    }

    private void updateCTAState() {
        propertiesPanel.updateCTAState();

        // The helper is null until buildCTAPanels has run, so calls made earlier only refresh the
        // properties panel.
        if (callToActionMainPanelHelper != null) {
            // A null or blank selection counts as none, for example after setSelectedIndex(-1), so
            // the call-to-action view is shown instead of the content.
            boolean isDataSourceSelected = StringUtils.isNotBlank((String) dataSourceComboBox.getSelectedItem());
            callToActionMainPanelHelper.showContentPanel(isDataSourceSelected);
        }
    }

    /**
     * Handles every selection in the main type combo, including those forwarded from the
     * call-to-action combo and those made programmatically. A null selection skips the model
     * change but still updates the call-to-action state.
     */
    private void handleDataSourceSelection(ActionEvent event) {
        String selectedItem = (String) ((SBComboBox) event.getSource()).getSelectedItem();

        if (selectedItem != null) {
            // Sets the type on the step and keeps the returned instance in the field that onClose
            // releases.
            dataSource = getModelItem().setDataSource(selectedItem);

            // Clears the previous type's editor before adding the new split, so only one
            // configuration component is shown.
            configPanel.removeAll();
            JSplitPane split = createSplitComponent(dataSource);

            // A data generator needs the property list to produce values. It is given the
            // properties panel as its source and its descriptors are ensured before it is pointed
            // at a property.
            if (dataSource instanceof DataGeneratorDataSource) {
                DataGeneratorDataSource dg = (DataGeneratorDataSource) dataSource;
                dg.setPropertyListProvider(propertiesPanel);
                dg.ensureDescriptors();
                // Chooses the property that the generator editor shows: the selected one when
                // there is a selection, otherwise the first. When the step has no properties,
                // nothing is switched.
                if (getModelItem().getPropertyCount() > 0) {
                    if (listModel.getSelectedIndex() >= 0) {
                        dg.switchTo(getModelItem().getPropertyNameAt(listModel.getSelectedIndex()));
                    } else {
                        dg.switchTo(getModelItem().getPropertyNameAt(0));
                    }
                }
            }

            configPanel.add(split, BorderLayout.CENTER);
            // Revalidate is required after swapping children of a container that is already
            // displayed; without it the new split would not be laid out.
            configPanel.revalidate();

            // Compared ignoring case, so reselecting the same type records no analytics action.
            if (!StringUtils.equalsIgnoreCase(selectedItem, oldDataSourceType)) {
                Analytics.trackAction(ReadyApiActions.SELECT_DATASOURCE_TYPE, "Type", selectedItem, "SelectedDataSourceType", selectedItem);
            }
            oldDataSourceType = selectedItem;
        }

        updateCTAState();
    }

    private JComponent buildConfigPanel() {
        SBPanel outerPanel = new SBPanel(new BorderLayout());

        String[] types = DataSourceRegistry.get().getTypes();
        dataSourceComboBox = SBComboBoxFactory.small().items(types).accessibleName("data source selector")
                .actionListener(this::handleDataSourceSelection)
                .build();
        // Fixes the combo's preferred width at 180 pixels and keeps its natural height, so long
        // type names do not widen the toolbar.
        dataSourceComboBox.setPreferredSize(new Dimension(180, dataSourceComboBox.getPreferredSize().height));

        JXToolBar toolbar = UISupport.createToolbar();

        SBLabel configTitle = SBLabelFactory.createBoldLabel(messages.get("DataSourceDesktopPanel.Panel.Configuration"))
                .labelSize(LabelSize.SMALL)
                .build();
        toolbar.addFixed(configTitle);
        toolbar.addGlue();

        toolbar.addLabeledFixed("Data Source:", dataSourceComboBox);

        toolbar.addRelatedGap();
        runAction = new TestAction();
        runButton = UISupport.createToolbarButton(runAction);
        toolbar.addFixed(runButton);

        clearLogButton = UISupport.createToolbarButton(new ClearLogAction());
        // Starts disabled. The log table model enables it when the first row is added and disables
        // it again on clear.
        clearLogButton.setEnabled(false);
        toolbar.addFixed(clearLogButton);

        JButton optionsButton = UISupport
                .createToolbarButton(SwingActionDelegate.createDelegate("DataSourceOptionsAction", getModelItem(), null, "/settings.svg"));

        toolbar.addFixed(optionsButton);
        toolbar.addFixed(UISupport.createToolbarButton(new ShowOnlineHelpAction("/testing/data-driven/types/index.html")));

        // Create header panel with rounded border and margins
        SBPanel headerPanel = new SBPanel(new BorderLayout());
        headerPanel.setBorder(PanelFactory.buildBorder(UIManager.getInt("Panel.arcRadius"), new Insets(8, 8, 8, 8)));
        headerPanel.add(toolbar, BorderLayout.CENTER);

        outerPanel.add(headerPanel, BorderLayout.NORTH);

        // Kept in a field because handleDataSourceSelection and the constructor swap the
        // type-specific split in and out of this container.
        configPanel = new SBPanel(new BorderLayout());
        configPanel.setBorder(new EmptyBorder(8, 0, 0, 0));
        outerPanel.add(configPanel, BorderLayout.CENTER);

        outerPanel.setPreferredSize(new Dimension(300, 600));
        return outerPanel;
    }

    /**
     * Compares by identity against the step and its chain of owners: test case, test suite and
     * project. Each getter in the chain is called directly, so each owner must be non-null.
     */
    public boolean dependsOn(ModelItem modelItem) {
        return modelItem == getModelItem() || modelItem == getModelItem().getTestCase()
                || modelItem == getModelItem().getTestCase().getTestSuite()
                || modelItem == getModelItem().getTestCase().getTestSuite().getProject();
    }

    /**
     * Unregisters exactly the three listeners added in the constructor, then releases the data
     * source chosen through the combo, then the base panel. The base release result is returned as
     * the close result.
     */
    @Override
    public boolean onClose(boolean canCancel) {
        ApplicationEnvironment.getTestMonitor().removeTestMonitorListener(testMonitorListener);
        getModelItem().removePropertyChangeListener(propertyChangeListener);
        getModelItem().removeTestPropertyListener(testStepListener);

        configPanel.removeAll();
        if (dataSource != null) {
            dataSource.release();
        }

        return release();
    }

    @Nullable
    public Action getRunAction() {
        return runAction;
    }

    /**
     * Runs the data source outside a real test run to fill the log with its first rows. maxRows
     * persists between clicks and holds the last entered limit.
     */
    public class TestAction extends AbstractSwingAction<WsdlDataSourceTestStep> {
        private long maxRows = 10;

        public TestAction() {
            super("", messages.get("DataSourceDesktopPanel.Dialog.GetFirstRows"),
                    ImagePath.themed("/run_test_case_step.svg"));
        }

        @Override
        public void actionPerformed(ActionEvent event, WsdlDataSourceTestStep modelItem) {
            Analytics.trackAction(ReadyApiActions.RUN_TEST_STEP, "Type", "DataSource", "RunTestStepType", "DataSource");

            try {
                // An internal value of Long.MAX_VALUE means no limit; it is shown to the user as
                // 0, the same value they type to ask for all rows.
                if (maxRows == Long.MAX_VALUE) {
                    maxRows = 0;
                }

                String value = UISupport.prompt(messages.get("DataSourceDesktopPanel.Dialog.SpecifyMaxNumberRows"),
                        messages.get("DataSourceDesktopPanel.Dialog.TestDataSource"), String.valueOf(maxRows));
                // A null result means the prompt was cancelled, so nothing runs.
                if (value == null) {
                    return;
                }

                // Input that is not a number throws here and is reported by the catch below; the
                // run is skipped.
                maxRows = Long.parseLong(value);
                if (maxRows == 0) {
                    maxRows = Long.MAX_VALUE;
                }
            } catch (NumberFormatException e) {
                UISupport.showErrorMessage(e.getMessage());
                return;
            }

            long cnt = maxRows;
            tableModel.clear();
            WsdlDataSourceTestStep dataSourceStep = getModelItem();
            // A mock runner and context let prepare, next and finish run on the step without
            // starting its test case.
            MockTestRunner mockRunner = new MockTestRunner(dataSourceStep.getTestCase());
            MockTestRunContext mockContext = new MockTestRunContext(mockRunner, dataSourceStep);
            try {
                UISupport.setHourglassCursor();
                long time = System.nanoTime();
                dataSourceStep.prepare(mockRunner, mockContext);

                // Counting starts one below the limit because the loop below evaluates next before
                // cnt. With maxRows 10, cnt runs from 9 down to 0 and next is called ten times
                // unless it returns false earlier. With maxRows 1, next is called once.
                cnt--;

                try {
                    for (; (dataSourceStep.next(mockRunner, mockContext) && cnt > 0); cnt--) {
                    }
                } finally {
                    // In a finally block so the data source is finished even when next throws; the
                    // outer catch then reports the error.
                    dataSourceStep.finish(mockRunner, mockContext);
                }
                time = System.nanoTime() - time;
            } catch (ScriptException e) {
                Logging.logError(e.getCause(), e.getMessage());
                UISupport.showErrorMessage(e.getMessage() + ": " + e.getCause().getMessage());
            } catch (Exception e) {
                Logging.logError(e);
                UISupport.showErrorMessage(e.getMessage());
            } finally {
                // Resets the hourglass cursor set above on every path, including errors.
                UISupport.resetCursor();
            }
        }
    }

    /**
     * Log table whose columns are the step's current properties and whose rows are value maps
     * received from VALUES events.
     */
    public class DataSourceLogTableModel extends AbstractTableModel {
        private List<StringToStringMap> data = new ArrayList<>();

        @Override
        public int getColumnCount() {
            return getModelItem().getPropertyCount();
        }

        @Override
        public String getColumnName(int column) {
            return getModelItem().getPropertyNameAt(column);
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Cells are looked up by property name, so rows recorded before a rename are still
            // keyed by the old name.
            return data.get(rowIndex).get(getColumnName(columnIndex));
        }

        /**
         * Also disables the clear button, so the button is enabled only while the log has rows.
         */
        public void clear() {
            data.clear();
            fireTableDataChanged();
            clearLogButton.setEnabled(false);
        }

        public synchronized void addValues(StringToStringMap values) {
            data.add(values);
            fireTableRowsInserted(data.size() - 1, data.size() - 1);
            clearLogButton.setEnabled(true);
        }

        /**
         * A full structure change is needed because adding, removing, renaming or moving
         * properties changes the columns, not just the rows.
         */
        public void propertyChanged() {
            fireTableStructureChanged();
        }
    }


    private class InternalPropertyChangeListener implements PropertyChangeListener {
        private String selectedItem;

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // A new data source invalidates the log. The combo is then synced to the new type, or
            // to null when the data source was removed.
            if (evt.getPropertyName().equals(WsdlDataSourceTestStep.DATASOURCE)) {
                tableModel.clear();
                selectedItem = null;
                DataSource newValue = (DataSource) evt.getNewValue();
                if (newValue != null)
                    selectedItem = newValue.getType();

                // Updates the combo only when the type differs ignoring case, because selecting an
                // item fires handleDataSourceSelection, which sets the type on the step again. The
                // update is deferred to a later event-queue turn rather than made inside this
                // event.
                if (!StringUtils.equalsIgnoreCase((String) dataSourceComboBox.getSelectedItem(), selectedItem)) {
                    SwingUtilities.invokeLater(() -> dataSourceComboBox.setSelectedItem(selectedItem));
                }
            } else if (evt.getPropertyName().equals(WsdlDataSourceTestStep.VALUES)) {
                // Each VALUES event carries one row of property values, appended to the log.
                tableModel.addValues((StringToStringMap) evt.getNewValue());
            }
        }
    }

    private class ClearLogAction extends AbstractAction {
        public ClearLogAction() {
            putValue(SMALL_ICON, ImagePath.themed("/clear_item.svg"));
            putValue(SHORT_DESCRIPTION, messages.get("DataSourceDesktopPanel.Label.ClearsDataLog"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            tableModel.clear();
        }
    }

    /**
     * Keeps the property list and the log columns in step with the step's properties. Single and
     * bulk additions and removals share one path.
     */
    private class InternalTestPropertyListener implements MultiOperationTestPropertyListener {
        @Override
        public void propertyAdded(String name) {
            oneOrMorePropertiesAdded();
        }

        public void propertiesAdded(List<String> names) {
            oneOrMorePropertiesAdded();
        }

        @Override
        public void propertyRemoved(String name) {
            oneOrMorePropertiesRemoved();
        }

        public void propertiesRemoved(List<String> names) {
            oneOrMorePropertiesRemoved();
        }

        /**
         * Rename and move change names or order but not the count, so the editor state is left
         * alone.
         */
        @Override
        public void propertyRenamed(String oldName, String newName) {
            listModel.refresh();
            tableModel.propertyChanged();
        }

        /**
         * Value changes are ignored because neither the list nor the log columns depend on
         * property values.
         */
        @Override
        public void propertyValueChanged(String name, String oldValue, String newValue) {
        }

        @Override
        public void propertyMoved(String name, int oldIndex, int newIndex) {
            listModel.refresh();
            tableModel.propertyChanged();
        }

        private void oneOrMorePropertiesAdded() {
            listModel.nameAdded();
            tableModel.propertyChanged();
            updatePropertiesEditorState();
        }

        private void oneOrMorePropertiesRemoved() {
            listModel.nameRemoved();
            tableModel.propertyChanged();
            updatePropertiesEditorState();
        }

    }

    /**
     * Clears the log when any test case with the same id as this step's test case starts, so the
     * log shows only that run's rows.
     */
    private class InternalTestMonitorListener extends TestMonitorListenerAdapter {
        public void testCaseStarted(TestCaseRunner runner) {
            if (runner.getTestCase().getModelItem() != null
                    && runner.getTestCase().getModelItem().getId().equals(DataSourceDesktopPanel.this.getModelItem().getTestCase().getId())) {
                tableModel.clear();
            }
        }
    }
}
