// Stand-in for the host platform's placeholder component that builds its content when it is first shown.
package com.welvitro.ready.util.ui;

import com.eviware.soapui.support.SBPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.HierarchyEvent;

public abstract class LazyInitializationComponent extends SBPanel {
    private Component content;

    protected LazyInitializationComponent() {
        super(new BorderLayout());
        addHierarchyListener(event -> {
            if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                get();
            }
        });
    }

    protected abstract Component initialize();

    public Component get() {
        if (content == null) {
            content = initialize();
            add(content, BorderLayout.CENTER);
            revalidate();
            repaint();
        }
        return content;
    }

    public boolean isInitialized() {
        return content != null;
    }
}
