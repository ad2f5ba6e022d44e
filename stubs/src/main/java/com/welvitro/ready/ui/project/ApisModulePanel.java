// Stand-in for the host platform's APIs pane of the project overview: the project's APIs in a tree; Add opens the add-API dialog.
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.project.importapi.BaseApiDialog;
import com.welvitro.ready.ui.project.importapi.BaseApiDialogModel;

public class ApisModulePanel extends ModulePanelTreeBase {
    public ApisModulePanel(WsdlProjectPro project) {
        super(new ProjectTopModelItem(project, "APIs"), null);
        project.addPropertyChangeListener(event -> {
            if ("interfaceAdded".equals(event.getPropertyName())) {
                UISupport.invokeLater(this::updatePanel);
            }
        });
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

    /**
     * Opens the dialog that adds an API from a file, a URL or SwaggerHub.
     */
    @Override
    protected void onAddButtonPressed() {
        UISupport.showDialog(new BaseApiDialog(new BaseApiDialogModel(getProject())));
    }

    @Override
    protected void onDetailsLinkPressed() {
        UISupport.select(getProject());
    }
}
