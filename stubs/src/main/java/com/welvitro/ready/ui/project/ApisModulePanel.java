// Stand-in for the host platform's APIs pane of the project overview: the project's APIs in a tree.
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.support.UISupport;

public class ApisModulePanel extends ModulePanelTreeBase {
    public ApisModulePanel(WsdlProjectPro project) {
        super(new ProjectTopModelItem(project, "APIs"), null);
    }

    @Override
    protected String getLabel() {
        return "APIs";
    }

    @Override
    protected boolean acceptsProjectItem(ModelItem modelItem) {
        return modelItem instanceof Interface;
    }

    @Override
    protected String getNoItemsLabelText() {
        return "No APIs";
    }

    @Override
    protected void onDetailsLinkPressed() {
        UISupport.select(getProject());
    }
}
