// Stand-in for the host platform's tabbed editor of a model item: a header with the title and the toolbar,
// the views in tabs, the UI built when the panel is first shown.
package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;
import com.welvitro.ready.util.ui.LazyInitialization;

import java.awt.Component;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Editor panel whose header shows the model item's name, taken at construction, above views held
 * in tabs. The first addNotify runs initialize once through the shared Initializer, whose flag
 * stops later calls from repeating it. buildDesktopPanelUI adds the header and an optional spacing
 * panel, then creates the tabbed pane, fills it through addTabs and addTabView, and passes each
 * selected tab's title to handleTabSelection. showView selects a tab by title and does nothing for
 * an unknown title or before the pane exists.
 */
public abstract class KeySensitiveModelItemTabViewDesktopPanel<T extends ModelItem> extends ModelItemTabViewDesktopPanel<T> {
    protected static final MessageSupport messaes = MessageSupport.getMessages(
            KeySensitiveModelItemTabViewDesktopPanel.class);
    protected String headerLabelText;
    /**
     * The setup and teardown script editors, made when their inspectors are first shown.
     */
    @SuppressWarnings("rawtypes")
    protected LazyInitialization setupGroovyEditor;
    @SuppressWarnings("rawtypes")
    protected LazyInitialization tearDownGroovyEditor;
    private SBTabbedPane tabbedPane;
    private final Initializer initializer = new Initializer();

    protected KeySensitiveModelItemTabViewDesktopPanel(T modelItem) {
        super(modelItem);
        headerLabelText = modelItem.getName();
        setLayout(desktopPanelLayout());
    }

    /**
     * Builds the panel's UI; called once, when the panel is first shown or a caller needs it.
     */
    protected void initialize() {
    }

    /**
     * Adds the facts about this machine that a run sends with its requests as system headers.
     */
    protected void addSystemInfoTo(StringToObjectMap properties) {
        properties.put("os.name", System.getProperty("os.name"));
        properties.put("os.version", System.getProperty("os.version"));
        properties.put("java.version", System.getProperty("java.version"));
    }

    public Initializer getInitializer() {
        return initializer;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        initializer.needInitialize();
    }

    @Override
    protected void buildDesktopPanelUI() {
        add(buildHeaderPanel(), "wrap");
        JPanel spacingPanel = buildSpacingPanel();
        if (spacingPanel != null) {
            add(spacingPanel, "wrap");
        }
        tabbedPane = new SBTabbedPane();
        addTabs();
        tabbedPane.addChangeListener(event -> {
            int index = tabbedPane.getSelectedIndex();
            if (index >= 0) {
                handleTabSelection(tabbedPane.getTitleAt(index));
            }
        });
        Component viewContainer = buildViewContainer();
        if (viewContainer != null) {
            add(viewContainer, "hmin 0");
        }
    }

    protected MigLayout headerPanelLayout() {
        return new MigLayout("wrap", "[grow, fill]", "[]8[]");
    }

    @Override
    protected JPanel buildHeaderPanel() {
        JPanel headerPanel = new SBPanel(headerPanelLayout());
        editorTypeLabel = SBLabelFactory.createSemiboldLabel(headerLabelText).labelSize(LabelSize.H3).build();
        headerPanel.add(editorTypeLabel);
        Component toolbar = buildToolbar();
        if (toolbar != null) {
            headerPanel.add(toolbar);
        }
        JPanel secondHeaderPanel = buildSecondHeaderPanel();
        if (secondHeaderPanel != null) {
            headerPanel.add(secondHeaderPanel);
        }
        return headerPanel;
    }

    protected Component buildToolbar() {
        return null;
    }

    protected JPanel buildSecondHeaderPanel() {
        return null;
    }

    @Override
    protected JPanel buildSpacingPanel() {
        return null;
    }

    @Override
    protected Component buildViewContainer() {
        return UISupport.createTabPanel(tabbedPane, false);
    }

    public SBTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    @Override
    protected void addTabView(String viewName, Component component) {
        tabbedPane.addTab(viewName, component);
    }

    @Override
    protected void showView(String viewName) {
        int index = tabbedPane == null ? -1 : tabbedPane.indexOfTab(viewName);
        if (index >= 0) {
            tabbedPane.setSelectedIndex(index);
        }
    }

    /**
     * Called when the tab of the named view is selected.
     */
    protected void handleTabSelection(String viewName) {
    }

    public class Initializer {
        private boolean initialized;

        public void needInitialize() {
            if (!initialized) {
                initialized = true;
                initialize();
            }
        }
    }
}
