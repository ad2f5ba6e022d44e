/*
 * Models an XML-RPC service as an interface that holds a list of XmlRpcMethod objects mirroring
 * the method entries of its XmlRpcServiceConfig. The constructor binds the definition URL
 * property, makes sure that URL is one of the endpoints, wraps every stored method config and
 * creates the auth profile holder. addMethod later appends to the config and to the list together,
 * so index i in each refers to the same method. The definition context is built lazily from the
 * definition URL, and resetConfigOnMove swaps in a new config and hands each method its matching
 * entry.
 */
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecConfig;
import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.XmlRpcMethodConfig;
import com.eviware.soapui.config.XmlRpcServiceConfig;
import com.eviware.soapui.environmentspec.AuthProfileHolderContainer;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolder;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolderConfigAdapter;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionCache;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.BeanPathPropertySupport;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class XmlRpcService extends AbstractInterface<XmlRpcServiceConfig, XmlRpcMethod> implements
		AuthProfileHolderContainer
{
	/**
	 * Routes the auth profile holder's reads, creations and removals of the environment spec to
	 * the environmentSpec element of the service config given at construction.
	 */
	private class XmlRpcServiceAuthProfileHolderConfigAdapter extends DefaultAuthProfileHolderConfigAdapter<XmlRpcServiceConfig>
	{

		public XmlRpcServiceAuthProfileHolderConfigAdapter( XmlRpcServiceConfig config )
		{
			super( config );
		}

		@Override
		@Nullable
		protected AuthProfileHolderEnvironmentSpecConfig getEnvironmentSpec()
		{
			return getConfig().getEnvironmentSpec();
		}

		@Override
		@Nonnull
		protected AuthProfileHolderEnvironmentSpecConfig addNewEnvironmentSpec()
		{
			return getConfig().addNewEnvironmentSpec();
		}

		@Override
		protected void removeEnvironmentSpec()
		{
			getConfig().unsetEnvironmentSpec();
		}
	}

	/**
	 * Kept in the same order as the config's method entries, because resetConfigOnMove pairs them
	 * by index.
	 */
	private List<XmlRpcMethod> methods = new ArrayList<XmlRpcMethod>();
	/**
	 * Created on the first call to getXmlRpcContext and reused after that.
	 */
	private XmlRpcDefinitionContext xmlRpcContext;
	private AuthProfileHolder authProfileHolder;
	/**
	 * Reads and writes the config's definitionUrl through its bean path.
	 */
	private BeanPathPropertySupport definitionProperty;

	public static final String ICON_NAME = "/XmlRpcService.png";

	public XmlRpcService( WsdlProject project, XmlRpcServiceConfig serviceConfig )
	{
		super( serviceConfig, project, ICON_NAME );

		definitionProperty = new BeanPathPropertySupport( this, "definitionUrl" );

		// Must run after definitionProperty is set, since it reads the definition through that
		// property.
		addDefinitionURLEndpoint();

		for( XmlRpcMethodConfig methodConfig : serviceConfig.getMethodList() )
			methods.add( new XmlRpcMethod( this, methodConfig ) );

		createAuthProfileHolder();
	}

	private void createAuthProfileHolder()
	{
		authProfileHolder = new DefaultAuthProfileHolder<>( this, new XmlRpcServiceAuthProfileHolderConfigAdapter( getConfig() ) );
	}

	@Override
	public AuthProfileHolder getAuthProfileHolder()
	{
		return authProfileHolder;
	}

	private void addDefinitionURLEndpoint()
	{
		String definition = getDefinition();

		// The definition URL is added as an endpoint only when no existing endpoint equals it, so
		// rebuilding the service from a saved config does not add it twice; StringUtils.equals
		// also treats two nulls as equal.
		for( String endpoint : getEndpoints() )
		{
			if( StringUtils.equals( endpoint, definition ) )
				return;
		}

		addEndpoint( definition );
	}

	/**
	 * Maps the type name integer to int and returns every other name unchanged.
	 */
	private String checkParameterTypeOut( String param )
	{
		if( param.equals( "integer" ) )
			return "int";
		else
			return param;
	}

	public XmlRpcMethod addMethod( String name, String help, String[] paramsStr )
	{
		XmlRpcMethodConfig config = getConfig().addNewMethod();
		config.setName( name );
		config.setHelp( help );

		// The first entry is the result type and the rest are parameter types, so {integer,
		// string, integer} gives result int and parameters string, int. A null or empty array
		// leaves both unset.
		if( paramsStr != null && paramsStr.length > 0 )
		{
			config.setResultParameter( checkParameterTypeOut( paramsStr[0] ) );

			for( int i = 1; i < paramsStr.length; i++ )
				config.getParameterList().add( checkParameterTypeOut( paramsStr[i] ) );
		}

		XmlRpcMethod method = new XmlRpcMethod( this, config );
		methods.add( method );

		// Listeners are told only after the method is in the list, so a lookup by name from a
		// listener finds it.
		fireOperationAdded( method );
		return method;
	}

	public XmlRpcMethod getOperationAt( int index )
	{
		return methods.get( index );
	}

	public int getOperationCount()
	{
		return methods.size();
	}

	@Override
	public XmlRpcMethod getOperationByName( String name )
	{
		return ( XmlRpcMethod )getWsdlModelItemByName( methods, name );
	}

	@Override
	public String getTechnicalId()
	{
		return getName();
	}

	public List<XmlRpcMethod> getOperationList()
	{
		// Returns a copy, so callers that change the list do not change the service.
		return new ArrayList<XmlRpcMethod>( methods );
	}

	public String getInterfaceType()
	{
		return "xmlrpc";
	}

	@Override
	public AbstractDefinitionContext getDefinitionContext()
	{
		return getXmlRpcContext();
	}

	public String getDefinition()
	{
		return definitionProperty.get();
	}

	public String getType()
	{
		return "xmlrpc";
	}

	@Override
	public boolean isDefinitionShareble()
	{
		return false;
	}

	@Override
	public void resetConfigOnMove( ModelItemConfig config )
	{
		// The cast assumes the moved config is an XmlRpcServiceConfig.
		XmlRpcServiceConfig xmlRpcConfig = ( XmlRpcServiceConfig )config;

		setConfig( xmlRpcConfig );
		definitionProperty.setConfig( config );

		// Any exception while reinitialising the cached definition parts is caught and dropped, so
		// the methods below still receive their new configs.
		try
		{
			XmlRpcDefinitionContext xmlRpcContext = getXmlRpcContext();
			if( xmlRpcContext.isCached() )
				( ( AbstractDefinitionCache )xmlRpcContext.getInterfaceDefinition().getDefinitionCache() )
						.reinitParts( xmlRpcConfig.getDefinitionCache() );
		}
		catch( Exception e )
		{
		}

		// Method i takes config entry i, which relies on both lists being in the same order.
		for( int i = 0; i < methods.size(); i++ )
		{
			methods.get( i ).resetConfigOnMove( getConfig().getMethodArray( i ) );
		}
	}

	public XmlRpcDefinitionContext getXmlRpcContext()
	{
		// The context keeps the definition URL read on this first call, even if the definition
		// changes later.
		if( xmlRpcContext == null )
			xmlRpcContext = new XmlRpcDefinitionContext( getDefinition(), this );

		return xmlRpcContext;
	}

}
