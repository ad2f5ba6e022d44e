/*
 * Adds a Create Load Test action to WSDL requests. It builds a default name from a label looked up
 * by reflection, lets the user edit it, and then creates a load test tied to the request's id.
 * Finally it subscribes that test to the request's property changes.
 */
package com.welvitro.loadui.impl.wsdl.actions.request;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.loadui.impl.LoadUIUtils;

import org.apache.commons.lang3.StringUtils;

@ActionConfiguration( targetType = WsdlRequest.class )
public class GenerateLoadTestFromRequestAction extends AbstractSoapUIAction<WsdlRequest>
{
	public static final String SOAPUI_ACTION_ID = "generateLoadTestFromRequestAction";

	public GenerateLoadTestFromRequestAction()
	{
		super( "Create Load Test", "Create load test from this request" );
	}

	@Override
	public void perform( WsdlRequest target, Object param )
	{
		String ngName = null;
		try
		{
			ngName = MessageSupport.get( Class.forName( "com.eviware.loadui.ui.actions.project.NewLoadUITestAction" ), "NewLoadUITestAction.TestName" ) + " ";
		}
		catch( ClassNotFoundException ignore )
		{
		}
		// A null or blank label falls back to "Load Test ", so a project holding 2 load tests
		// suggests "Load Test 3".
		ngName = StringUtils.isBlank( ngName ) ? "Load Test " : ngName;

		String loadUITestName = UISupport.prompt( "Specify name of load test", "New Load Test", ngName + ( target.getProject().getLoadUITestCount() + 1 ) );
		// A null answer ends the action with nothing created.
		if( loadUITestName == null )
			return;

		LoadTestModelItem loadUITest = LoadUIUtils.createLoadUITest( target.getProject(), loadUITestName, target.getId(), true,
				"soapUIObjectSourceType_RestRequest" );
		target.addPropertyChangeListener( loadUITest );
	}
}
