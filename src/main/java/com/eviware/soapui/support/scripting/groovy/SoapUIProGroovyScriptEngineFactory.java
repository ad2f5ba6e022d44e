/*
 * Builds Groovy script engines for model items. Items of a WsdlProjectPro get a per-project
 * loader, created on first use, which reads the project's script library and has the shared core
 * loader as its parent. All other items use the core loader. Each engine resets itself before
 * running when a loader has reloaded since its last check. The killable variant runs scripts on a
 * pool thread so they can be cancelled. Closing a project releases its loader, which also ends
 * that loader's polling thread.
 */
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.welvitro.ready.core.ApplicationEnvironment;

import groovy.lang.Script;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SoapUIProGroovyScriptEngineFactory extends GroovyScriptEngineFactory
{
	/**
	 * Package-private so SoapUIGroovyClassLoader can log through it.
	 */
	final static Logger log = LogManager.getLogger( SoapUIProGroovyScriptEngineFactory.class );

	private final SoapUIGroovyClassLoader coreClassLoader;
	/**
	 * Weak keys let an entry go once its project is no longer referenced elsewhere.
	 */
	private final Map<WsdlProjectPro, SoapUIProProjectGroovyClassLoader> projectClassLoaders = new WeakHashMap<>();
	private InternalWorkspaceListener workspaceListener;

	public SoapUIProGroovyScriptEngineFactory()
	{
		this.coreClassLoader = new SoapUIGroovyClassLoader( ApplicationEnvironment.getSoapUICore()
				.getExtensionClassLoader() );
	}

	public SoapUIScriptEngine createScriptEngine( ModelItem modelItem )
	{
		return createScriptEngine( modelItem, false );
	}

	public SoapUIScriptEngine createScriptEngine( ModelItem modelItem, boolean inNewThread )
	{
		WsdlProject project = ( WsdlProject )ModelSupport.getModelItemProject( modelItem );

		if( project instanceof WsdlProjectPro )
		{
			WsdlProjectPro proProject = ( WsdlProjectPro )project;

			// Only one listener is registered, on the workspace of the first pro project seen
			// here.
			if( workspaceListener == null && proProject.getWorkspace() != null )
			{
				workspaceListener = new InternalWorkspaceListener();
				proProject.getWorkspace().addWorkspaceListener( workspaceListener );
			}

			if( !projectClassLoaders.containsKey( project ) )
			{
				SoapUIProProjectGroovyClassLoader classLoader = new SoapUIProProjectGroovyClassLoader( proProject,
						coreClassLoader );
				projectClassLoaders.put( proProject, classLoader );
			}

			// A new engine is created on each call, while the project's loader is reused.
			return inNewThread ? new KillableSoapUIProGroovyScriptEngine( projectClassLoaders.get( project ) )
					: new SoapUIProGroovyScriptEngine( projectClassLoaders.get( project ) );
		}
		else
		{
			return inNewThread ? new KillableSoapUIProGroovyScriptEngine( coreClassLoader )
					: new SoapUIProGroovyScriptEngine( coreClassLoader );
		}
	}

	public void removeProjectClassLoader( WsdlProjectPro project )
	{
		SoapUIProProjectGroovyClassLoader classLoader = projectClassLoaders.remove( project );
		if( classLoader != null )
		{
			// Release clears the cache and nulls the project, so isRunning turns false and the
			// polling thread ends at its next loop check.
			classLoader.release();
		}
	}

	class SoapUIProGroovyScriptEngine extends SoapUIGroovyScriptEngine
	{
		private long lastChecked = 0;
		private final SoapUIGroovyClassLoader soapUIClassLoader;

		public SoapUIProGroovyScriptEngine( SoapUIGroovyClassLoader classLoader )
		{
			// The empty URLClassLoader only delegates to the given loader.
			super( new URLClassLoader( new URL[0], classLoader ) );
			this.soapUIClassLoader = classLoader;
			// Starting from syncTime avoids an immediate reset. For example, a loader updated at
			// 1000 and synced at 1001 gives lastChecked 1001, and 1000 > 1001 is false.
			lastChecked = classLoader.getSyncTime();
		}

		@Override
		public Object run() throws Exception
		{
			// For engines on the core loader both checks read the same loader.
			if( coreClassLoader.getLastUpdateTime() > lastChecked
					|| soapUIClassLoader.getLastUpdateTime() > lastChecked )
			{
				reset();
				// Moving lastChecked to now means only reloads after this reset trigger another
				// one.
				lastChecked = System.currentTimeMillis();
			}

			return super.run();
		}
	}

	class KillableSoapUIProGroovyScriptEngine extends SoapUIProGroovyScriptEngine
	{
		private Future<Object> scriptFuture;
		/**
		 * A cached pool despite the name. Daemon threads keep a running script from blocking JVM
		 * exit.
		 */
		private final ExecutorService singleThreadExecutor = Executors.newCachedThreadPool( r -> {
			Thread thread = Executors.defaultThreadFactory().newThread( r );
			thread.setDaemon( true );
			return thread;
		} );

		public KillableSoapUIProGroovyScriptEngine( SoapUIGroovyClassLoader classLoader )
		{
			super( classLoader );
		}

		protected Object runAndGetResult( final Script script ) throws Exception
		{
			try
			{
				// Holds the latest submission, so kill cancels the most recent run.
				scriptFuture = singleThreadExecutor.submit( () -> script.run() );
				return scriptFuture.get();
			}
			catch( CancellationException e )
			{
				// A run cancelled by kill returns null instead of failing.
				return null;
			}
			catch( ExecutionException e )
			{
				// Unwrapping lets callers see the script's own exception; non-Exception throwables
				// are wrapped in a RuntimeException.
				if( e.getCause() instanceof Exception )
				{
					throw ( Exception )e.getCause();
				}
				else
				{
					throw new RuntimeException( e );
				}
			}
		}

		public void kill()
		{
			if( scriptFuture != null )
			{
				// cancel(true) interrupts the worker thread; the script only stops if it responds
				// to the interrupt.
				scriptFuture.cancel( true );
			}
		}
	}

	public SoapUIGroovyClassLoader getCoreClassLoader()
	{
		return coreClassLoader;
	}

	private class SoapUIProProjectGroovyClassLoader extends SoapUIGroovyClassLoader
	{
		private WsdlProjectPro project;

		public SoapUIProProjectGroovyClassLoader( WsdlProjectPro project, ClassLoader classLoader )
		{
			super( classLoader );
			this.project = project;

			// The super constructor ran while project was still null, so it used the global
			// folder. Here the project library is resolved.
			File groovyLibraryFolder = getScriptsFolder();
			if( Objects.nonNull( groovyLibraryFolder ) )
			{
				// Forcing bypasses the first-sync rule, so the project folder is added and
				// compiled now if any of its files are new to the shared map.
				syncExternalClasses( true );
			}
		}

		@Override
		protected File getScriptsFolder()
		{
			if( project != null )
			{
				String library = project.getScriptLibrary();
				if( StringUtils.isNotEmpty( library ) )
				{
					// Expanded in the project's context, so project properties can appear in the
					// path.
					return new File( PropertyExpander.expandProperties( project, library ) );
				}
			}

			return super.getScriptsFolder();
		}

		public void release()
		{
			clearCache();
			project = null;
		}

		public boolean isRunning()
		{
			if( project != null )
				return true;
			else
				return false;
		}
	}

	private class InternalWorkspaceListener extends WorkspaceListenerAdapter
	{
		public void projectClosed( Project project )
		{
			if( projectClassLoaders.containsKey( project ) )
			{
				// Removing the entry and releasing it frees the loader and stops its polling.
				projectClassLoaders.remove( project ).release();
			}
		}
	}
}
