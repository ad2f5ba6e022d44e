// Stand-in for the host platform's entry of an action group: which action, with what name, icon and parameter.
package com.eviware.soapui.support.action;

import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;

public class SoapUIActionMapping {
    private final String actionId;
    private final String name;
    private final String description;
    private final String iconPath;
    private WsdlTestStepFactory.Source source;
    private Object param;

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

    /**
     * The value handed to the action with its target when it runs, e.g. where it was started from.
     */
    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public void setSource(WsdlTestStepFactory.Source source) {
        this.source = source;
    }
}
