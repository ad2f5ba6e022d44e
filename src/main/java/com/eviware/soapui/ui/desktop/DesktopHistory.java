/*
 * Keeps a browser-style back/forward history of what the desktop showed. Each entry is a desktop
 * panel, a dashboard panel or a model item, tagged with the module that was active when it was
 * added. The shared state is a list of entries plus a cursor, currentIndex. The addEntry overloads
 * skip repeats of the current entry and anything that arrives while locked, then doAddEntry cuts
 * off the forward part and appends; back and forward only move the cursor. When a model item
 * deletion message arrives, entries for that item and its descendants are dropped and the cursor
 * moves to a surviving neighbour.
 */
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.core.module.ReadyApiDisplayDispatcher;
import com.welvitro.ready.core.module.ReadyApiModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import net.engio.mbassy.listener.Handler;

@ReadyApiEventHandler
public class DesktopHistory {
    /**
     * Cursor into entries; -1 means no current entry, which is the state of an empty history.
     */
    int currentIndex = -1;
    private boolean locked;
    /**
     * Starts as an instance without a dispatcher; each constructor call overwrites it, so
     * instance() returns the most recently constructed history.
     */
    private static DesktopHistory instance = new DesktopHistory(null);
    private List<Entry> entries = new ArrayList<Entry>();
    private ReadyApiDisplayDispatcher displayDispatcher;

    public static DesktopHistory instance() {
        return instance;
    }

    @Inject
    public DesktopHistory(ReadyApiDisplayDispatcher displayDispatcher) {
        this.displayDispatcher = displayDispatcher;
        instance = this;
    }

    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public boolean canGoForward() {
        // With an empty list both sides are -1, so this is false; it is true only when entries
        // exist after the cursor.
        if (currentIndex < lastEntryIndex()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canGoBack() {
        if (currentIndex > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void addEntry(DesktopPanel desktopPanel) {
        if (!shouldDisplayDesktop(desktopPanel)) {
            return;
        }

        doAddEntry(new Entry(desktopPanel, getActiveModuleId()));
    }

    public void addEntry(JPanel dashboardPanel) {
        // Only a repeat of the current dashboard is skipped; unlike the desktop overload, a null
        // panel is not rejected here.
        if (getCurrentEntry() != null && dashboardPanel != null && dashboardPanel.equals(getCurrentEntry().getDashboardPanel())) {
            return;
        }
        if (!locked) {
            doAddEntry(new Entry(dashboardPanel, getActiveModuleId()));
        }
    }

    private boolean shouldDisplayDesktop(DesktopPanel desktopPanel) {
        // Refuses while locked, for a null panel, or for the panel already current, so
        // re-selecting the same panel adds nothing.
        if (locked || desktopPanel == null || (getCurrentEntry() != null && desktopPanel.equals(getCurrentEntry().getDesktopPanel()))) {
            return false;
        } else if (belongsToOtherModule(desktopPanel)) {
            return false;
        }
        return true;
    }

    private boolean belongsToOtherModule(DesktopPanel desktopPanel) {
        if (desktopPanel instanceof ModuleAware) {
            String desktopModuleId = ((ModuleAware) desktopPanel).getModuleId();
            ReadyApiModule activeModule = displayDispatcher == null ? null : displayDispatcher.getActiveModule();
            // A ModuleAware panel counts as foreign only when the active module has an id that
            // differs from the panel's, e.g. active "a" and panel "b"; no dispatcher or no active
            // module gives false.
            if (activeModule != null && activeModule.getId() != null && !activeModule.getId().equals(desktopModuleId)) {
                return true;
            }
        }
        return false;
    }

    public void addEntry(ModelItem modelItem) {
        if (getCurrentEntry() != null && modelItem != null && modelItem.equals(getCurrentEntry().getModelItem())) {
            return;
        }

        if (!locked) {
            doAddEntry(new Entry(modelItem, getActiveModuleId()));
        }
    }

    public void back() {
        // At the first entry or with no entries this is a no-op rather than an error.
        if (currentIndex > 0) {
            currentIndex--;
        }
    }

    public void forward() {
        if (currentIndex < lastEntryIndex()) {
            currentIndex++;
        }
    }

    public Entry getCurrentEntry() {
        return currentIndex < 0 ? null : entries.get(currentIndex);
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    @Handler
    public void handleModelItemDeletion(ModelItemDeletionMessage itemDeletionMessage) {
        ModelItem itemDeleted = itemDeletionMessage.getItemDeleted();
        // Locking makes any addEntry reached while the list is rebuilt a no-op; the finally block
        // unlocks even if something throws.
        lock();
        try {
            Entry current = getCurrentEntry();
            // If the current entry is the deleted item, the previous entry is preferred, then the
            // next one, else nothing is current.
            if (current != null && itemDeleted.equals(current.getModelItem())) {
                if (currentIndex > 0) {
                    current = entries.get(currentIndex - 1);
                } else if (currentIndex < entries.size() - 1) {
                    current = entries.get(currentIndex + 1);
                } else {
                    current = null;
                }
            }
            // Filters a copy and swaps it in, so the list is replaced rather than edited in place.
            List<Entry> copyOfEntries = new ArrayList<Entry>(entries);
            for (Iterator<Entry> i = copyOfEntries.iterator(); i.hasNext(); ) {
                Entry entry = i.next();
                ModelItem modelItem = entry.modelItem;
                if (modelItem != null) {
                    if (dependsOn(modelItem, itemDeleted)) {
                        i.remove();
                    }
                }
            }
            entries = copyOfEntries;
            // Recomputes the cursor by lookup: with [A,B,C], C current and B deleted, the list
            // becomes [A,C] and the index 1. If the chosen entry was itself removed, indexOf gives
            // -1 and nothing is current.
            currentIndex = current == null ? -1 : entries.indexOf(current);
        } finally {
            unlock();
        }
    }

    /**
     * Compares by identity: source depends on target when it is target or target is anywhere in
     * its getParent chain, so deleting a parent also drops its children's entries.
     */
    private boolean dependsOn(ModelItem source, ModelItem target) {
        if (source == target) {
            return true;
        }
        for (ModelItem p = source.getParent(); p != null; p = p.getParent()) {
            if (p == target) {
                return true;
            }
        }
        return false;
    }

    private boolean hasModelItem(ModelItem itemSelected) {
        for (Entry entry : entries) {
            if (itemSelected.equals(entry.getModelItem())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null when there is no dispatcher, as for the initial static instance, or when no module is
     * active.
     */
    private String getActiveModuleId() {
        if (displayDispatcher == null) {
            return null;
        }
        ReadyApiModule activeModule = displayDispatcher.getActiveModule();
        return activeModule == null ? null : activeModule.getId();
    }

    private int lastEntryIndex() {
        return entries.size() - 1;
    }

    /**
     * Drops every entry after the cursor before appending: with [A,B,C] and cursor 0, adding D
     * removes C then B (from the end so indexes stay valid), giving [A,D] with cursor 1.
     */
    private void doAddEntry(Entry modelItemEntry) {
        int last = lastEntryIndex();
        if (currentIndex < last) {
            for (int i = last; i > currentIndex; i--) {
                entries.remove(i);
            }
        }

        entries.add(modelItemEntry);
        currentIndex++;
    }

    /**
     * One history item; each constructor sets exactly one of the three targets, leaving the others
     * null, plus the module id captured at creation.
     */
    public static class Entry {
        private ModelItem modelItem;
        private DesktopPanel desktopPanel;
        private JPanel dashboardPanel;
        private String moduleId;

        public Entry(DesktopPanel desktopPanel, String moduleId) {
            this.desktopPanel = desktopPanel;
            this.moduleId = moduleId;
        }

        public Entry(JPanel dashboardPanel, String moduleId) {
            this.dashboardPanel = dashboardPanel;
            this.moduleId = moduleId;
        }

        public Entry(ModelItem modelItem, String moduleId) {
            this.modelItem = modelItem;
            this.moduleId = moduleId;
        }

        public DesktopPanel getDesktopPanel() {
            return desktopPanel;
        }

        public JPanel getDashboardPanel() {
            return dashboardPanel;
        }

        public ModelItem getModelItem() {
            return modelItem;
        }

        public String getModuleId() {
            return moduleId;
        }

        @Override
        public String toString() {
            // Only the target that was set adds text, since the other two are null.
            return moduleId + " - " +
                (desktopPanel != null ? "Panel: " + desktopPanel.getClass().getSimpleName() : "") +
                (dashboardPanel != null ? "Dashboard: " + dashboardPanel.getClass().getSimpleName() : "") +
                (modelItem != null ? "Model item: " + modelItem.getName() : "");
        }
    }
}
