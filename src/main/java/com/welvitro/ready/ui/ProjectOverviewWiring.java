package com.welvitro.ready.ui;

import com.eviware.soapui.impl.actions.DiscoveryMethodFactory;
import com.eviware.soapui.impl.actions.RecordingDiscoveryMethodFactory;
import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentGraphQLApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentSwaggerApiImporterFactory;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.ready.ModuleStandInAction;
import com.eviware.soapui.ready.actions.project.ProjectSettingsAction;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.google.inject.Injector;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.ui.actions.ReadyApiCommonActionGroups;
import com.welvitro.ready.ui.actions.file.BackupTestHistoryAction;
import com.welvitro.ready.ui.actions.file.QuickCreateFunctionalTestAction;
import com.welvitro.ready.ui.actions.file.RestoreTestHistoryAction;
import com.welvitro.ready.ui.project.ProjectOverviewPanelBuilder;

import javax.swing.Action;

/**
 * Hands the project overview's panel builder, the importers that its add-API dialog names, the Discover API methods, the
 * actions its module tabs run, the project settings action, the New Functional Test wizard and the workspace's
 * test-history actions to
 * the host's registries.
 */
public class ProjectOverviewWiring {
    public static void register(Injector injector) {
        ReadyApiPanelBuilderRegistry panelBuilders = injector.getInstance(ReadyApiPanelBuilderRegistry.class);
        ProjectOverviewPanelBuilder overview = injector.getInstance(ProjectOverviewPanelBuilder.class);
        // The same overview instance is registered twice: here for the type its annotation names,
        // and below for ProjectTopModelItem.
        registerPanelBuilder(panelBuilders, overview);
        // The overview's builder finds the project of the item it is given, so a project's module items (such as the
        // Functional Tests that Navigate to Functional Tests shows) show the project's overview.
        panelBuilders.register(ProjectTopModelItem.class, (PanelBuilder) overview);

        // Both importers are added under the one SilentApiImporterFactory key, and both discovery
        // methods under the one DiscoveryMethodFactory key, each call adding a separate factory
        // object.
        Registries.getFactoryRegistry().addFactory(SilentApiImporterFactory.class, new SilentSwaggerApiImporterFactory());
        Registries.getFactoryRegistry().addFactory(SilentApiImporterFactory.class, new SilentGraphQLApiImporterFactory());
        // Each discovery method pairs a RestDiscoveryMethod constant with a sentence telling the
        // user how to record traffic with it.
        Registries.getFactoryRegistry().addFactory(DiscoveryMethodFactory.class, new RecordingDiscoveryMethodFactory(
                RestDiscoveryMethod.INTERNAL_BROWSER, "Open the pages of your API in the browser of the discovery window."));
        Registries.getFactoryRegistry().addFactory(DiscoveryMethodFactory.class, new RecordingDiscoveryMethodFactory(
                RestDiscoveryMethod.PROXY, "Point your own client (a browser, an app) at the recording proxy."));

        SoapUIActionRegistry actionRegistry = Registries.getActionRegistry();
        // The ids are the keys the tabs look up, so a rename here must be matched wherever the
        // tabs name the action.
        addModuleAction(actionRegistry, "ProjectOverviewNewSecurityTestAction", "New Security Test", LicensedModule.SoapUIPro);
        addModuleAction(actionRegistry, "NewLoadUITestAction", "New Performance Test", LicensedModule.LoadUI);
        addModuleAction(actionRegistry, "AddNewVirtAction", "New Virtual API", LicensedModule.ServiceV);
        actionRegistry.addConfiguredAction(new ProjectSettingsAction());
        // The File group is fetched once and used without a null check, so it must already exist
        // in the registry by this point. The three entries below are mapped into it in call order.
        SoapUIActionGroup fileActions = actionRegistry.getActionGroup(ReadyApiCommonActionGroups.READY_API_FILE_ACTIONS);
        BackupTestHistoryAction backup = injector.getInstance(BackupTestHistoryAction.class);
        // The method reference binds the injected instance, so the menu entry runs that instance's
        // externalPerform and not its perform.
        addToGroup(actionRegistry, fileActions, new FileMenuAction(backup, backup::externalPerform));
        RestoreTestHistoryAction restore = injector.getInstance(RestoreTestHistoryAction.class);
        addToGroup(actionRegistry, fileActions, new FileMenuAction(restore, restore::externalPerform));
        // The quick-create action is used only through its Swing Action methods. Its id and
        // description are given here, only its name is read from Action.NAME, and the menu runs it
        // with a null event.
        QuickCreateFunctionalTestAction newFunctionalTest = new QuickCreateFunctionalTestAction();
        addToGroup(actionRegistry, fileActions, new FileMenuAction("QuickCreateFunctionalTestAction",
                (String) newFunctionalTest.getValue(Action.NAME), "Creates a functional test with the step wizard",
                () -> newFunctionalTest.actionPerformed(null)));
    }

    /**
     * Registers the builder for the model item type that its PluginPanelBuilder annotation names.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerPanelBuilder(ReadyApiPanelBuilderRegistry panelBuilders, PanelBuilder<?> panelBuilder) {
        // The builder's class must carry PluginPanelBuilder, since getAnnotation returns null for
        // a class without it and annotation.targetModelItem() would then throw.
        PluginPanelBuilder annotation = panelBuilder.getClass().getAnnotation(PluginPanelBuilder.class);
        panelBuilders.register((Class) annotation.targetModelItem(), (PanelBuilder) panelBuilder);
    }

    /**
     * The Add buttons of the overview's Security, Performance and Virtual tabs run these by id.
     */
    static void addModuleAction(SoapUIActionRegistry actionRegistry, String id, String name,
                                        LicensedModule licensedModule) {
        actionRegistry.addAction(id, new ModuleStandInAction(id, name, licensedModule));
    }

    private static void addToGroup(SoapUIActionRegistry actionRegistry, SoapUIActionGroup group,
                                   AbstractSoapUIAction<?> action) {
        // This follows the same steps as MultiConfigStepsWiring.addPopupAction, except that the
        // group is passed in rather than looked up or created.
        actionRegistry.addAction(action.getId(), action);
        group.addMapping(new SoapUIActionMapping(action.getId(), action.getName(), action.getDescription(), null));
    }

    /**
     * The File menu's caller of a workspace action: enabled while there is a workspace, it runs the
     * action's external perform.
     */
    private static class FileMenuAction extends AbstractSoapUIAction<Workspace> implements TargetProvider<Workspace> {
        /**
         * Holds all the work this action does. perform runs it and ignores both the workspace and
         * the param.
         */
        private final Runnable externalPerform;

        FileMenuAction(AbstractSoapUIAction<Workspace> action, Runnable externalPerform) {
            // Copies the id, name and description from the wrapped action, so the menu entry is
            // registered and mapped under the original action's id.
            this(action.getId(), action.getName(), action.getDescription(), externalPerform);
        }

        FileMenuAction(String id, String name, String description, Runnable externalPerform) {
            super(id, name, description);
            this.externalPerform = externalPerform;
        }

        @Override
        public Workspace getTargetModelItem() {
            // The workspace is read at each call rather than stored, so the target follows
            // whatever workspace ApplicationEnvironment holds at that moment.
            return ApplicationEnvironment.getWorkspace();
        }

        @Override
        public void perform(Workspace workspace, Object param) {
            externalPerform.run();
        }
    }
}
