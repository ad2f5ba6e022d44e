// Stand-in for the host platform's registry of actions and action groups by id; it starts with the host's own actions.
package com.eviware.soapui.support.action;

import com.eviware.soapui.impl.actions.CreateEmptyProjectAction;
import com.eviware.soapui.impl.actions.ImportWsdlProjectAction;
import com.eviware.soapui.impl.actions.NavigateHistoryAction;
import com.eviware.soapui.impl.actions.SaveProjectAction;
import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.welvitro.ready.ui.actions.ReadyApiCommonActionGroups;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoapUIActionRegistry {
    private final Map<String, SoapUIAction<? extends ModelItem>> actions = new ConcurrentHashMap<>();
    private final Map<String, SoapUIActionGroup> actionGroups = new ConcurrentHashMap<>();
    private final List<SoapUIAction<? extends ModelItem>> configuredActions = new CopyOnWriteArrayList<>();

    /**
     * Starts with the host's own actions in the File menu and the main toolbar groups.
     */
    /**
     * Registered by the start, which creates it through Guice so that its licence check applies.
     */
    public static final String REPORTING_ACTION_ID = "ReportingAction";

    public SoapUIActionRegistry() {
        addAction(CreateEmptyProjectAction.ID, new CreateEmptyProjectAction());
        addAction(ImportWsdlProjectAction.ID, new ImportWsdlProjectAction());
        addAction(SaveProjectAction.ID, new SaveProjectAction());
        addAction(NavigateHistoryAction.BACK_ID, new NavigateHistoryAction(true));
        addAction(NavigateHistoryAction.FORWARD_ID, new NavigateHistoryAction(false));

        SoapUIActionGroup fileActions = new SoapUIActionGroup(ReadyApiCommonActionGroups.READY_API_FILE_ACTIONS, "File");
        fileActions.addMapping(new SoapUIActionMapping(CreateEmptyProjectAction.ID, "Create Empty Project", "Creates a new empty project", "/new_project_icon.svg"));
        fileActions.addMapping(new SoapUIActionMapping(ImportWsdlProjectAction.ID, "Import Project", "Imports an existing project file", "/import_project.svg"));
        fileActions.addMapping(new SoapUIActionMapping(SaveProjectAction.ID, "Save Project", "Saves the project of the selected item", "/save.svg"));
        addActionGroup(fileActions);

        SoapUIActionGroup navigationActions = new SoapUIActionGroup(ReadyApiCommonActionGroups.READY_API_TOOLBAR_NAVIGATION_ACTIONS, "Navigation");
        navigationActions.addMapping(new SoapUIActionMapping(NavigateHistoryAction.BACK_ID, "Back", "Shows the previously shown item", "/arrow_back.svg"));
        navigationActions.addMapping(new SoapUIActionMapping(NavigateHistoryAction.FORWARD_ID, "Forward", "Shows the next item again", "/arrow_forward.svg"));
        addActionGroup(navigationActions);

        SoapUIActionGroup toolbarActions = new SoapUIActionGroup(ReadyApiCommonActionGroups.READY_API_GLOBAL_TOOL_BAR_ACTIONS, "Toolbar");
        toolbarActions.addMapping(new SoapUIActionMapping(SaveProjectAction.ID, "Save", "Saves the project of the selected item", "/save.svg"));
        toolbarActions.addMapping(new SoapUIActionMapping(REPORTING_ACTION_ID, "Reporting", "Manages the report templates of the project", null));
        addActionGroup(toolbarActions);
    }

    /**
     * Registers an action under its id; an action with an ActionConfiguration also joins the pop-up menu of its
     * target type.
     */
    public void addConfiguredAction(SoapUIAction<? extends ModelItem> action) {
        addAction(action.getId(), action);
        if (action.getClass().isAnnotationPresent(ActionConfiguration.class)) {
            configuredActions.add(action);
        }
    }

    /**
     * The configured actions whose target type the item is, in the order they were registered.
     */
    public List<SoapUIAction<? extends ModelItem>> getConfiguredActions(ModelItem modelItem) {
        List<SoapUIAction<? extends ModelItem>> result = new ArrayList<>();
        for (SoapUIAction<? extends ModelItem> action : configuredActions) {
            if (action.getClass().getAnnotation(ActionConfiguration.class).targetType().isInstance(modelItem)) {
                result.add(action);
            }
        }
        return result;
    }

    public void addAction(String id, SoapUIAction<? extends ModelItem> action) {
        actions.put(id, action);
    }

    /**
     * The actions on several selected items that take each of them, for the navigator's pop-up menu of a
     * multi-selection.
     */
    public List<MultiBaseAction> getMultiActions(ModelItem[] targets) {
        List<MultiBaseAction> result = new ArrayList<>();
        for (SoapUIAction<? extends ModelItem> action : actions.values()) {
            if (action instanceof MultiBaseAction multiAction && Arrays.stream(targets).allMatch(multiAction::applies)) {
                result.add(multiAction);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    /**
     * Runs the action of this id on the target; an id that no action is registered under is reported.
     */
    public <T extends ModelItem> void performAction(String id, T target, Object param) {
        SoapUIAction<T> action = getAction(id);
        if (action == null) {
            com.eviware.soapui.support.UISupport.showErrorMessage("No action [" + id + "] in this program");
            return;
        }
        action.perform(target, param);
    }

    public <T extends ModelItem> SoapUIAction<T> getAction(String id) {
        return (SoapUIAction<T>) actions.get(id);
    }

    public void addActionGroup(SoapUIActionGroup group) {
        actionGroups.put(group.getId(), group);
    }

    public SoapUIActionGroup getActionGroup(String id) {
        return actionGroups.get(id);
    }
}
