// Stand-in for the host platform's environments editor of a project: the environments with the toolbar that
// adds, clones, deletes and moves them, and the SOAP, REST and GraphQL endpoints and the custom property values of
// the selected one.
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.environment.AddNewEnvironmentAction;
import com.eviware.soapui.impl.wsdl.actions.environment.CloneEnvironmentAction;
import com.eviware.soapui.impl.wsdl.actions.environment.EnvironmentsListModel;
import com.eviware.soapui.impl.wsdl.actions.environment.MoveEnvironmentDownAction;
import com.eviware.soapui.impl.wsdl.actions.environment.MoveEnvironmentUpAction;
import com.eviware.soapui.impl.wsdl.actions.environment.RemoveEnvironmentAction;
import com.eviware.soapui.impl.wsdl.panels.environment.CustomPropertiesTableModel;
import com.eviware.soapui.impl.wsdl.panels.environment.EnvironmentPropertyHolderTable;
import com.eviware.soapui.impl.wsdl.panels.environment.ServicesTableModel;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

public class EnvironmentsPanel extends SBPanel implements EnvironmentsPanelSelectionProvider, Releasable {
    public static final String ACTIVE_SUFFIX = " (active)";
    private static final String HELP_URL = "/testing/environments/index.html";
    private static final Map<ServiceConfig.Type.Enum, String> SERVICE_TABS = Map.of(ServiceConfig.Type.SOAP, "SOAP",
            ServiceConfig.Type.REST, "REST", ServiceConfig.Type.GRAPH_QL, "GraphQL");

    private final WsdlProjectPro project;
    private final EnvironmentsListModel listModel;
    private final JList<String> environmentList;
    private final JTabbedPane servicesTabs = new SBTabbedPane();
    private final List<AbstractServicesEnvironmentTable> servicesTables = new ArrayList<>();
    private final List<Action> environmentActions;
    private EnvironmentPropertyHolderTable propertiesTable;
    private final ProjectListenerAdapter projectListener = new ProjectListenerAdapter() {
        @Override
        public void environmentAdded(Environment environment) {
            updateList(project.getEnvironmentList().indexOf(environment));
        }

        @Override
        public void environmentRemoved(Environment environment, int index) {
            updateList(-1);
        }

        @Override
        public void environmentRenamed(Environment environment, String oldName, String newName) {
            listModel.fireContentsChanged(this, 0, listModel.getSize());
        }

        @Override
        public void environmentSwitched(Environment environment) {
            listModel.fireContentsChanged(this, 0, listModel.getSize());
        }

        @Override
        public void afterLoad(Project project) {
        }
    };

    @SuppressWarnings("unchecked")
    public EnvironmentsPanel(WsdlProjectPro project) {
        super(new BorderLayout());
        this.project = project;
        listModel = new EnvironmentsListModel(project);
        environmentList = new JList<>(listModel);
        environmentList.setName("environmentsList");
        environmentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        environmentList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                selectionChanged();
            }
        });

        environmentActions = List.of(new CloneEnvironmentAction(project, this), new RemoveEnvironmentAction(project, this),
                new MoveEnvironmentUpAction(project, this), new MoveEnvironmentDownAction(project, this));
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addFixed(UISupport.createToolbarButton(new AddNewEnvironmentAction(project)));
        environmentActions.forEach(action -> toolbar.addFixed(UISupport.createToolbarButton(action)));

        SBPanel listPanel = new SBPanel(new BorderLayout());
        listPanel.add(toolbar, BorderLayout.NORTH);
        listPanel.add(new JScrollPane(environmentList), BorderLayout.CENTER);
        listPanel.setPreferredSize(new Dimension(240, 400));
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, servicesTabs);
        add(splitPane, BorderLayout.CENTER);
        setPreferredSize(new Dimension(860, 480));

        project.addProjectListener(projectListener);
        Environment active = project.getActiveEnvironment();
        environmentList.setSelectedIndex(project.getEnvironmentList().indexOf(active) + 1);
    }

    /**
     * "Staging (active)" gives "Staging"; a name without the suffix stays as it is.
     */
    public static String removeEnvironmentSuffix(String name) {
        return name != null && name.endsWith(ACTIVE_SUFFIX) ? name.substring(0, name.length() - ACTIVE_SUFFIX.length()) : name;
    }

    @Override
    public String getSelectedEnvironment() {
        return environmentList.getSelectedValue();
    }

    @Override
    public String getSelectedEnvironmentRealName() {
        return environmentList.getSelectedIndex() < 1 ? null : removeEnvironmentSuffix(getSelectedEnvironment());
    }

    @Override
    public EnvironmentImpl getEnvironmentImpl() {
        return (EnvironmentImpl) project.getEnvironmentByName(getSelectedEnvironmentRealName());
    }

    /**
     * Row 0 is "No Environment", so the environment at index i is row i + 1; -1 selects "No Environment".
     */
    @Override
    public void updateList(int environmentIndex) {
        listModel.fireContentsChanged(this, 0, listModel.getSize());
        environmentList.setSelectedIndex(environmentIndex + 1);
        selectionChanged();
    }

    private void selectionChanged() {
        boolean environmentSelected = getEnvironmentImpl() != null;
        environmentActions.forEach(action -> action.setEnabled(environmentSelected));
        releaseServicesTables();
        servicesTabs.removeAll();
        if (environmentList.getSelectedIndex() < 0) {
            return;
        }
        String environmentName = environmentSelected ? getSelectedEnvironmentRealName() : DefaultEnvironment.NAME;
        Environment environment = environmentSelected ? getEnvironmentImpl() : DefaultEnvironment.getInstance();
        for (ServiceConfig.Type.Enum type : List.of(ServiceConfig.Type.SOAP, ServiceConfig.Type.REST, ServiceConfig.Type.GRAPH_QL)) {
            ServicesTableModel tableModel = new ServicesTableModel(environment, type);
            AbstractServicesEnvironmentTable table = new AbstractServicesEnvironmentTable(tableModel, HELP_URL, project, environmentName) {
                @Override
                public ServiceConfig.Type.Enum getServiceType() {
                    return type;
                }
            };
            table.addListSelectionListener(e -> table.setSelectedService(
                    table.getSelectedRow() < 0 ? null : tableModel.getServiceForRow(table.getSelectedRow())));
            servicesTables.add(table);
            servicesTabs.addTab(SERVICE_TABS.get(type), table.getComponent());
        }
        if (environmentSelected) {
            propertiesTable = new EnvironmentPropertyHolderTable(project,
                    new CustomPropertiesTableModel(project, getEnvironmentImpl()), HELP_URL);
            servicesTabs.addTab("Properties", propertiesTable);
        }
    }

    private void releaseServicesTables() {
        servicesTables.forEach(AbstractServicesEnvironmentTable::release);
        servicesTables.clear();
        if (propertiesTable != null) {
            propertiesTable.release();
            propertiesTable = null;
        }
    }

    @Override
    public void release() {
        releaseServicesTables();
        project.removeProjectListener(projectListener);
    }
}
