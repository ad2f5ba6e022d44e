/*
 * Registers the request and request-step editors for REST, SOAP and GraphQL, the REST and SOAP
 * request-step factories, the GraphQL Add to Test Case action and the REST content view factory.
 * Every panel builder comes from TestEditorsWiring.builder, which is given a panel constructor
 * reference. RestContentViewFactory supplies a view only when both the item and the editor are of
 * the expected types.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.actions.AddGraphQLRequestToTestCaseAction;
import com.eviware.soapui.impl.graphql.panels.request.GraphQLRequestDesktopPanel;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.ProRestRequestDesktopPanel;
import com.eviware.soapui.impl.rest.panels.request.views.content.ProRestRequestContentView;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.panels.request.ProWsdlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.GraphQLTestRequestTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProRestTestRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlTestRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.StepConstructorFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.welvitro.ready.core.Registries;

/**
 * Hands the request editors to the host's panel-builder registry (those of REST, SOAP and GraphQL requests and of
 * their test steps), their "HTTP Content" view to the editor-view registry, the REST and SOAP request steps' factories
 * to the step registry and the GraphQL request's "Add to Test Case" action to the action registry.
 */
public class RequestEditorsWiring {
    public static void register(ReadyApiPanelBuilderRegistry panelBuilders) {
        // Each request type and its test-step type get separate builders, one for each editor
        // panel class.
        panelBuilders.register(RestRequest.class, TestEditorsWiring.builder(ProRestRequestDesktopPanel::new));
        panelBuilders.register(RestTestRequestStep.class, TestEditorsWiring.builder(ProRestTestRequestDesktopPanel::new));
        panelBuilders.register(WsdlRequest.class, TestEditorsWiring.builder(ProWsdlRequestDesktopPanel::new));
        panelBuilders.register(WsdlTestRequestStep.class, TestEditorsWiring.builder(ProWsdlTestRequestDesktopPanel::new));
        // The REST factory is a ready-made class. The SOAP one is assembled from a
        // StepConstructorFactory with a type id, label, description, icon path, the number 2 and a
        // constructor lambda.
        WsdlTestStepRegistry.getInstance().addFactory(new RestRequestStepFactory());
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory(
                WsdlTestRequestStepFactory.REQUEST_TYPE, "SOAP Request", "Sends a request to a SOAP operation",
                "/soap_request_step.svg", 2, (testCase, config, forLoadTest) -> new WsdlTestRequestStep(testCase, config)));
        panelBuilders.register(GraphQLRequest.class, TestEditorsWiring.builder(GraphQLRequestDesktopPanel::new));
        panelBuilders.register(GraphQLTestRequestTestStep.class,
                TestEditorsWiring.builder(GraphQLTestRequestTestStepDesktopPanel::new));
        Registries.getActionRegistry().addConfiguredAction(new AddGraphQLRequestToTestCaseAction());
        // The factory is registered under the id that its getViewId returns.
        EditorViewFactoryRegistry.getInstance().addFactory(new RestContentViewFactory());
    }

    /**
     * The "HTTP Content" view of the request editor of a REST request: its parameters and body.
     */
    private static class RestContentViewFactory implements RequestEditorViewFactory {
        @Override
        public String getViewId() {
            // This view id is how the registry matches the factory to the HTTP Content view.
            return HttpRequestContentView.VIEW_ID;
        }

        @Override
        public EditorView<?> createRequestEditorView(XmlEditor editor, ModelItem modelItem) {
            // Both pattern checks must pass for a view to be built. A REST request in any other
            // editor type, or a non-REST item, gets null.
            return modelItem instanceof RestRequestInterface request
                    && editor instanceof AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor messageEditor
                    ? new ProRestRequestContentView(messageEditor, request) : null;
        }
    }
}
