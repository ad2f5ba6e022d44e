/*
 * Picks the tree icon for a node of a project's XML configuration, from the node's XMLBeans class
 * plus extra details carried in InformationForGettingIcon. getIcon tries a series of exact class
 * matches in turn. Plain strings get no icon and a few config types get fixed themed SVGs. Custom
 * mock services, REST methods, GraphQL operations and test steps are resolved from their type,
 * verb or operation. Any remaining class goes through a static table to a model item class whose
 * icon ModelItemIconFactoryPro supplies, and null is returned when no icon applies.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.util;

import com.eviware.soapui.config.AuthRepositoryConfig;
import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.GraphQLOperationConfig;
import com.eviware.soapui.config.GraphQLOperationGroupConfig;
import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.config.GraphQLServiceConfig;
import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.config.SecurityTestConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.config.XmlRpcMethodConfig;
import com.eviware.soapui.config.XmlRpcRequestConfig;
import com.eviware.soapui.config.XmlRpcServiceConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.rpc.XmlRpcMethod;
import com.eviware.soapui.impl.rpc.XmlRpcRequest;
import com.eviware.soapui.impl.rpc.XmlRpcService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactoryPro;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlString;

public class ModelItemConfigIconFactory {

    /**
     * Static table from a config class to the model item class whose icon represents it. It is
     * filled once in the static initializer, only read afterwards, and keyed by exact class.
     */
    private static Map<Class<? extends XmlObject>, Class<? extends ModelItem>> xmlConfigAndItsModelItem = new HashMap<>();
    private static ModelItemIconFactoryPro modelItemIconFactoryPro = new ModelItemIconFactoryPro();

    static {
        // Keys must be the exact class that getJavaClass returns, because the HashMap lookup uses
        // equals. A subtype of a listed config class is not found.
        xmlConfigAndItsModelItem.put(TestCaseConfig.class, TestCase.class);
        xmlConfigAndItsModelItem.put(TestSuiteConfig.class, TestSuite.class);
        xmlConfigAndItsModelItem.put(LoadUITestConfig.class, LoadTest.class);
        xmlConfigAndItsModelItem.put(SecurityTestConfig.class, SecurityTest.class);
        xmlConfigAndItsModelItem.put(RESTMockServiceConfig.class, RestMockService.class);
        xmlConfigAndItsModelItem.put(MockServiceConfig.class, MockService.class);
        xmlConfigAndItsModelItem.put(PropertiesTypeConfig.class, WsdlPropertiesTestStep.class);
        xmlConfigAndItsModelItem.put(RestRequestStepConfig.class, RestTestRequestStep.class);
        xmlConfigAndItsModelItem.put(OperationConfig.class, Operation.class);
        xmlConfigAndItsModelItem.put(TestAssertionConfig.class, TestAssertion.class);
        xmlConfigAndItsModelItem.put(RestServiceConfig.class, AbstractRestService.class);
        xmlConfigAndItsModelItem.put(GraphQLServiceConfig.class, GraphQLService.class);
        xmlConfigAndItsModelItem.put(WsdlInterfaceConfig.class, WsdlInterface.class);
        xmlConfigAndItsModelItem.put(RestResourceConfig.class, RestResource.class);
        xmlConfigAndItsModelItem.put(RestRequestConfig.class, RestRequest.class);
        xmlConfigAndItsModelItem.put(GraphQLRequestConfig.class, GraphQLRequest.class);
        xmlConfigAndItsModelItem.put(GraphQLOperationGroupConfig.class, GraphQLOperationGroup.class);
        xmlConfigAndItsModelItem.put(XmlRpcServiceConfig.class, XmlRpcService.class);
        xmlConfigAndItsModelItem.put(XmlRpcMethodConfig.class, XmlRpcMethod.class);
        xmlConfigAndItsModelItem.put(XmlRpcRequestConfig.class, XmlRpcRequest.class);
    }

    @Nullable
    public static Icon getIcon(InformationForGettingIcon information) {
        // Each check compares classes with equals, so only the exact class matches and the
        // branches exclude each other. The first branch hit returns.
        if (information.getJavaClass().equals(XmlString.class)) {
            return null;
        }

        if (information.getJavaClass().equals(ProjectConfig.class)) {
            return ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/composite_project.svg"));
        }

        if(information.getJavaClass().equals(AuthRepositoryConfig.class)) {
            return ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/auth_security.svg"));
        }

        if (information.getJavaClass().equals(CustomMockServiceConfig.class)) {
            // Only TCP, JDBC and JMS virtual services get the shared virt icon, and other types
            // get null. The type must not be null, because a switch on a null String throws
            // NullPointerException.
            switch (information.getMockServiceType()) {
                case "TCP":
                case "JDBC":
                case "JMS":
                    return ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/virt.svg"));
            }

            return null;
        }

        if (information.getJavaClass().equals(RestMethodConfig.class)) {
            // A blank verb gives null instead of asking RestMethod for an icon name it has no verb
            // to derive from.
            if (StringUtils.isBlank(information.getRestMethod())) {
                return null;
            }
            return ImageLoaderSingleton.INSTANCE.load(ImagePath.themed(RestMethod.getIconName(information.getRestMethod())));
        }

        if (information.getJavaClass().equals(GraphQLOperationConfig.class)) {
            // GraphQL operation icons come from the SVG collection in its default state, not
            // through the themed image loader used by the other branches.
            return SVGCollectionManager.getOrCreateImage(GraphQLOperationGroup.getIconName(information.getGraphQLOperation()),
                    SVGIconState.DEFAULT);
        }

        if (information.getJavaClass().equals(TestStepConfig.class)) {
            // Test steps share one config class, so the icon depends on the step type string,
            // which is resolved through the registry.
            return getTestStepIcon(information.getTestStepType());
        }

        // Fallback for the remaining config types: translate the class to its model item class and
        // let ModelItemIconFactoryPro pick the icon. A class found in neither a branch nor the
        // table gets null.
        if (xmlConfigAndItsModelItem.containsKey(information.getJavaClass())) {
            return ModelItemIconFactoryPro.getIcon(xmlConfigAndItsModelItem.get(information.getJavaClass()));
        }

        return null;
    }

    @Nullable
    private static ImageIcon getTestStepIcon(String testStepType) {
        // Blank types and types with no registered factory both yield null, so an unknown step
        // type shows without an icon rather than failing.
        if (StringUtils.isBlank(testStepType)) {
            return null;
        }
        WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory(testStepType);
        if (factory == null) {
            return null;
        }

        // The factory's icon path is loaded as a themed image, so the step icon follows the
        // current theme like the other themed icons.
        return ImageLoaderSingleton.INSTANCE.load(ImagePath.themed(factory.getTestStepIconPath()));
    }

}
