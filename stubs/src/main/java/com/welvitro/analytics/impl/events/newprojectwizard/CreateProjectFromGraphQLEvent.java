// Stand-in for the host platform's analytics event of a project created from a GraphQL schema.
package com.welvitro.analytics.impl.events.newprojectwizard;

import com.welvitro.analytics.impl.events.AnalyticsEvent;

public class CreateProjectFromGraphQLEvent extends AnalyticsEvent {
    public CreateProjectFromGraphQLEvent(boolean projectNameChanged, boolean fromFile) {
        super("CreateProjectFromGraphQL");
        addParameter("projectNameChanged", projectNameChanged);
        addParameter("fromFile", fromFile);
    }
}
