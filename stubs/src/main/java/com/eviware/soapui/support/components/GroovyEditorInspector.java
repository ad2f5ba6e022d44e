// Stand-in for the host platform's inspector of a script editor that is built when its tab is first shown.
package com.eviware.soapui.support.components;

import com.welvitro.ready.util.ui.LazyInitialization;

public class GroovyEditorInspector extends LazyComponentInspector {
    public GroovyEditorInspector(LazyInitialization<? extends GroovyEditorComponent> editor, String title,
            String description) {
        super(editor, title, description, true);
    }
}
