/*
 * Resolves property expansions whose name starts with "vault:" by fetching the named secret
 * through a shared session store, scoped per project. Names without the prefix, contexts without a
 * project, and projects that are not the pro type all resolve to null. An unconfigured vault or a
 * failed fetch is reported to an error handler taken from the factory registry, or to a logging
 * handler, and then also resolves to null. release drops every stored entry for one project by key
 * prefix.
 */
package com.welvitro.readyapi.vault;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.resolvers.PropertyResolver;
import com.eviware.soapui.model.support.ModelSupport;
import com.welvitro.ready.core.Registries;

import java.util.List;

public class VaultPropertyResolver implements PropertyResolver
{
	static final String VAULT_PREFIX = "vault:";

	private final VaultSessionStore sessionStore;

	public VaultPropertyResolver()
	{
		this.sessionStore = VaultSessionStore.getInstance();
	}

	@Override
	public String resolveProperty( PropertyExpansionContext context, String name, boolean globalOverride )
	{
		String secretPath = extractSecretPath( name );
		if( secretPath == null )
		{
			return null;
		}

		WsdlProject project = getProject( context );
		if( project == null )
		{
			return null;
		}

		if( project instanceof WsdlProjectPro pro )
		{
			VaultSettings config = pro.getVault();
			if( !config.isConfigured() )
			{
				errorHandler().onNotConfigured( project.getName(), secretPath );
				return null;
			}

			// Both keys start with the project id and a colon so release can drop them together;
			// the session key also carries the provider type, so each provider in a project gets
			// its own session.
			String cacheKey = project.getId() + ":" + secretPath;
			String sessionKey = project.getId() + ":" + config.providerType();
			try
			{
				return sessionStore.resolveSecret( sessionKey, cacheKey, secretPath );
			}
			catch( VaultException e )
			{
				errorHandler().onSecretFetchFailure( project.getName(), secretPath, e );
				return null;
			}
		}

		return null;
	}

	/**
	 * Example: "vault:db/password" yields "db/password"; "vault:" or "vault:   " yields null, as
	 * does any name without the prefix or a null name.
	 */
	private String extractSecretPath( String name )
	{
		if( name != null && name.startsWith( VAULT_PREFIX ) )
		{
			String secretPath = name.substring( VAULT_PREFIX.length() );
			return secretPath.isBlank() ? null : secretPath;
		}
		return null;
	}

	/**
	 * The trailing colon keeps the prefix exact, so releasing "p1" does not touch keys for a
	 * project "p10".
	 */
	public void release( String projectId )
	{
		sessionStore.removeByPrefix( projectId + ":" );
	}

	/**
	 * Looked up on each error rather than cached; the first registered provider wins, and with
	 * none a logging handler is used.
	 */
	private VaultErrorHandler errorHandler()
	{
		List<VaultErrorHandlerProvider> factories = Registries.getFactoryRegistry()
				.getFactories( VaultErrorHandlerProvider.class );
		if( !factories.isEmpty() )
		{
			return factories.getFirst().createVaultErrorHandler();
		}
		return new LoggingVaultErrorHandler();
	}

	private WsdlProject getProject( PropertyExpansionContext context )
	{
		if( context.getModelItem() == null )
		{
			return null;
		}

		Project project = ModelSupport.getModelItemProject( context.getModelItem() );

		return project instanceof WsdlProject wsdlproject ? wsdlproject : null;
	}

}
