/*
 * Wraps another desktop so that showing a panel also records it in a navigation history, and
 * forwards every other operation unchanged to the wrapped desktop. Showing by panel records the
 * entry first and then delegates. Showing by model item delegates first and records the entry only
 * when a panel actually comes back. When no panel comes back although the item's builder reports
 * one, focus returns to the entry the history holds as current, so the visible selection stays in
 * step with the history.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ready.SinglePanelDesktop;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.DesktopListener;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

import javax.swing.JComponent;

/*
 * Keeps the desktop history up to date while showing panels.
 * Just delegates all method calls (except showDesktopPanel(DesktopPanel)
 * and showDesktopPanel(ModelItem)) to a delegate desktop.
 */
public class HistoryAwareDesktop implements SoapUIDesktop {
    /**
     * Receives every call this class does not handle itself; it is set once in the constructor and
     * not reassigned here.
     */
    private SoapUIDesktop delegate;
    /**
     * History that both showDesktopPanel overloads write to, and that the model item overload also
     * reads its current entry from.
     */
    private DesktopHistory history;

    public HistoryAwareDesktop(SoapUIDesktop delegate, DesktopHistory history) {
       this.delegate = delegate;
       this.history = history;
    }

    @Override
    public void addDesktopListener(DesktopListener listener) {
        delegate.addDesktopListener(listener);
    }

    @Override
    public void addInspector(String title, String description) {
        delegate.addInspector(title, description);
    }

    @Override
    public boolean closeAll() {
        return delegate.closeAll();
    }

    @Override
    public boolean closeDesktopPanel(DesktopPanel desktopPanel) {
        return delegate.closeDesktopPanel(desktopPanel);
    }

    @Override
    public boolean closeDesktopPanel(ModelItem modelItem) {
        return delegate.closeDesktopPanel(modelItem);
    }

    @Override
    public ActionList getActions() {
        return delegate.getActions();
    }

    @Override
    public JComponent getDesktopComponent() {
        return delegate.getDesktopComponent();
    }

    @Override
    public DesktopPanel getDesktopPanel(ModelItem modelItem) {
        return delegate.getDesktopPanel(modelItem);
    }

    @Override
    public DesktopPanel[] getDesktopPanels() {
        return delegate.getDesktopPanels();
    }

    @Override
    public boolean hasDesktopPanel(ModelItem modelItem) {
        return delegate.hasDesktopPanel(modelItem);
    }

    @Override
    public void init() {
        delegate.init();
    }

    @Override
    public void maximize(DesktopPanel dp) {
        delegate.maximize(dp);
    }

    @Override
    public void minimize(DesktopPanel desktopPanel) {
        delegate.minimize(desktopPanel);
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void removeDesktopListener(DesktopListener listener) {
        delegate.removeDesktopListener(listener);
    }

    @Override
    public void removeInspector(String title) {
        delegate.removeInspector(title);
    }

    @Override
    public void hideInspectors() {
        delegate.hideInspectors();
    }

    @Override
    public void showInspectors() {
        delegate.showInspectors();
    }

    @Override
    public boolean areInspectorsVisible() {
        return delegate.areInspectorsVisible();
    }

    @Override
    public boolean hasInspectors() {
        return delegate.hasInspectors();
    }

    @Override
    public boolean isActiveDesktop() {
        return delegate.isActiveDesktop();
    }

    @Override
    public void setInspectorContent(String title, JComponent component) {
        delegate.setInspectorContent(title, component);
    }

    @Override
    public DesktopPanel showDesktopPanel(DesktopPanel desktopPanel) {
        // The entry is added before delegating, so it is recorded even if the delegate returns a
        // different panel or null.
        history.addEntry(desktopPanel);
        return delegate.showDesktopPanel(desktopPanel);
    }

    @Override
    public DesktopPanel showDesktopPanel(ModelItem modelItem) {
        // Delegating first lets the returned panel decide below whether anything was shown, and so
        // whether the history changes.
        DesktopPanel desktopPanel = delegate.showDesktopPanel(modelItem);
        // The builder lookup is only possible for a SinglePanelDesktop delegate; for any other
        // delegate it stays null, and the fallback branch below is skipped.
        PanelBuilder panelBuilder = delegate instanceof SinglePanelDesktop ?
                ((SinglePanelDesktop) delegate).getPanelBuilderRegistry().getPanelBuilder(modelItem) : null;
        if (desktopPanel != null) {
            history.addEntry(modelItem);
        } else if (panelBuilder != null && panelBuilder.hasDesktopPanel() && history.getCurrentEntry() != null) {
            ModelItem currentModelItem = history.getCurrentEntry().getModelItem();
            if (currentModelItem != null) {
                // A current entry backed by a model item is restored by force-selecting that item.
                UISupport.forceSelect(currentModelItem);
            } else if (history.getCurrentEntry().getDesktopPanel() instanceof StarterPageDesktopPanel) {
                UISupport.showDesktopPanel(history.getCurrentEntry().getDesktopPanel());
            }
        }
        // A null result means the history was not extended.
        return desktopPanel;
    }

    @Override
    public void transferTo(SoapUIDesktop newDesktop) {
        delegate.transferTo(newDesktop);
    }

    @Override
    public void moduleUIPrefsChanged() {
        delegate.moduleUIPrefsChanged();
    }

    @Override
    public boolean isInspectorClosed() {
        return delegate.isInspectorClosed();
    }

    @Override
    public void setInspectorClosed(boolean isClosed) {
        delegate.setInspectorClosed(isClosed);
    }
}
