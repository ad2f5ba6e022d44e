/*
 * Builds an XML-RPC service in a project by asking a live server to describe itself. createService
 * runs a Loader under a progress dialog, rethrows any exception the loader stored, and then
 * selects and shows the new service. The loader calls system.listMethods, then calls
 * system.methodSignature and system.methodHelp for each name, turning the answers into methods on
 * the service and, when asked, a default request for each method.
 */
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.impl.rest.RestURIParser;
import com.eviware.soapui.impl.rest.support.RestURIParserImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressDialog;
import com.eviware.x.dialogs.XProgressMonitor;

import org.apache.xmlbeans.XmlObject;

public class XmlRpcServiceBuilder
{
	public static void createService( WsdlProject project, String uri, boolean createRequest ) throws Exception
	{
		ModelItem service = buildService( project, uri, createRequest );

		UISupport.select( service );
		UISupport.showDesktopPanel( service );
	}

	private static ModelItem buildService( WsdlProject project, String uri, boolean createRequest ) throws Exception
	{
		// The dialog is given 101 steps, and the progress values set below run from 0 up to just
		// under 100.
		XProgressDialog progress = UISupport.getDialogs().createProgressDialog( "Loading Defintion", 101,
				"Populate list of methods", false );

		Loader loader = new Loader( project, uri, createRequest );
		progress.run( loader );

		// construct catches its own exceptions, so they surface here after run returns.
		if( loader.exception != null )
			throw loader.exception;

		return loader.service;
	}

	private static class Loader implements Worker
	{
		public XmlRpcService service;
		Exception exception = null;
		private WsdlProject project;
		private String uri;
		private boolean createRequest;

		public Loader( WsdlProject project, String uri, boolean createRequest )
		{
			this.createRequest = createRequest;
			this.project = project;
			this.uri = uri;
		}

		public Object construct( XProgressMonitor monitor )
		{
			try
			{
				RestURIParser parser = new RestURIParserImpl( uri );

				XmlRpc xmlrpc = new XmlRpc( uri );
				XmlObject[] methods = xmlrpc.Call( "system.listMethods" ).getResult( "/array/data/value" );
				// The service is added to the project before the method list is checked, so it
				// stays there even when the empty-list exception below is thrown.
				service = ( XmlRpcService )project.addNewInterface( parser.getEndpoint(), "xmlrpc" );
				service.setName( parser.getResourceName() );
				service.getConfig().setDefinitionUrl( uri );

				// getDefinition reads the definitionUrl set just above, so the uri itself becomes
				// an endpoint.
				service.addEndpoint( service.getDefinition() );

				if( methods.length == 0 )
				{
					throw new Exception( "Empty method list!" );
				}

				for( int i = 0; i < methods.length; i++ )
				{
					XmlObject method = methods[i];
					String name = method.newCursor().getTextValue().trim();
					// With 4 methods, the progress reads 0, 25, 50 and 75.
					monitor.setProgress( ( 100 * i ) / methods.length, name );

					// Clears the previous method's name so each introspection call carries only
					// the current one.
					xmlrpc.ClearParams();
					xmlrpc.AddParam( "string", name );

					// Collects the type names from the nested signature arrays, and addMethod
					// treats the first of them as the result type.
					XmlObject[] params = xmlrpc.Call( "system.methodSignature" ).getResult(
							"/array/data/value/array/data/value" );
					XmlObject[] help = xmlrpc.Call( "system.methodHelp" ).getResult( "/" );
					String helpStr = "";

					if( help != null && help.length > 0 )
						helpStr = help[0].newCursor().getTextValue();

					// Without a signature, the method gets no result type or parameter types.
					String[] paramsStr = new String[0];

					if( params != null )
					{
						paramsStr = new String[params.length];

						for( int p = 0; p < params.length; p++ )
						{
							XmlObject param = params[p];
							paramsStr[p] = param.newCursor().getTextValue().trim();
						}
					}

					XmlRpcMethod curMethod = service.addMethod( name, helpStr, paramsStr );

					if( createRequest )
					{
						XmlRpcRequest newRequest = curMethod.addNewRequest( "Request" );

						String requestContent = curMethod.createRequest( true );
						// The request content is set only when the method could generate some.
						if( requestContent != null )
							newRequest.setRequestContent( requestContent );
					}
				}
			}
			catch( Exception e )
			{
				// Stored for buildService to rethrow; the loop stops at the first failure and
				// keeps the methods added so far.
				exception = e;
			}

			return null;
		}

		public void finished()
		{
		}

		public boolean onCancel()
		{
			return false;
		}

	}
}
