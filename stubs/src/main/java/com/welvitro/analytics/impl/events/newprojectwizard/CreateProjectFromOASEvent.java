// Stand-in for the host platform's analytics event of a project created from an OpenAPI definition.
package com.welvitro.analytics.impl.events.newprojectwizard;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class CreateProjectFromOASEvent extends AnalyticsEvent {
    public CreateProjectFromOASEvent(double oasVersion, boolean projectNameChanged, boolean fromFile, boolean mediaTypeChanged) {
        super("CreateProjectFromOAS");
        addParameter("oasVersion", oasVersion);
        addParameter("projectNameChanged", projectNameChanged);
        addParameter("fromFile", fromFile);
        addParameter("mediaTypeChanged", mediaTypeChanged);
    }
}
