package com.eviware.soapui.support.scripting.actions;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.scripting.groovy.SoapUIGroovyClassLoader;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.ReadyApiCoreModule;

import java.net.URL;
import java.net.URLClassLoader;

public class SoapUIScriptAction extends AbstractSoapUIAction<ModelItem>
{
	private SoapUIAction action;
	private long lastSyncTime;

	public SoapUIScriptAction()
	{
		super( ReadyApiCoreModule.READY_API_VERSION + " Script Action", "" );//$NON-NLS-1$ $NON-NLS-2$
	}

	public void perform( ModelItem target, Object param )
	{
		try
		{
			// The parameter is "className" or "className,arg", split at the first comma. "a.B,x"
			// gives class a.B and parameter "x". "a.B," and "a.B" both give a null parameter.
			String className = param.toString();

			int ix = className.indexOf( "," );
			if( ix == -1 )
			{
				param = null;
			}
			else
			{
				param = ix < className.length() - 1 ? className.substring( ix + 1 ) : null;
				className = className.substring( 0, ix );
			}

			SoapUIGroovyClassLoader soapUIGroovyClassLoader = SoapUIProCore.getSoapUIGroovyClassLoader();
			// The action is instantiated on first use, and only reinstantiated when the Groovy loader
			// has synced since the last instantiation. Otherwise the cached instance is reused, and
			// the class name in this call is not looked at.
			if( action == null || soapUIGroovyClassLoader.getSyncTime() > lastSyncTime )
			{
				// An empty child loader is created for each reload, so the class is looked up
				// through the Groovy loader's current state.
				URLClassLoader classLoader = new URLClassLoader( new URL[0], soapUIGroovyClassLoader );
				action = ( SoapUIAction )Class.forName( className, true, classLoader ).newInstance();
				lastSyncTime = soapUIGroovyClassLoader.getSyncTime();
			}

			action.perform( target, param );
		}
		catch( Exception e )
		{
			Logging.logError( e );
		}
	}
}
