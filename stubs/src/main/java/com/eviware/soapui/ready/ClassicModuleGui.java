// Stand-in for the host platform's GUI of the functional-testing module: it builds the navigator, the
// history-aware single-panel desktop and the module's menus, and displays model items there.
package com.eviware.soapui.ready;

import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ui.HistoryAwareDesktop;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.eviware.soapui.ui.StarterPageDesktopPanel;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.core.module.support.SimpleModuleGui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * buildMenus and display call getComponent before they use the desktop field, which only buildUI
 * sets. A navigator selection rebuilds the overview under the navigator from the item's panel
 * builder, leaving it empty when there is none, then passes the item to the display dispatcher.
 */
public class ClassicModuleGui extends SimpleModuleGui implements NavigatorModelItemFilter {
    public static final String PROJECT_ACTIONS = "DefaultTopLevelProjectActions";

    /**
     * How the desktop lays out its panel: a scrolling desktop wraps the panel in a scroll pane.
     */
    public enum DesktopType {
        SINGLE_PANEL(false);

        private final boolean needsScrollPane;

        DesktopType(boolean needsScrollPane) {
            this.needsScrollPane = needsScrollPane;
        }

        public boolean needsScrollPane() {
            return needsScrollPane;
        }
    }

    private final Workspace workspace;
    private final ReadyApiPanelBuilderRegistry panelBuilderRegistry;
    private final DesktopHistory desktopHistory;
    private final Provider<ReadyApiDisplayDispatcher> displayDispatcher;
    private SoapUIDesktop desktop;
    private ReadyApiModuleMenu moduleMenu;

    @Inject
    public ClassicModuleGui(SoapUICore soapUICore, ReadyApiPanelBuilderRegistry panelBuilderRegistry,
                            DesktopHistory desktopHistory, Provider<ReadyApiDisplayDispatcher> displayDispatcher) {
        super("Functional Testing");
        this.workspace = soapUICore.getWorkspace();
        this.panelBuilderRegistry = panelBuilderRegistry;
        this.desktopHistory = desktopHistory;
        this.displayDispatcher = displayDispatcher;
    }

    public SoapUIDesktop getDesktop() {
        return desktop;
    }

    @Override
    protected JComponent buildUI() {
        desktop = new HistoryAwareDesktop(new SinglePanelDesktop(workspace, panelBuilderRegistry, DesktopType.SINGLE_PANEL),
                desktopHistory);
        JPanel overview = new JPanel(new BorderLayout());
        Navigator navigator = new Navigator(workspace, this, item -> {
            showOverview(overview, item);
            displayDispatcher.get().display(item);
        });
        ApplicationEnvironment.setDesktop(desktop);
        ApplicationEnvironment.setNavigator(navigator);
        desktop.showDesktopPanel(new StarterPageDesktopPanel(workspace));
        return new ClassicModulePanel(navigator, overview, desktop);
    }

    /**
     * Under the navigator: the properties overview of the selected item, when its panel builder has one.
     */
    private void showOverview(JPanel overview, ModelItem item) {
        PanelBuilder<ModelItem> builder = panelBuilderRegistry.getPanelBuilder(item);
        overview.removeAll();
        if (builder != null && builder.hasOverviewPanel()) {
            overview.add(builder.buildOverviewPanel(item), BorderLayout.CENTER);
        }
        overview.revalidate();
        overview.repaint();
    }

    @Override
    protected List<JMenu> buildMenus() {
        getComponent();
        moduleMenu = new ReadyApiModuleMenu(desktop);
        moduleMenu.setEnabledProjectActionGroup(PROJECT_ACTIONS);
        return moduleMenu.buildMenus();
    }

    @Override
    public boolean accepts(ModelItem modelItem) {
        return true;
    }

    @Override
    public boolean canExclude(Class<? extends ModelItem> modelItemClass) {
        return false;
    }

    @Override
    public boolean canDisplay(Object itemToDisplay) {
        return itemToDisplay instanceof ModelItem;
    }

    @Override
    public Object display(Object itemToDisplay) {
        getComponent();
        return desktop.showDesktopPanel((ModelItem) itemToDisplay);
    }
}
