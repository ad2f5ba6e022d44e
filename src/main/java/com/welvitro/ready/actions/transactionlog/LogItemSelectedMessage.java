/*
 * A ReadyApiMessage that carries one InspectorPanel, given at construction and returned unchanged
 * by getInspectable.
 */
package com.welvitro.ready.actions.transactionlog;

import com.welvitro.ready.core.event.ReadyApiMessage;
import com.welvitro.ready.ui.inspector.InspectorPanel;

public class LogItemSelectedMessage implements ReadyApiMessage {
    InspectorPanel inspectorPanel;

    public LogItemSelectedMessage(InspectorPanel inspectorPanel) {
        this.inspectorPanel = inspectorPanel;
    }

    public InspectorPanel getInspectable() {
        return inspectorPanel;
    }
}
