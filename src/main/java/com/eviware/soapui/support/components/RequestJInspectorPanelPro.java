/*
 * Puts the caller's content above a tabbed pane of inspectors in a vertical split, wrapping each
 * inspector in a RequestInspectorEntry kept in a map keyed by the inspector. Each added inspector
 * also gets an item in a TabbedPanelHeader, added in the same order, so header and tab indexes
 * match. When collapsible, the header sits below the split and the tab pane starts hidden. A
 * header click expands the tabs and restores the saved divider, and a click from another source on
 * the selected tab collapses them again. Expand and collapse of assertion or log tabs send
 * analytics events.
 */
package com.eviware.soapui.support.components;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.onboarding.EntryRegistry;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;
import com.welvitro.ready.ui.components.designkit.tabs.TabbedPaneType;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPaneEventsListener;
import com.welvitro.soapui.ui.components.tabbedpane.header.TabbedPanelHeader;
import com.welvitro.soapui.ui.components.tabbedpane.header.TabbedPanelHeaderItem;
import com.welvitro.soapui.ui.components.tabbedpane.header.TabbedPanelHeaderType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import org.apache.commons.lang3.StringUtils;

public class RequestJInspectorPanelPro extends SBPanel implements PropertyChangeListener, JInspectorPanel, TabbedPaneEventsListener {

    private static final String COLLAPSED_INSPECTOR_PANEL_NAME = "collapsed-inspector-panel";
    private static final String REQUEST_TYPE_NAME_MIX_PANEL = "RequestType";
    /**
     * Marks "nothing saved"; the tab mouse listener also uses it as "no selection yet".
     */
    private static final int INCORRECT_DIVIDER_POSITION = -1;
    /**
     * A resize weight of 1.0 gives all extra height to the top content, so the inspector area
     * keeps its size when the window grows.
     */
    private static final float DEFAULT_RESIZE_WIDTH = 1.0F;
    /**
     * Proportion of the split height given to the top component, so 0.25 leaves three quarters to
     * the inspectors.
     */
    private float defaultDividerLocation = 0.25F;
    private final JSplitPane mainSplit;
    /**
     * Saved on collapse and restored on expand; stays -1 until the first collapse.
     */
    private int dividerLocation = INCORRECT_DIVIDER_POSITION;
    private SBTabbedPane inspectorTabbedPane;
    private TabbedPanelHeader tabbedPanelHeader;
    /**
     * HashMap keeps no order, so getInspectors and getCurrentInspector return entries in no set
     * order.
     */
    private final Map<Inspector, RequestInspectorEntry> inspectors = new HashMap<>();
    private String modelItemName;
    private final boolean collapsible;

    /**
     * Both panels must be built before the split gets its components and before the final
     * collapse, which reads them; that collapse passes false so construction sends no analytics
     * event.
     */
    public RequestJInspectorPanelPro(JComponent contextComponent, String modelItemName, boolean collapsible) {
        super( new BorderLayout());
        setBorder(null);
        this.modelItemName = modelItemName;
        this.collapsible = collapsible;

        mainSplit = UISupport.createVerticalSplit();
        buildInspectorPanel();
        buildCollapsedInspectorPanel();

        mainSplit.setTopComponent(contextComponent);
        mainSplit.setBottomComponent(inspectorTabbedPane);

        mainSplit.setResizeWeight(DEFAULT_RESIZE_WIDTH);
        if (collapsible) {
            // The header is always built and always receives items, but it is shown only in
            // collapsible mode.
            add(tabbedPanelHeader, BorderLayout.SOUTH);
        }
        add(mainSplit);

        if (collapsible) {
            collapseInspectorsPanel(false);
        }
    }

    public RequestJInspectorPanelPro(JComponent contentComponent, String modelItemName) {
        this(contentComponent, modelItemName, false);
    }

    public RequestJInspectorPanelPro(JComponent contentComponent, boolean collapsible) {
        this(contentComponent, StringUtils.EMPTY, collapsible);
    }

    @Deprecated
    public RequestJInspectorPanelPro(JComponent contentComponent) {
        this(contentComponent, StringUtils.EMPTY);
    }

    @Override
    public <T extends Inspector> T addInspector(T inspector) {
        // Adding the same inspector twice replaces its map entry but still adds a second tab and
        // header item.
        RequestInspectorEntry inspectorEntry = new RequestInspectorEntry(inspector);

        inspectors.put(inspector, inspectorEntry);
        inspectorTabbedPane.add(inspector.getTitle(), inspectorEntry);
        UISupport.setFocusOnTab(inspectorTabbedPane);
        TabbedPanelHeaderItem tabbedPanelHeaderItem = tabbedPanelHeader.addItem(inspector.getTitle());
        Component component = inspector.getComponent();
        // The header item is registered under the model item id plus "_AssertionsPanel", so an id
        // of "a1" gives "a1_AssertionsPanel".
        if (component instanceof AssertionsPanel assertionsPanel) {
            String panelId = assertionsPanel.getAssertable().getModelItem().getId();
            EntryRegistry.registerOpener(panelId + "_" + AssertionsPanel.class.getSimpleName(), tabbedPanelHeaderItem.getComponent());
        }
        return inspector;
    }

    @Override
    public <T extends Inspector> T addLazyInspector(T inspector) {
        // No lazy loading here: addInspector asks for the inspector's component at once.
        return addInspector(inspector);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void activate(Inspector inspector) {
        // An unknown or null inspector deactivates every active entry; activating a known one
        // leaves the other entries as they are.
        RequestInspectorEntry inspectorEntry = inspectors.get(inspector);
        if (inspectorEntry != null) {
            if (inspectorEntry.isActive()) {
                return;
            }
            inspectorEntry.activate();
        } else {
            deactivate();
        }
    }

    @Override
    public void setCurrentInspector(String inspectorId) {
    }

    public void setDividerLocation(int location) {
        mainSplit.setDividerLocation(location);
    }

    public int getDividerLocation() {
        return mainSplit.getDividerLocation();
    }

    @Override
    public void setResizeWeight(double weight) {
        mainSplit.setResizeWeight(weight);
    }

    public List<Inspector> getInspectors() {
        // Returns a copy, so callers can change the list without touching the map.
        return new ArrayList<>(inspectors.keySet());
    }

    @Override
    public Inspector getCurrentInspector() {
        // If several entries are active, any one of them may be returned; returns null when none
        // is.
        Optional<RequestInspectorEntry> inspectorEntry = inspectors.values().stream()
                .filter(RequestInspectorEntry::isActive)
                .findAny();
        return inspectorEntry.isPresent() ? inspectorEntry.get().getInspector() : null;
    }

    @Override
    public void deactivate() {
        inspectors.values().stream()
                .filter(RequestInspectorEntry::isActive)
                .forEach(RequestInspectorEntry::deactivate);
    }

    @Override
    public void removeInspector(Inspector inspector) {
        // The inspector must be registered, since a missing key makes remove return null and the
        // next call throws.
        RequestInspectorEntry deletedEntry = inspectors.remove(inspector);
        deletedEntry.deactivate();
        deletedEntry.release();

        // The header item goes with its tab, so header indexes keep matching the tab indexes.
        tabbedPanelHeader.removeItem(inspectorTabbedPane.indexOfComponent(deletedEntry));
        // This comes after the index lookup above, because once the tab is gone indexOfComponent
        // gives -1.
        inspectorTabbedPane.remove(deletedEntry);
        inspectorTabbedPane.revalidate();
        inspectorTabbedPane.repaint();
    }

    @Override
    public void setContentComponent(JComponent component) {
        mainSplit.setTopComponent(component);
    }

    @Override
    public Inspector getInspector(String inspectorId) {
        // Returns the first match found, or null; an inspector whose own id is null would throw
        // here.
        Optional<Inspector> inspector = inspectors.keySet().stream()
                .filter(el -> el.getInspectorId().equals(inspectorId))
                .findAny();
        return inspector.orElse(null);
    }

    public Inspector getInspectorByTitle(String title) {
        Optional<Inspector> inspector = inspectors.keySet().stream()
                .filter(el -> el.getTitle().equals(title))
                .findAny();
        return inspector.orElse(null);
    }

    public void setInspectorVisible(Inspector inspector, boolean visible) {
        // Hiding deactivates the entry first so no hidden entry stays active; showing does not
        // activate it, and unknown inspectors are ignored.
        RequestInspectorEntry inspectorEntry = inspectors.get(inspector);
        if (inspectorEntry != null) {
            if (!visible) {
                inspectorEntry.deactivate();
            }
            inspectorEntry.setVisible(visible);
        }
    }

    public void setResetDividerLocation() {
        // Uses the proportional overload, so 0.25 puts the divider a quarter of the way down the
        // split.
        mainSplit.setDividerLocation(defaultDividerLocation);
    }

    @Override
    public void setDefaultDividerLocation(float location) {
        // Applied at once as well as stored.
        this.defaultDividerLocation = location;
        setResetDividerLocation();
    }

    @Override
    public void release() {
        // Entries are released before the tabs and split are emptied, and the header stops
        // reporting clicks to this panel.
        inspectors.values().forEach(RequestInspectorEntry::release);
        inspectors.clear();
        inspectorTabbedPane.removeAll();
        mainSplit.removeAll();
        tabbedPanelHeader.setTabbedPaneEventsListener(null);
    }

    /**
     * Ignored when not collapsible or for index -1. With tab 2 selected, a non-header click on
     * item 2 collapses the panel, while a click on item 1 does nothing here.
     */
    public void onTabItemClick(Object eventOwner, int itemIndex) {
        if (!collapsible || itemIndex == -1) {
            return;
        }
        if (eventOwner instanceof TabbedPanelHeader) {
            expandInspectorsPanel(itemIndex);
            return;
        }
        int selectedIndex = inspectorTabbedPane.getSelectedIndex();
        if (selectedIndex == itemIndex) {
            collapseInspectorsPanel(true);
        }
    }

    @Override
    public void clearTabSelection() {
        inspectorTabbedPane.getModel().clearSelection();
    }

    public Component getContentComponent() {
        return mainSplit.getTopComponent();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Only the exact title "Assertions" or a title containing "Log" (case-sensitive, for example
     * "HTTP Log") maps to an action; blank or other titles give null and no event.
     */
    private ReadyApiActions getMixPanelAction(boolean isExpandEvent, String itemName) {
        if (StringUtils.isBlank(itemName)) {
            return null;
        }
        if ("Assertions".equals(itemName)) {
            return isExpandEvent ? ReadyApiActions.EXPAND_ASSERTIONS_INSPECTOR : ReadyApiActions.COLLAPSE_ASSERTIONS_INSPECTOR;
        } else if (itemName.contains("Log")) {
            return isExpandEvent ? ReadyApiActions.EXPAND_REQUEST_LOG_INSPECTOR : ReadyApiActions.COLLAPSE_REQUEST_LOG_INSPECTOR;
        }
        return null;
    }

    private void sendAnalyticEvent(ReadyApiActions readyApiActions) {
        if (readyApiActions == null) {
            return;
        }
        // Every event carries the fixed "RequestType" label and the model item name, which is
        // empty for the constructors that pass none.
        Analytics.trackAction(readyApiActions, REQUEST_TYPE_NAME_MIX_PANEL, modelItemName);
    }

    private void expandInspectorsPanel(int activeItemIndex) {
        // The tab is selected before anything else, so the panel opens on the item that was
        // clicked.
        inspectorTabbedPane.setSelectedIndex(activeItemIndex);
        tabbedPanelHeader.setVisible(false);
        inspectorTabbedPane.setVisible(true);
        mainSplit.setEnabled(true);
        // On the first expand after construction the saved value may still be -1, and then the
        // divider is left where it is.
        if (dividerLocation != INCORRECT_DIVIDER_POSITION) {
            mainSplit.setDividerLocation(dividerLocation);
        }
        sendAnalyticEvent(getMixPanelAction(true, tabbedPanelHeader.getItemTitle(activeItemIndex)));

    }

    private void collapseInspectorsPanel(boolean sentAnalytic) {
        // Read before hiding and resetToPreferredSizes, which move the divider.
        dividerLocation = mainSplit.getDividerLocation();
        inspectorTabbedPane.setVisible(false);
        // A disabled split stops the divider being dragged while collapsed.
        mainSplit.setEnabled(false);
        mainSplit.resetToPreferredSizes();
        tabbedPanelHeader.setVisible(true);
        if (sentAnalytic) {
            // The title of the selected tab picks the collapse action.
            int selectedIndex = inspectorTabbedPane.getSelectedIndex();
            sendAnalyticEvent(getMixPanelAction(false, inspectorTabbedPane.getTitleAt(selectedIndex)));
        }
    }

    private void buildInspectorPanel() {
        inspectorTabbedPane = new SBTabbedPane(TabbedPaneType.REGULAR, 1, 1);
        // Clicking a new tab saves the divider location once and moves the divider to 0.6 of the
        // height. Clicking the same tab again restores it and clears the selection. For example,
        // with the divider at 300, a click on tab 1 saves 300 and moves it; a second click on tab
        // 1 returns it to 300 with no tab selected.
        inspectorTabbedPane.addMouseListener(new MouseAdapter() {
            int selectedIndex = INCORRECT_DIVIDER_POSITION;
            int initialDividerLocation = INCORRECT_DIVIDER_POSITION;

            @Override
            public void mouseClicked(MouseEvent e) {
                if (selectedIndex == inspectorTabbedPane.getSelectedIndex()) {
                    if (initialDividerLocation != INCORRECT_DIVIDER_POSITION) {
                        mainSplit.setDividerLocation(initialDividerLocation);
                    }
                    clearTabSelection();
                    initialDividerLocation = INCORRECT_DIVIDER_POSITION;
                } else {
                    if (initialDividerLocation == INCORRECT_DIVIDER_POSITION) {
                        initialDividerLocation = mainSplit.getDividerLocation();
                    }
                    mainSplit.setDividerLocation(0.6);
                }
                selectedIndex = inspectorTabbedPane.getSelectedIndex();
            }
        });
    }

    private void buildCollapsedInspectorPanel() {
        tabbedPanelHeader = new TabbedPanelHeader(TabbedPanelHeaderType.TOP);
        // The panel is registered as the header's events listener, and release clears that link
        // again.
        tabbedPanelHeader.setTabbedPaneEventsListener(this);
        tabbedPanelHeader.setName(COLLAPSED_INSPECTOR_PANEL_NAME);
    }
}
