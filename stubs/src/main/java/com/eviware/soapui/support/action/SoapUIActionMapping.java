// Stand-in for the host platform's entry of an action group: which action, with what name, icon and parameter.
package com.eviware.soapui.support.action;

import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;

public class SoapUIActionMapping {
    private final String actionId;
    private final String name;
    private final String description;
    private final String iconPath;
    private WsdlTestStepFactory.Source source;

    public SoapUIActionMapping(String actionId, String name, String description, String iconPath) {
        this.actionId = actionId;
        this.name = name;
        this.description = description;
        this.iconPath = iconPath;
    }

    public String getActionId() {
        return actionId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconPath() {
        return iconPath;
    }

    public WsdlTestStepFactory.Source getSource() {
        return source;
    }

    public void setSource(WsdlTestStepFactory.Source source) {
        this.source = source;
    }
}
