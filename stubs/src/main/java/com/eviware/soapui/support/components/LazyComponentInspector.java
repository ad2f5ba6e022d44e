// Stand-in for the host platform's inspector whose component is built when its tab is first shown.
package com.eviware.soapui.support.components;

import com.welvitro.ready.util.ui.LazyInitialization;
import com.welvitro.ready.util.ui.LazyInitializationComponent;

import java.awt.Component;

import javax.swing.JComponent;

public class LazyComponentInspector implements Inspector {
    private final String title;
    private final String description;
    private final LazyInitializationComponent component;

    public LazyComponentInspector(LazyInitialization<?> content, String title, String description,
            boolean contentVisible) {
        this.title = title;
        this.description = description;
        component = new LazyInitializationComponent() {
            @Override
            protected Component initialize() {
                return (Component) content.get();
            }
        };
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public JComponent getComponent() {
        return component;
    }
}
