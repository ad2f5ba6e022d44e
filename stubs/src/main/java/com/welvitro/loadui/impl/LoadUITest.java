// Stand-in for the load-testing product's load test of a project: its name and the item it was made from, kept in the
// project file; the load-testing product that designs and runs it is not in this build.
package com.welvitro.loadui.impl;

import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.load.LoadTestModelItem;

import java.beans.PropertyChangeEvent;

public class LoadUITest extends AbstractWsdlModelItem<LoadUITestConfig> implements LoadTestModelItem {
    public LoadUITest(WsdlProject project, LoadUITestConfig config) {
        super(config, project, "/loadui_test.svg");
    }

    @Override
    public String getSoapUiObjectSourceId() {
        return getConfig().getSoapUIObjectSourceId();
    }

    public String getSoapUiObjectSourceType() {
        return getConfig().getSoapUIObjectSourceType();
    }

    /**
     * The load-testing product follows changes of the source item; without it there is nothing to update.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
    }
}
