/*
 * Message that carries an InspectorPanel to listeners. getInspectable returns the same panel
 * passed in, and code in the same package can also read the field directly.
 */
package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;
import com.welvitro.ready.ui.inspector.InspectorPanel;

/**
 * Carries the selected InspectorPanel.
 */
public class InspectableSelectedMessage implements ReadyApiMessage {

    InspectorPanel inspectorPanel;

    public InspectableSelectedMessage(InspectorPanel inspectorPanel) {
        this.inspectorPanel = inspectorPanel;
    }

    public InspectorPanel getInspectable() {
        return inspectorPanel;
    }
}
