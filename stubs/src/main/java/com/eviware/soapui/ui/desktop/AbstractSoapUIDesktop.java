// Stand-in for the host platform's base desktop: desktop listeners, the inspector-closed flag and
// closing the panels of deleted items.
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.workspace.Workspace;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

public abstract class AbstractSoapUIDesktop implements SoapUIDesktop {
    private final Workspace workspace;
    private final List<DesktopListener> listeners = new CopyOnWriteArrayList<>();
    private boolean inspectorClosed;

    protected AbstractSoapUIDesktop(Workspace workspace) {
        this.workspace = workspace;
        if (workspace != null) {
            workspace.addWorkspaceListener(new WorkspaceListenerAdapter() {
                @Override
                public void projectRemoved(Project project) {
                    closePanelsOf(project);
                }
            });
        }
    }

    /**
     * A removed project's panels, those of its items and the panels in the history that depend on it, are closed on
     * the Swing thread before the removal returns.
     */
    private void closePanelsOf(Project project) {
        Runnable close = () -> {
            Set<DesktopPanel> panels = new LinkedHashSet<>();
            for (DesktopPanel panel : getDesktopPanels()) {
                if (panel.getModelItem() != null && ModelSupport.getModelItemProject(panel.getModelItem()) == project) {
                    panels.add(panel);
                }
            }
            DesktopHistory.instance().getEntries().stream().map(DesktopHistory.Entry::getDesktopPanel)
                    .filter(panel -> panel != null && panel.dependsOn(project)).forEach(panels::add);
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
