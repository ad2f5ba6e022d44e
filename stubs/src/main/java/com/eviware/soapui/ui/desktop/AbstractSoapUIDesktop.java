// Stand-in for the host platform's base desktop: desktop listeners, the inspector-closed flag and
// closing the panels of deleted items.
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

public abstract class AbstractSoapUIDesktop implements SoapUIDesktop {
    private final Workspace workspace;
    private final List<DesktopListener> listeners = new CopyOnWriteArrayList<>();
    private boolean inspectorClosed;

    protected AbstractSoapUIDesktop(Workspace workspace) {
        this.workspace = workspace;
        if (workspace != null) {
            EventBus.getEventBus().register(this);
        }
    }

    /**
     * A deleted item's panels (a removed project's too), those of its parts and the panels in the history that depend
     * on it, are closed on the Swing thread before the deletion returns.
     */
    @Handler
    public void closePanelsOf(ModelItemDeletionMessage message) {
        ModelItem item = message.getItemDeleted();
        Runnable close = () -> {
            Set<DesktopPanel> panels = new LinkedHashSet<>();
            for (DesktopPanel panel : getDesktopPanels()) {
                for (ModelItem shown = panel.getModelItem(); shown != null; shown = shown.getParent()) {
                    if (shown == item) {
                        panels.add(panel);
                        break;
                    }
                }
            }
            DesktopHistory.instance().getEntries().stream().map(DesktopHistory.Entry::getDesktopPanel)
                    .filter(panel -> panel != null && panel.dependsOn(item)).forEach(panels::add);
            panels.forEach(this::closeDesktopPanel);
        };
        if (SwingUtilities.isEventDispatchThread()) {
            close.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(close);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
        closeAll();
    }

    @Override
    public void addDesktopListener(DesktopListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeDesktopListener(DesktopListener listener) {
        listeners.remove(listener);
    }

    protected void fireDesktopPanelCreated(DesktopPanel desktopPanel) {
        for (DesktopListener listener : listeners) {
            listener.desktopPanelCreated(desktopPanel);
        }
    }

    protected void fireDesktopPanelSelected(DesktopPanel desktopPanel) {
        for (DesktopListener listener : listeners) {
            listener.desktopPanelSelected(desktopPanel);
        }
    }

    @Override
    public boolean isInspectorClosed() {
        return inspectorClosed;
    }

    @Override
    public void setInspectorClosed(boolean isClosed) {
        inspectorClosed = isClosed;
    }
}
