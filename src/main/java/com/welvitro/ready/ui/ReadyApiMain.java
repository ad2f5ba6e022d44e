/*
 * Boots the desktop program in two phases. First, start runs on the calling thread: it sets the
 * run mode, look and feel, shutdown hook and static registrations, builds the Guice injector,
 * initializes the licence and calls the wiring classes' register methods. Then runReadyApi is
 * queued on the Swing event thread, where it builds the frame, toolbar and module buttons and
 * opens the projects. Module switches reach showModule through the display dispatcher's activation
 * listener, which swaps the centre component and rebuilds the menu bar. shutdown tears down in a
 * fixed order and can relaunch the same command as a new process.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.SoapUICoreModule;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ready.ReadyApiModuleMenu;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.soapui.support.log.LoggingSupport;
import com.eviware.soapui.ui.ToggleViewItemMessage;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.looknfeel.ReadyApiFlatlafConfig;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.core.analytics.ReadyApiAnalytics;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.core.module.ReadyApiModule;
import com.welvitro.ready.core.usernotification.UserNotificationScheduler;
import com.welvitro.ready.license.LicenseUserInterface;
import com.welvitro.ready.license.RunMode;
import com.welvitro.ready.messages.RestartRequestedMessage;
import com.welvitro.ready.ui.actions.ReadyApiCommonActionGroups;
import com.welvitro.ready.ui.actions.toolbar.ReportingAction;
import com.welvitro.ready.util.FileRemover;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.engio.mbassy.listener.Handler;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the desktop program: look and feel, event bus, Guice core, and the main window with the
 * menus and toolbar of the active tool module. Each argument names a project file to open.
 */
public class ReadyApiMain implements ReadyApiUi {
    private static final Logger logger = LoggerFactory.getLogger(ReadyApiMain.class);
    /**
     * This one string is both the View menu item's label and the view name posted in
     * ToggleViewItemMessage, so the two always match.
     */
    static final String TEST_PROPERTIES_VIEW = "Test Properties";

    private final Injector injector;
    private final ReadyApiDisplayDispatcher displayDispatcher;
    private final List<String> projectFiles;
    /**
     * Filled once by addModuleButtons and read by selectModuleButton to select the button of the
     * active module and deselect every other.
     */
    private final Map<ReadyApiModule, AbstractButton> moduleButtons = new HashMap<>();
    /**
     * Cleared and refilled on every menu-bar rebuild, so it holds only the common menus of the bar
     * currently shown.
     */
    private final List<ReadyApiModuleMenu> commonMenus = new ArrayList<>();
    /**
     * Stays null until the end of runReadyApi, which is why shutdown checks it before stopping.
     */
    private UserNotificationScheduler notificationScheduler;
    private JFrame mainWindow;
    private JToolBar mainToolbar;
    /**
     * Holds the module GUI currently in the CENTER of the content pane. It is null until the first
     * module that has a GUI is shown.
     */
    private JComponent moduleComponent;

    public ReadyApiMain(Injector injector, List<String> projectFiles) {
        this.injector = injector;
        this.projectFiles = projectFiles;
        // Fetched once, so the buttons, the activation listener and the visibility check in this
        // class all go through one dispatcher instance.
        displayDispatcher = injector.getInstance(ReadyApiDisplayDispatcher.class);
    }

    public static void main(String[] args) throws ParseException {
        // No options are declared, so a dash-prefixed argument fails with the ParseException that
        // main declares, and every other argument ends up in getArgList.
        CommandLine commandLine = new DefaultParser().parse(new Options(), args);
        ReadyApiMain readyApi = start(commandLine);
        // start runs on the main thread, while the window is built on the event dispatch thread,
        // as Swing requires.
        SwingUtilities.invokeLater(readyApi::runReadyApi);
    }

    /**
     * Everything before the main window: run mode, look and feel, the injector and the licence flow.
     */
    static ReadyApiMain start(CommandLine commandLine) {
        RunMode.setActiveRunMode(RunMode.UI);
        ReadyApiFlatlafConfig.flatLafRegisterDefaults();
        new FileRemover.ShutdownHook().setShutdownHook();
        // These registrations are static and need no injector, so they come before
        // Guice.createInjector.
        DataDrivenWiring.registerTypes();
        MultiConfigStepsWiring.registerTestStepFactories();
        TestEditorsWiring.registerTestStepFactories();
        VirtualServicesWiring.registerTestStepFactories();
        AssertionsWiring.registerAssertionTypes();
        // Loads LoggingSupport, whose selection handler has the selected project's encrypted values masked in the log.
        LoggingSupport.maskSensitiveInformation(null);
        // ReadyApiMainModule supplies the display dispatcher, tool modules and analytics. The
        // injector is published through the service locator right after it is built.
        Injector injector = Guice.createInjector(new ReadyApiCoreModule(), new SoapUICoreModule(), new ReadyApiMainModule());
        ReadyApiServiceLocator.getInstance().setInjector(injector);
        // The reporting action is added before the licence is initialized, and the injector-based
        // wirings follow the licence step.
        SoapUIProCore.getInstance().getActionRegistry().addAction(SoapUIActionRegistry.REPORTING_ACTION_ID,
                injector.getInstance(ReportingAction.class));
        SoapUIProCore.getInstance().initializeLicense(commandLine, LicenseUserInterface.UI);
        DataDrivenWiring.register(injector.getInstance(ReadyApiPanelBuilderRegistry.class));
        RestAndDefinitionWiring.register(injector.getInstance(ReadyApiPanelBuilderRegistry.class));
        MessageDrivenWiring.register(injector.getInstance(ReadyApiPanelBuilderRegistry.class));
        GitWiring.register();
        ProjectOverviewWiring.register(injector);
        WizardsHistoryWiring.register();
        TestEditorsWiring.register(injector);
        RequestEditorsWiring.register(injector.getInstance(ReadyApiPanelBuilderRegistry.class));
        ZephyrWiring.register();
        EnvironmentsWiring.register();
        EditorViewsWiring.register();
        MultiConfigStepsWiring.register(injector.getInstance(ReadyApiPanelBuilderRegistry.class));
        AssertionsWiring.register(injector.getInstance(ReadyApiPanelBuilderRegistry.class));
        VirtualServicesWiring.register(injector.getInstance(ReadyApiPanelBuilderRegistry.class));
        // Each argument left after parsing is kept as a project file path for openProjects and for
        // relaunchCommand.
        return new ReadyApiMain(injector, commandLine.getArgList());
    }

    @Override
    public void runReadyApi() {
        mainWindow = new JFrame(ReadyApiCoreModule.READY_API_TITLE);
        // DO_NOTHING_ON_CLOSE leaves closing to shutdown(false), which disposes the frame itself
        // and then exits the process.
        mainWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        mainWindow.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                shutdown(false);
            }
        });
        UISupport.setMainFrame(mainWindow);

        mainToolbar = new JToolBar();
        mainToolbar.setFloatable(false);
        // The toolbar is built in this order: navigation actions, global actions, environment
        // items, a separator, then one toggle button for each module.
        addActions(mainToolbar, ReadyApiCommonActionGroups.READY_API_TOOLBAR_NAVIGATION_ACTIONS);
        addActions(mainToolbar, ReadyApiCommonActionGroups.READY_API_GLOBAL_TOOL_BAR_ACTIONS);
        EnvironmentsWiring.addToolbarItems(mainToolbar);
        mainToolbar.addSeparator();
        addModuleButtons();
        mainWindow.getContentPane().add(mainToolbar, BorderLayout.NORTH);

        // The listener is added before activateModuleWithId so that this first activation also
        // passes through showModule and fills the centre and the menu bar.
        displayDispatcher.addModuleActivationListener(this::showModule);
        displayDispatcher.activateModuleWithId(ModuleType.SOAPUI_NG.getId());
        // Registering with the event bus is what lets handleRestartRequested receive
        // RestartRequestedMessage.
        EventBus.getEventBus().register(this);

        // Projects are opened and selected before the window is sized and made visible.
        openProjects(ApplicationEnvironment.getWorkspace());
        mainWindow.setSize(new Dimension(1280, 800));
        // A null argument centres the 1280 by 800 pixel window on the screen.
        mainWindow.setLocationRelativeTo(null);
        mainWindow.setVisible(true);

        // The scheduler is created and started only after the window is visible.
        notificationScheduler = injector.getInstance(UserNotificationScheduler.class);
        notificationScheduler.start();
        ReadyApiAnalytics.getInstance().trackSessionStart(ReadyApiCoreModule.READY_API_NAME);
    }

    private void addActions(JToolBar toolbar, String actionGroup) {
        ActionList actions = ActionListBuilder.buildActions(actionGroup, null, false);
        for (Action action : actions) {
            // An action with a SMALL_ICON shows only its icon. One without an icon keeps its text,
            // so its button is never blank.
            toolbar.add(action).setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        }
    }

    /**
     * One button a module, in menu-position order.
     */
    private void addModuleButtons() {
        // The ButtonGroup keeps the toggle buttons mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        List<ReadyApiModule> modules = new ArrayList<>(displayDispatcher.getAllReadyApiModules());
        // Sorting a copy leaves the dispatcher's collection untouched. For example, modules with
        // positions 3, 1 and 2 give buttons in the order 1, 2, 3.
        modules.sort(Comparator.comparingInt(ReadyApiModule::getMenuPosition));
        for (ReadyApiModule module : modules) {
            ModuleGui gui = module.getGui();
            // A module without a GUI still gets a button, with no icon and with its description as
            // the tooltip.
            JToggleButton button = new JToggleButton(shouldShowLabelsForModule() ? module.getName() : null,
                    gui == null ? null : gui.getImageIcon());
            button.setToolTipText(gui == null ? module.getDescription() : gui.getShortDescription());
            button.addActionListener(e -> {
                displayDispatcher.setActiveModule(module);
                // The button selection is reset from whatever the dispatcher reports as active
                // after setActiveModule, so if the switch does not take place, the previous
                // module's button is selected again.
                selectModuleButton(displayDispatcher.getActiveModule());
            });
            group.add(button);
            moduleButtons.put(module, button);
            mainToolbar.add(button);
        }
    }

    private void selectModuleButton(ReadyApiModule module) {
        // Modules are compared by identity, so the map's keys must be the same instances the
        // dispatcher returns.
        moduleButtons.forEach((buttonModule, button) -> button.setSelected(buttonModule == module));
    }

    private void showModule(ReadyApiModule module) {
        ModuleGui gui = module.getGui();
        // For a module without a GUI, the current component and menu bar stay in place.
        if (gui == null) {
            return;
        }
        // The old component is removed before the new one is added, so the CENTER area holds one
        // module at a time.
        if (moduleComponent != null) {
            mainWindow.getContentPane().remove(moduleComponent);
        }
        moduleComponent = gui.getComponent();
        mainWindow.getContentPane().add(moduleComponent, BorderLayout.CENTER);
        mainWindow.setJMenuBar(buildMenuBar(gui));
        selectModuleButton(module);
        // After children of a visible container change, revalidate lays them out again and repaint
        // redraws the frame.
        mainWindow.revalidate();
        mainWindow.repaint();
    }

    private JMenuBar buildMenuBar(ModuleGui gui) {
        // A new bar is built on each switch, and clearing the list first drops the previous bar's
        // common menus.
        commonMenus.clear();
        JMenuBar menuBar = new JMenuBar();
        // Menus are added in this order: File, Edit if needed, the module's own menus, View if
        // needed, then Help.
        addCommonMenu(menuBar, "File", ReadyApiCommonActionGroups.READY_API_FILE_ACTIONS);
        if (gui.isEditMenuNeeded()) {
            addCommonMenu(menuBar, "Edit", ReadyApiCommonActionGroups.READY_API_EDIT_ACTIONS);
        }
        gui.getMenus().forEach(menuBar::add);
        if (gui.isViewMenuNeeded()) {
            JMenu viewMenu = new JMenu("View");
            JCheckBoxMenuItem testProperties = new JCheckBoxMenuItem(TEST_PROPERTIES_VIEW);
            // The check box is new on each rebuild, so it starts unselected. Every click posts its
            // state together with TEST_PROPERTIES_VIEW.
            testProperties.addActionListener(e -> EventBus.getEventBus().post(
                    new ToggleViewItemMessage(TEST_PROPERTIES_VIEW, testProperties.isSelected())));
            viewMenu.add(testProperties);
            menuBar.add(viewMenu);
        }
        addCommonMenu(menuBar, "Help", ReadyApiCommonActionGroups.READY_API_HELP_ACTIONS);
        return menuBar;
    }

    private void addCommonMenu(JMenuBar menuBar, String name, String actionGroup) {
        ReadyApiModuleMenu menu = new ReadyApiModuleMenu(ApplicationEnvironment.getDesktop()).addMenu(name, actionGroup);
        commonMenus.add(menu);
        menu.buildMenus().forEach(menuBar::add);
    }

    private void openProjects(Workspace workspace) {
        for (String projectFile : projectFiles) {
            // The path is made absolute so it can be compared with the paths of open projects. For
            // example, demo.xml given from the directory /work becomes /work/demo.xml.
            String path = new File(projectFile).getAbsolutePath();
            Project project = workspace.getProjectList().stream()
                    .filter(open -> path.equals(open.getPath()))
                    .map(Project.class::cast)
                    .findFirst()
                    .orElseGet(() -> workspace.importProject(path));
            UISupport.select(project);
        }
    }

    @Handler
    public void handleRestartRequested(RestartRequestedMessage message) {
        logger.info("Restart requested: {}", message.getReason());
        // shutdown is queued on the Swing event thread, where it disposes the frame.
        SwingUtilities.invokeLater(() -> shutdown(true));
    }

    @Override
    public JFrame getMainWindow() {
        return mainWindow;
    }

    @Override
    public JToolBar getMainToolbar() {
        return mainToolbar;
    }

    @Override
    public boolean isViewComponentVisible(String actionViewComponentName) {
        ReadyApiModule module = displayDispatcher.getActiveModule();
        // Returns false when there is no active module or the active module has no GUI.
        return module != null && module.getGui() != null && module.getGui().isComponentVisible(actionViewComponentName);
    }

    @Override
    public boolean shouldShowLabelsForModule() {
        return true;
    }

    @Override
    public void shutdown(boolean tryToReload) {
        shutdown(tryToReload, null);
    }

    /**
     * Stops the notifications, closes the window and shuts the core down; a reload starts the
     * program again, with reloadTo as the project to open when it is given.
     */
    @Override
    public void shutdown(boolean tryToReload, String reloadTo) {
        // The closing flag is set first, before the analytics, the notifications, the window and
        // the core are torn down.
        RuntimeEnvironment.setApplicationClosing(true);
        ReadyApiAnalytics.getInstance().trackSessionStop(ReadyApiCoreModule.READY_API_NAME);
        if (notificationScheduler != null) {
            notificationScheduler.stop();
        }
        mainWindow.dispose();
        injector.getInstance(SoapUICoreModule.FunctionalCoreLifecycle.class).destroy();
        // The new process is started before exitReadyApi ends this one. A failed start is only
        // logged, and the exit still happens.
        if (tryToReload) {
            relaunch(reloadTo);
        }
        RuntimeEnvironment.exitReadyApi(0);
    }

    private void relaunch(String reloadTo) {
        try {
            // The child shares this process's standard streams and is not waited for.
            new ProcessBuilder(relaunchCommand(reloadTo)).inheritIO().start();
        } catch (IOException e) {
            logger.error("Failed to start the program again", e);
        }
    }

    /**
     * This Java with its options, the class path that loaded this class (a start by Maven's exec:java loads it
     * apart from the JVM's), this main class and the program's arguments.
     */
    List<String> relaunchCommand(String reloadTo) {
        // Each URL of the loader becomes a file path, and the paths are joined with the platform's
        // separator. For example, file:/opt/app/lib/a.jar becomes /opt/app/lib/a.jar.
        String classPath = ReadyApiMain.class.getClassLoader() instanceof URLClassLoader loader
                ? Arrays.stream(loader.getURLs()).map(url -> new File(URI.create(url.toString())).getPath())
                        .collect(Collectors.joining(File.pathSeparator))
                : System.getProperty("java.class.path");
        List<String> command = new ArrayList<>();
        // java.home names the running Java installation, so the child runs on the same Java.
        command.add(System.getProperty("java.home") + "/bin/java");
        // getInputArguments returns this run's JVM options, such as -Xmx, without the main class
        // or the program arguments.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", classPath, ReadyApiMain.class.getName()));
        // The original project arguments come first and reloadTo is appended. With projects a.xml
        // and reloadTo b.xml, the command ends with a.xml b.xml.
        command.addAll(projectFiles);
        if (reloadTo != null) {
            command.add(reloadTo);
        }
        return command;
    }
}
