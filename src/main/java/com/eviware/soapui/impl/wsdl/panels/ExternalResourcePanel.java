/*
 * Shows the resources of a resource container in an editable table, with toolbar buttons to
 * configure or test the selected row, a help button, and a link that the subclass supplies. The
 * constructor stores the container and table model and registers a listener so that added, removed
 * and updated resources reach the table model. It then builds the toolbar, the table and the link,
 * in that order. Selecting a row enables both buttons, and their actions pass the selected row
 * index to the container. Callers must call release() to detach the listener from the container.
 */
package com.eviware.soapui.impl.wsdl.panels;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsEditorStyle;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.ExternalResource;
import com.eviware.soapui.impl.wsdl.support.connections.ResourceContainerListener;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class ExternalResourcePanel<Resource extends ExternalResource> extends SBPanel {

    /**
     * JTable.getSelectedRow() returns -1 when no row is selected, so this value means "nothing
     * selected".
     */
    private static final int INVALID_ROW_INDEX = -1;
    public static final String ACCESSIBLE_DESCRIPTION = "Editable cells, insert text press enter key or any key";
    private ConfigureResourceAction configureResourceAction;
    private TestResourceAction testResourceAction;
    private SBTable resourceTable;
    private AbstractResourceContainer<Resource> resourceContainer;
    private AbstractResourceTableModel<Resource> resourceTableModel;
    private Resource selectedResource;
    private InternalResourceContainerListener resourceContainerListener;
    private ModelItem modelItem;
    private JButton configureResourceButton;
    private JButton testResourceButton;
    private int hoveredRowIndex = INVALID_ROW_INDEX;

    public ExternalResourcePanel(WsdlProject modelItem, AbstractResourceContainer<Resource> resourceContainer,
                                 AbstractResourceTableModel<Resource> resourceTableModel) {
        super(new BorderLayout());

        // The container must be set before buildToolbar runs, because both action constructors
        // read resourceContainer.getResourceLabel() for their tooltips.
        setResourceContainer(resourceContainer);
        setModelItem(modelItem);
        this.resourceTableModel = resourceTableModel;

        // The listener is kept in a field so that release() can remove this same instance.
        resourceContainerListener = new InternalResourceContainerListener();
        resourceContainer.addResourceContainerListener(resourceContainerListener);

        setBorder(BorderFactory.createEmptyBorder(0, 25, 5, 25));
        // The toolbar is built before the table because the table's selection listener enables the
        // buttons that buildToolbar creates.
        add(buildToolbar(), BorderLayout.NORTH);
        add(buildResourceConfigurationTable(), BorderLayout.CENTER);
        add(createLearnAboutLink(), BorderLayout.SOUTH );
    }

    /**
     * This is called from the superclass constructor, so the subclass's own instance fields are
     * not yet assigned when it runs.
     */
    protected abstract JLabel createLearnAboutLink();

    protected abstract String getToolbarHelpLink();

    public AbstractResourceContainer<Resource> getResourceContainer() {
        return resourceContainer;
    }

    public void setResourceContainer(AbstractResourceContainer<Resource> resourceContainer) {
        this.resourceContainer = resourceContainer;
    }

    public AbstractResourceTableModel<Resource> getResourceTableModel() {
        return resourceTableModel;
    }

    public Resource getSelectedResource() {
        return selectedResource;
    }

    public void setSelectedResource(Resource selectedResource) {
        this.selectedResource = selectedResource;
    }

    public ConfigureResourceAction getConfigureResourceAction() {
        return configureResourceAction;
    }

    public TestResourceAction getTestResourceAction() {
        return testResourceAction;
    }

    public void setModelItem(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public SBTable getResourceTable() {
        return resourceTable;
    }

    protected Component buildToolbar() {
        // The default configure action has a no-op consumer, so clicking it only asks the
        // container to configure the selected row.
        return buildToolbar(new ConfigureResourceAction());
    }

    /**
     * Subclasses can pass a configure action whose consumer adds extra behaviour after the
     * configuration step. Both buttons start disabled until a table row is selected.
     */
    protected Component buildToolbar(ConfigureResourceAction configureResourceAction) {
        JXToolBar toolbar = UISupport.createSmallToolbar();
        toolbar.setBorder(EnvironmentsEditorStyle.EXTERNAL_RESOURCE_TOOLBAR_MARGIN_BORDER);

        this.configureResourceAction = configureResourceAction;
        configureResourceButton = SBButtonBuilder.createIconButton(configureResourceAction).setEnabled(false).build();

        testResourceAction = new TestResourceAction();
        testResourceButton = SBButtonBuilder.createIconButton(testResourceAction).setEnabled(false).build();

        addToolbarActions(toolbar);

        return toolbar;
    }

    protected JComponent buildResourceConfigurationTable() {
        // The model receives the container before the table is created from it.
        resourceTableModel.setResourceContainer(resourceContainer);
        resourceTable = JTableFactory.getInstance().makeSBTable(TableCellSize.MEDIUM, resourceTableModel, true);
        resourceTable.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, GlobalStyles.Common.LIGHT_BORDER_COLOR));
        resourceTable.getAccessibleContext().setAccessibleDescription(ACCESSIBLE_DESCRIPTION);


        // Any selection of row 0 or higher enables both buttons. Clearing the selection makes
        // getSelectedRow() return -1 and disables them again.
        resourceTable.getSelectionModel().addListSelectionListener(e -> {
            boolean enabled = resourceTable.getSelectedRow() >= 0;
            configureResourceButton.setEnabled(enabled);
            testResourceButton.setEnabled(enabled);

        });

        CommonJScrollPane pane = new CommonJScrollPane(resourceTable);
        pane.setBackground(GlobalStyles.Table.BACKGROUND_COLOR);
        pane.getViewport().setBackground(GlobalStyles.Table.BACKGROUND_COLOR);
        pane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        return pane;
    }

    /**
     * This hands the selected view row index straight to the container. It does nothing when no
     * row is selected.
     */
    private void keyboardAccessibility() {
        int selectedRow = resourceTable.getSelectedRow();
        if (selectedRow == INVALID_ROW_INDEX) {
            return;
        }
        resourceContainer.configureResourceAt(selectedRow);
    }

    /**
     * The configure and test buttons sit first. The glue takes up the free space, which pushes the
     * help button to the far end of the toolbar.
     */
    protected void addToolbarActions(JXToolBar toolbar) {
        toolbar.addFixed(configureResourceButton);
        toolbar.addFixed(testResourceButton);
        toolbar.addGlue();

        JButton helpButton = UISupport.createToolbarButton(new ShowOnlineHelpAction(getToolbarHelpLink()));
        UISupport.setFocusOnBorderLessButton(helpButton);
        toolbar.addFixed(helpButton);
    }

    /**
     * Removes the listener added in the constructor. Until this runs, the container keeps a
     * reference to the panel and keeps updating its table model.
     */
    public void release() {
        resourceContainer.removeResourceContainerListener(resourceContainerListener);
    }

    /**
     * An action that configures the selected resource through the container and then runs an
     * optional consumer.
     */
    public class ConfigureResourceAction extends AbstractAction {

        private final Consumer<ActionEvent> actionPerformedConsumer;

        public ConfigureResourceAction() {
            this((actionEvent) -> {});
        }

        /**
         * The tooltip names the container's resource label, and the action starts disabled.
         */
        public ConfigureResourceAction(Consumer<ActionEvent> actionPerformedConsumer) {
            putValue(AbstractAction.SMALL_ICON, ImagePath.themed("/options.svg"));
            putValue(AbstractAction.SHORT_DESCRIPTION,
                    "Configures the selected " + resourceContainer.getResourceLabel() + " using a wizard");
            setEnabled(false);
            this.actionPerformedConsumer = actionPerformedConsumer;
        }

        /**
         * The consumer always runs, even when no row is selected and keyboardAccessibility
         * returned early. For example, with the selection cleared, nothing is configured but the
         * consumer still receives the event.
         */
        public void actionPerformed(ActionEvent e) {
            keyboardAccessibility();
            actionPerformedConsumer.accept(e);
        }
    }

    /**
     * An action that tests the resource in the selected row, passing the panel's model item to the
     * container.
     */
    public class TestResourceAction extends AbstractAction {

          public TestResourceAction() {
            putValue(AbstractAction.SMALL_ICON, ImagePath.themed("/start.svg"));
            putValue(AbstractAction.SHORT_DESCRIPTION, "Test the current " + resourceContainer.getResourceLabel());
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // When no row is selected, -1 is returned and the test is skipped.
            int row = resourceTable.getSelectedRow();
            if (row == INVALID_ROW_INDEX) {
                return;
            }
            resourceContainer.testResourceAt(modelItem, row);
        }
    }

    /**
     * Forwards each container event to the model that the table currently holds, cast to
     * AbstractResourceTableModel, so the table's rows follow the container's contents.
     */
    private class InternalResourceContainerListener implements ResourceContainerListener<Resource> {

        public void resourceAdded(Resource resource) {
            ((AbstractResourceTableModel<Resource>) resourceTable.getModel()).resourceAdded(resource);
        }

        public void resourceRemoved(Resource resource) {
            ((AbstractResourceTableModel<Resource>) resourceTable.getModel()).resourceRemoved(resource);
        }

        public void resourceUpdated(Resource resource) {
            ((AbstractResourceTableModel<Resource>) resourceTable.getModel()).resourceUpdated(resource);
        }
    }
}
