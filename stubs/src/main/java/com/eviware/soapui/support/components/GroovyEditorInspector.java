// Stand-in for the host platform's inspector of a script editor that is built when its tab is first shown.
package com.eviware.soapui.support.components;

import com.welvitro.ready.util.ui.LazyInitialization;
import com.welvitro.ready.util.ui.LazyInitializationComponent;

import java.awt.Component;

import javax.swing.JComponent;

public class GroovyEditorInspector implements Inspector {
    private final String title;
    private final String description;
    private final LazyInitializationComponent component;

    public GroovyEditorInspector(LazyInitialization<? extends GroovyEditorComponent> editor, String title,
            String description) {
        this.title = title;
        this.description = description;
        component = new LazyInitializationComponent() {
            @Override
            protected Component initialize() {
                return editor.get();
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
