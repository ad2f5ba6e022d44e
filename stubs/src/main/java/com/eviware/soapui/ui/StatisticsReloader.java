// Stand-in for the host platform's watcher of a project for its statistics view: a change of the project (an API or
// test suite added or removed, a renamed item) or a run recorded in the test history has the view reloaded.
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.db.TestHistoryStore;

import java.beans.PropertyChangeListener;

public class StatisticsReloader {
    private final WsdlProject project;
    private final PropertyChangeListener projectListener;
    private final Runnable runRecordedListener;

    public StatisticsReloader(WsdlProject project, Reloadable reloadable) {
        this.project = project;
        runRecordedListener = () -> UISupport.invokeLater(reloadable::reload);
        projectListener = event -> runRecordedListener.run();
        project.addPropertyChangeListener(projectListener);
        TestHistoryStore.getInstance().addRunRecordedListener(runRecordedListener);
    }

    public void release() {
        project.removePropertyChangeListener(projectListener);
        TestHistoryStore.getInstance().removeRunRecordedListener(runRecordedListener);
    }
}
