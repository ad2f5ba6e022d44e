/*
 * Maps model item types to icon resource paths in one static table that the static initializer
 * fills and `addIcon` can extend. A lookup first tries the exact class, then the interfaces that
 * class itself declares. `getIconPath` also climbs the superclass chain while the superclass is
 * still a `ModelItem`, but `getIcon` does not climb it. `getIcon` turns the path it finds into a
 * themed `Icon`.
 */
package com.eviware.soapui.model.util;

import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.rpc.XmlRpcMethod;
import com.eviware.soapui.impl.rpc.XmlRpcRequest;
import com.eviware.soapui.impl.rpc.XmlRpcService;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepRequest;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDelayTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class ModelItemIconFactory {
	/**
	 * Keys are matched by `Class` equality, so an entry applies to a subclass only through the
	 * interface or superclass steps of a lookup. The table is one static map shared by every
	 * caller; `addIcon` changes it for all later lookups.
	 */
	private static Map<Class<? extends ModelItem>, String> modelItemIcons = new HashMap<Class<? extends ModelItem>, String>();

	static {
		// Several keys share one path: "/virt.svg" serves `Project`-level services, interfaces and
		// mock services alike.
		modelItemIcons.put( Project.class, "/folder.svg");
		modelItemIcons.put( TestSuite.class, "/test_suite.svg");
		modelItemIcons.put( TestCase.class, "/test_case.svg");
		modelItemIcons.put( LoadTest.class, "/load_test.svg");
		modelItemIcons.put( MockService.class, "/virt.svg");
		modelItemIcons.put( GenericMockResponse.class, "/virt_response_step.png");
		modelItemIcons.put( MockOperation.class, "/virt_operation_toolbar_icon.png");

		 modelItemIcons.put( RestMockService.class, "/virt.svg");
		 // The value comes from `RestMockAction`'s own static method, so it is read once when this
		 // class initializes and does not follow later changes.
		 modelItemIcons.put( RestMockAction.class, RestMockAction.getDefaultIcon());
		 modelItemIcons.put( RestMockResponse.class, "/rest_virt_response.svg");
		modelItemIcons.put( Operation.class, "/soap_operation.svg");
		modelItemIcons.put( SecurityTest.class, "/security_test.svg");
		// This generic entry applies only to classes that list `TestStep` among their own
		// interfaces, or to one of their `ModelItem` superclasses when `getIconPath` is used.
		modelItemIcons.put( TestStep.class, "/teststeps.gif");
		modelItemIcons.put( TestAssertion.class, "/assertion.svg");
		modelItemIcons.put( Request.class, "/soap_request_step.svg");
		modelItemIcons.put( Interface.class, "/virt.svg");
		modelItemIcons.put( HttpTestRequestStep.class, "/http_request_step.svg");
		modelItemIcons.put( ManualTestStep.class, "/manual_step.svg");
		modelItemIcons.put( PropertyTransfersTestStep.class, "/property_transfer_step.svg");
		modelItemIcons.put( RestTestRequestStep.class, "/rest_request_step.svg");
		modelItemIcons.put( WsdlDelayTestStep.class, "/delay_step.svg");
		modelItemIcons.put( WsdlGotoTestStep.class, "/conditional_goto_step.svg");
		modelItemIcons.put( WsdlGroovyScriptTestStep.class, "/groovy_script_step.svg");
		modelItemIcons.put( WsdlPropertiesTestStep.class, "/properties_step.svg");
		modelItemIcons.put( WsdlRunTestCaseTestStep.class, "/run_test_case_step.svg");
		modelItemIcons.put( WsdlTestRequestStep.class, "/soap_request_step.svg");
		modelItemIcons.put( XmlRpcTestStepRequest.class, "/xml_rpc_step.svg");
		modelItemIcons.put( AbstractRestService.class, "/virt.svg");
		modelItemIcons.put( GraphQLService.class, "/graphql-request.svg");
		modelItemIcons.put( WsdlInterface.class, "/virt.svg");
		modelItemIcons.put( RestResource.class, "/rest_resource.svg");
		modelItemIcons.put( RestRequest.class, "/rest_request_step.svg");
		modelItemIcons.put( GraphQLRequest.class, "/graphql-request.svg");
		modelItemIcons.put( XmlRpcService.class, "/XmlRpcService.png");
		modelItemIcons.put( XmlRpcMethod.class, "/XmlRpcMethod.png");
		modelItemIcons.put( XmlRpcRequest.class, "/XmlRpcRequest.png");
		modelItemIcons.put( GraphQLOperationGroup.class, "/rest_resource.svg");
	}

	/**
	 * Looks at the exact class, then at the interfaces it declares directly, and returns null if
	 * neither matches. A class that only inherits a mapped type from a superclass therefore gets
	 * null here, even where `getIconPath` finds a path.
	 */
	public static Icon getIcon( Class<? extends ModelItem> clazz ) {
		if( modelItemIcons.containsKey( clazz )) return ImageLoaderSingleton.INSTANCE.load(ImagePath.themed(modelItemIcons.get( clazz )));
		else {
			// `getInterfaces` returns only the interfaces declared on this class, in declaration
			// order, so the first mapped one wins.
			for( Class<?> iface : clazz.getInterfaces() ) {
				if( modelItemIcons.containsKey( iface )) return ImageLoaderSingleton.INSTANCE.load(ImagePath.themed(modelItemIcons.get( iface )));
			}
		}

		return null;
	}

	/**
	 * Works like `getIcon` but recurses into the superclass. Example: for a class with no entry
	 * and no mapped interfaces whose superclass is `WsdlTestRequestStep`, the second call returns
	 * "/soap_request_step.svg".
	 */
	public static String getIconPath( Class<? extends ModelItem> clazz ) {
		if( modelItemIcons.containsKey( clazz )) return modelItemIcons.get( clazz );
		else {
			for( Class<?> iface : clazz.getInterfaces() ) {
				if( modelItemIcons.containsKey( iface )) return modelItemIcons.get( iface );
			}
			 // Recursion stops at the first superclass that is not a `ModelItem`, such as
			 // `Object`, which keeps the cast valid and ends in null.
			 if (clazz.getSuperclass() != null && ModelItem.class.isAssignableFrom( clazz.getSuperclass()  )){
				 return getIconPath( (Class<? extends ModelItem>) clazz.getSuperclass());
			 }
		}
		return null;
	}

	/**
	 * Uses the runtime class, so a subclass instance resolves through the same exact, interface
	 * and superclass steps.
	 */
	public static <T extends ModelItem> String getIconPath( T modelItem ) {
		return getIconPath(modelItem.getClass());
	}

	/**
	 * Uses the runtime class, with no superclass step, so this can return null for an item whose
	 * `getIconPath` is non-null.
	 */
	public static <T extends ModelItem> Icon getIcon( T modelItem ) {
		return getIcon(modelItem.getClass());
	}

	/**
	 * Replaces any existing entry for the same class, globally and for every later lookup.
	 */
	protected static void addIcon( Class<? extends ModelItem> clazz, String iconPath ) {
		modelItemIcons.put(clazz, iconPath);
	}

}
