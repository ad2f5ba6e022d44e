// Stand-in for the host platform's base of the GraphQL request editor of an API: the endpoint combo box offers the
// API's endpoints and, while an environment is active, shows the environment's endpoint and cannot be changed.
package com.eviware.soapui.impl.graphql.panels.request;

import com.eviware.soapui.config.GraphQLBaseRequestConfig;
import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;
import com.eviware.soapui.impl.support.EndpointsComboBoxModelPro;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public abstract class AbstractGraphQLRequestDesktopPanelWithEnv
        extends AbstractGraphQLRequestDesktopPanel<ModelItem, GraphQLRequestInterface<? extends GraphQLBaseRequestConfig>> {
    private WsdlProjectPro project;
    private ProjectListener projectListener;

    protected AbstractGraphQLRequestDesktopPanelWithEnv(ModelItem modelItem,
            GraphQLRequestInterface<? extends GraphQLBaseRequestConfig> request) {
        super(modelItem, request);
    }

    @Override
    public void setEndpointsModel(GraphQLRequestInterface<? extends GraphQLBaseRequestConfig> request) {
        endpointsModel = new EndpointsComboBoxModelPro(request);
    }

    @Override
    protected JComponent buildEndpointComponent() {
        JComboBox<?> endpointCombo = (JComboBox<?>) super.buildEndpointComponent();
        project = (WsdlProjectPro) getRequest().getOperation().getInterface().getProject();
        enableEndpointCombo(endpointCombo, project);
        projectListener = new ProjectListenerAdapter() {
            @Override
            public void environmentSwitched(Environment environment) {
                ((EndpointsComboBoxModelPro) endpointCombo.getModel()).refresh();
                enableEndpointCombo(endpointCombo, project);
            }
        };
        project.addProjectListener(projectListener);
        return endpointCombo;
    }

    @Override
    protected boolean release() {
        if (project != null) {
            project.removeProjectListener(projectListener);
        }
        return super.release();
    }
}
