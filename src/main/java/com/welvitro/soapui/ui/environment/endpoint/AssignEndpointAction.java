package com.welvitro.soapui.ui.environment.endpoint;

import com.eviware.soapui.config.AbstractRequestConfig;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationTestStep;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.http.HttpRequestTestStep;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.iface.ApiConnection;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.StringUtils;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.Strings;

/**
 * Assigns a new endpoint to the requests and test steps of a service.
 */
class AssignEndpointAction
{
	private final Interface<? extends Operation> iface;
	private final String newEndpointString;
	private final String oldEndpointString;
	private final ServiceEndpointData serviceEndpointData;

	/**
	 * The old endpoint is read here, so the action must be created before the service config gets
	 * its new endpoint. apiName must name an interface of the project.
	 */
	public AssignEndpointAction( @Nonnull ServiceEndpointData serviceEndpointData, @Nonnull String apiName, String newEndpointString )
	{
		this.serviceEndpointData = serviceEndpointData;
		this.newEndpointString = StringUtils.toStringOrEmpty( newEndpointString );

		iface = serviceEndpointData.project.getInterfaceByName( apiName );
		oldEndpointString = serviceEndpointData.serviceConfig.getEndpoint().getStringValue();
	}

	/**
	 * Assigns the new endpoint to all requests of the interface's operations and to all test steps
	 * in the project that use the interface.
	 */

	public void call() {
		for( Operation operation : iface.getAllOperations() ) {
			for( int i = 0; i < operation.getRequestCount(); i++ ) {
				Request request = operation.getRequestAt(i);
				setEndpoint(request, newEndpointString);
			}
		}

		// Only steps whose operation belongs to this interface are updated.
		for( TestSuite testSuite : iface.getProject().getTestSuiteList() ) {
			for( TestCase testCase : testSuite.getTestCaseList() ) {
				for( TestStep testStep : testCase.getTestStepList() ) {
					if( testStep instanceof HttpRequestTestStep ) {
						setEndpoint(((HttpRequestTestStep) testStep).getHttpRequest());
					} else if( testStep instanceof MultiConfigurationTestStep ) {
						setEndpoint((ApiConnection) testStep);
					}
				}
			}
		}
	}

	private boolean isDefaultEnvironment() {
		// A blank environment name counts as the default environment.
		if( org.apache.commons.lang3.StringUtils.isBlank(serviceEndpointData.environmentName) || EnvironmentUtils.isDefaultEnvironment(serviceEndpointData.environmentName) ) {
			return true;
		}

		return false;
	}

	private boolean isActiveEnvironment() {
		// Names are compared case-sensitively, unlike endpoints.
		return Strings.CS.equals(serviceEndpointData.project.getActiveEnvironment().getName(), serviceEndpointData.environmentName);
	}

	private void setEndpoint(ApiConnection apiConnection) {
		// A request step whose operation is not in the project has no request.
		Operation operation = apiConnection == null ? null : apiConnection.getOperation();
		if (operation == null) {
			return;
		}

		if( iface == operation.getInterface() ) {
			setEndpoint(apiConnection, newEndpointString);
		}
	}

	/**
	 * The active environment takes precedence and sets the live endpoint. Otherwise only the
	 * default environment writes the stored config endpoint. Any other environment changes
	 * nothing.
	 */
	private void setEndpoint( @Nonnull ApiConnection apiConnection, String newEndpointString ) {
		if( isActiveEnvironment() ) {
			String endpoint = apiConnection.getEndpoint();
			if( !isCustomerEndpoint(endpoint) ) {
				apiConnection.setEndpoint(newEndpointString);
			} else if( Strings.CI.equals(endpoint, newEndpointString) && apiConnection instanceof AbstractHttpRequest<?> request ) {
				// It reads the environment's endpoint, which an earlier request of the API has already changed.
				request.notifyPropertyChanged("endpoint", oldEndpointString, newEndpointString);
			}
		} else if( isDefaultEnvironment() ) {
			if( apiConnection instanceof MultiConfigurationTestStep ) {
				setEndpoint((MultiConfigurationTestStep) apiConnection, newEndpointString);
			} else if( apiConnection instanceof AbstractHttpRequest<?> ) {
				setEndpoint((AbstractHttpRequest<AbstractRequestConfig>) apiConnection, newEndpointString);
			}
		}
	}

	/**
	 * Updates the default endpoint for the specified AbstractHttpRequest if the endpoint is not a customer endpoint.
	 *
	 * @param abstractHttpRequest The AbstractHttpRequest to update.
	 * @param newEndpointString   The new endpoint string.
	 */
	private void setEndpoint( AbstractHttpRequest<AbstractRequestConfig> abstractHttpRequest,
									  String newEndpointString ) {
		String requestEndpoint = abstractHttpRequest.getConfig().getEndpoint();

		if( !isCustomerEndpoint(requestEndpoint) ) {
			// The config is written directly, so the property change is fired here with the
			// previous value.
			abstractHttpRequest.getConfig().setEndpoint(newEndpointString);
			abstractHttpRequest.notifyPropertyChanged("endpoint", requestEndpoint,
					newEndpointString);
		}
	}

	/**
	 * Updates the default endpoint for the specified MultiConfigurationTestStep if its configuration endpoint is not a
	 * customer endpoint.
	 *
	 * @param multiConfigurationTestStep The MultiConfigurationTestStep to update.
	 * @param newEndpointString          The new endpoint string.
	 */
	private void setEndpoint( MultiConfigurationTestStep multiConfigurationTestStep, String newEndpointString ) {
		if( !isCustomerEndpoint(multiConfigurationTestStep.getConfigEndpoint()) ) {
			multiConfigurationTestStep.setConfigEndpoint(newEndpointString);
		}
	}

	/**
	 * A customer endpoint is one that is non-blank and differs from the old service endpoint,
	 * ignoring case. Such endpoints are kept. With old "Host-A": "host-a" and "" are replaced,
	 * "Host-B" is kept.
	 */
	private boolean isCustomerEndpoint( String connectionEndpoint ) {
		boolean isSameEndpoint = Strings.CI.equals(connectionEndpoint, oldEndpointString);
		boolean isNoEndpoint = org.apache.commons.lang3.StringUtils.isBlank(connectionEndpoint);

		if( !isSameEndpoint && !isNoEndpoint ) {
			return true;
		}

		return false;
	}
}
