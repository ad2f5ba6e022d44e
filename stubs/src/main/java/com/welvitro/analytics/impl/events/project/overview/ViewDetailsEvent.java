// Stand-in for the host platform's analytics event "ViewDetails".
package com.welvitro.analytics.impl.events.project.overview;

import com.welvitro.analytics.api.ActionEvent;

public class ViewDetailsEvent extends ActionEvent {
    public ViewDetailsEvent() {
        super("ViewDetails");
    }
}
