// Stand-in for the host platform's inspector whose component is built when its tab is first shown.
package com.eviware.soapui.support.components;

import com.welvitro.ready.util.ui.LazyInitialization;
import com.welvitro.ready.util.ui.LazyInitializationComponent;

import java.awt.Component;

public class LazyComponentInspector extends JComponentInspector<LazyInitializationComponent> {
    public LazyComponentInspector(LazyInitialization<?> content, String title, String description,
            boolean contentVisible) {
        super(new LazyInitializationComponent() {
            @Override
            protected Component initialize() {
                return (Component) content.get();
            }
        }, title, description, contentVisible);
    }
}
