/*
 * Supplies the shared HTTP side of mock services: where they listen, how unmatched requests are
 * routed and what they expose for assertions. The constructor fills in a port, path and id when
 * the config lacks them, sets the host, sets up assertions and the docroot property, and registers
 * every MockRunListener found in the listener registry. Most accessors read or write the config
 * directly, but setPort, setPath and setRouteModeEnabled also fire property change events that
 * carry the old and new values. Subclasses turn servlet requests into mock requests and results
 * through the two abstract factory methods.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.BaseMockServiceConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.BeanPathPropertySupport;
import com.eviware.soapui.impl.wsdl.teststeps.common.MetadataUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.HttpMockDispatcher;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockServer;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.google.common.collect.Sets;
import com.welvitro.ready.core.Registries;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractHttpMockService<MockOperationType extends MockOperation<? extends MockRequest, ? extends MockResponse>, MockServiceConfigType extends BaseMockServiceConfig>
		extends AbstractMockService<MockOperationType, MockServiceConfigType, HttpMockDispatcher> implements
		MockServer<HttpMockDispatcher>, MockService<MockOperationType, HttpMockDispatcher>, TcpMockService
{

	/**
	 * Each property name is prefixed with the class name, so listeners can tell these properties
	 * apart from others.
	 */
	public static final String START_SCRIPT_PROPERTY = AbstractHttpMockService.class.getName() + "@startScript";
	public static final String STOP_SCRIPT_PROPERTY = AbstractHttpMockService.class.getName() + "@stopScript";
	public static final String ROUTE_MODE_ENABLED_PROPERTY = AbstractHttpMockService.class.getName() + "@routeModeEnabled";
	public static final int DEFAULT_PORT = 8080;
	private BeanPathPropertySupport docrootProperty;

	protected AbstractHttpMockService( MockServiceConfigType config, ModelItem parent, String icon )
	{
		super( config, parent, icon );

		// A missing port, or one below 1 such as 0 or -5, becomes 8080.
		if( !config.isSetPort() || config.getPort() < 1 )
		{
			config.setPort( DEFAULT_PORT );
		}
		if( !config.isSetPath() )
		{
			config.setPath( "/" );
		}
		// Only configs without an id get a newly generated one, so a loaded service keeps its id.
		if( !config.isSetId() )
		{
			config.setId( ModelSupport.generateModelItemID() );
		}
		// initHost runs on every construction. By default it overwrites any stored host with
		// localhost, and subclasses can override it.
		initHost( config );

		initAssertions( config );

		docrootProperty = new BeanPathPropertySupport( this, "docroot" );
		// Adds the listeners that are registered at construction time; listeners registered later
		// are not picked up here.
		for ( MockRunListener listener : Registries.getListenerRegistry().getListeners( MockRunListener.class )){
			addMockRunListener( listener );
		}
	}

	protected String getProtocol()
	{
		// Picks the scheme from the httpSecure flag, and the returned string already ends in ://.
		boolean httpSecure = isHttpSecure();
		return httpSecure ? "https://" : "http://";
	}

	protected void initHost( MockServiceConfigType config )
	{
		config.setHost( "localhost" );
	}

	@Override
	public String getAssertableContent()
	{
		// Both assertable getters use the last mock result and return null before any request has
		// been handled.
		MockResult<MockRequest, MockResponse> mockResult = getLastMockResult();
		return mockResult == null ? null : mockResult.getMockRequest().getRequestContent();
	}

	@Nullable
	@Override
	public String getAssertableMetadata()
	{
		MockResult<MockRequest, MockResponse> mockResult = getLastMockResult();
		return mockResult == null ? null
				: MetadataUtils.createAssertableMetadata( mockResult.getMockRequest().getRequestHeaders() );
	}

	public String getHost()
	{
		return getConfig().getHost();
	}

	public void setHost( String host )
	{
		getConfig().setHost( host );
	}

	public boolean isHttpSecure()
	{
		return getConfig().getHttpSecure();
	}

	public void setHttpSecure( boolean isHttpSecure )
	{
		getConfig().setHttpSecure( isHttpSecure );
	}

	public boolean isRouteModeEnabled()
	{
		return getConfig().getRouteModeEnabled();
	}

	public String getRouteEndpoint()
	{
		return getConfig().getRouteEndpoint();
	}

	public boolean isRouteUnmatchedOperation()
	{
		return getConfig().getRouteUnmatchedOperation();
	}

	public void setRouteUnmatchedOperation( boolean routeUnmatchedOperation )
	{
		getConfig().setRouteUnmatchedOperation( routeUnmatchedOperation );
	}

	@Override
	public void setRouteToLiveOperation( boolean routeToLiveOperation )
	{
		getConfig().setRouteToLive( routeToLiveOperation );
	}

	@Override
	public boolean isRouteToLiveOperation()
	{
		return getConfig().getRouteToLive();
	}

	@Override
	public boolean isRecordedForConditionalMatch()
	{
		return getConfig().getRecordedForConditionalMatch();
	}

	@Override
	public void setRecordedForConditionalMatch( boolean recordedForConditionalMatch )
	{
		getConfig().setRecordedForConditionalMatch( recordedForConditionalMatch );
	}

	public void setRouteModeEnabled( boolean routeModeEnabled )
	{
		// The old value is read before the write so that the change event carries both values.
		boolean oldValue = isRouteModeEnabled();
		getConfig().setRouteModeEnabled( routeModeEnabled );
		notifyPropertyChanged( ROUTE_MODE_ENABLED_PROPERTY, oldValue, routeModeEnabled );
	}

	@Override
	public boolean isAddUnmatchedOperation()
	{
		return getConfig().getAddUnmatchedOperation();
	}

	@Override
	public void setAddUnmatchedOperation( boolean addUnmatchedOperation )
	{
		getConfig().setAddUnmatchedOperation( addUnmatchedOperation );
	}

	public void setRouteEndpoint( String tunnelEndpoint )
	{
		getConfig().setRouteEndpoint( tunnelEndpoint );
	}

	public int getMaxNumberOfRoutedResponse()
	{
		return getConfig().getMaxNumberOfRoutedResponse();
	}

	public void setMaxNumberOfRoutedResponse( int maxNumberOfRoutedResponse )
	{
		getConfig().setMaxNumberOfRoutedResponse( maxNumberOfRoutedResponse );
	}

	@Override
	public void resolve( ResolveContext<?> context )
	{
		super.resolve( context );
		// After the superclass resolves, the docroot path is checked as a file, and the given
		// message is reported when it is missing.
		docrootProperty.resolveFile( context, "Missing virtual service docroot" );
	}

	public String getLocalEndpoint()
	{
		String host = getHost();

		if( StringUtils.isBlank( host ) )
			host = "127.0.0.1";

		return getProtocol() + host + ":" + getPort() + getPath();
	}

	@Override
	public String getAssertablePath()
	{
		return getPath();
	}

	public int getPort()
	{
		return getConfig().getPort();
	}

	public String getPath()
	{
		return getConfig().getPath();
	}

	public void setPort( int port )
	{
		// The old port is captured before the write so listeners receive both values; setPath
		// follows the same order.
		int oldPort = getPort();
		getConfig().setPort( port );
		notifyPropertyChanged( PORT_PROPERTY, oldPort, port );
	}

	public void setPath( String path )
	{
		String oldPath = getPath();
		getConfig().setPath( path );
		notifyPropertyChanged( PATH_PROPERTY, oldPath, path );
	}

	public boolean getBindToHostOnly()
	{
		return getConfig().getBindToHostOnly();
	}

	public void setBindToHostOnly( boolean bindToHostOnly )
	{
		getConfig().setBindToHostOnly( bindToHostOnly );
	}

	public void setDocroot( String docroot )
	{
		docrootProperty.set( docroot, true );
	}

	public String getDocroot()
	{
		return docrootProperty.get();
	}

	@Override
	public TestStep getTestStep()
	{
		// Always returns null, since this service is not itself a test step.
		return null;
	}

	/**
	 * Subclasses build a mock request from the servlet request and response together with the run
	 * context.
	 */
	public abstract MockRequest createMockRequest( HttpServletRequest request, HttpServletResponse response,
			WsdlMockRunContext runContext ) throws Exception;

	public abstract MockResult createMockResult( MockRequest request ) throws Exception;

	@Override
	public Set<Interface> getUsedInterfaces()
	{
		// The set drops duplicates, so an interface used by several mock operations appears once,
		// and mock operations with no linked operation are skipped.
		Set<Interface> results = Sets.newHashSet();
		getMockOperationList(); // result unused; called for its side effects before iterating
		for( MockOperation mockOperation : getMockOperationList() )
		{
			Operation operation = mockOperation.getOperation();
			if( operation != null )
			{
				results.add( operation.getInterface() );
			}
		}
		return results;
	}

	@Override
	public String[] getCompleteAnalyticsStrings()
	{
		// The array alternates keys and values. The type string fills both type keys, and route
		// mode is written as true or false.
		return new String[]{"Type", getAnalyticsTypeString(), "CurrentVirtType", getAnalyticsTypeString(), "RouteMode", String.valueOf( isRouteModeEnabled() ),};
	}
}
