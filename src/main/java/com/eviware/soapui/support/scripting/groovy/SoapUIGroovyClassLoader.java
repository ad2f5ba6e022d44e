/*
 * Loads Groovy classes from a scripts folder and keeps them current by polling that folder on a
 * background thread. The constructor puts the folder on the classpath and starts the thread. Each
 * poll calls syncExternalClasses, which compares every .groovy file's modification time with a
 * static map. When something changed, it clears the class cache and compiles all the files into a
 * temp directory. syncTime and lastUpdateTime are exposed so engines can tell that a reload
 * happened after they last looked.
 */
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyResourceLoader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.groovy.control.CompilationUnit;
import org.codehaus.groovy.control.CompilerConfiguration;

public class SoapUIGroovyClassLoader extends GroovyClassLoader implements Runnable
{
	/**
	 * Stays zero until the first sync finishes. While it is zero, changes are only recorded and do
	 * not trigger a reload unless the call is forced.
	 */
	private long syncTime = 0;
	/**
	 * Keyed by absolute path and static, so every instance shares it. A file already recorded by
	 * one loader counts as unchanged for another until its time moves forward.
	 */
	private static final Map<String, Long> LAST_MODIFIED_TIMES = new HashMap<>();
	private long lastUpdateTime;
	private CompilerConfiguration config;

	public SoapUIGroovyClassLoader( ClassLoader parent )
	{
		super( parent );
		setShouldRecompile( true );
		initializeGroovyCompilerConfig();

		File scripts = getScriptsFolder();

		// The folder is only added here if it already exists; a folder created later is added
		// during a sync instead.
		if( scripts != null && scripts.exists() && scripts.isDirectory() )
		{
			addClasspath( scripts.getAbsolutePath() );
			setResourceLoader( new SoapUIGroovyResourceLoader( scripts ) );
			SoapUIProGroovyScriptEngineFactory.log.debug( "Setting Script Library to [{}]", scripts.getAbsolutePath() );
		}
		else if( scripts != null )
		{
			SoapUIProGroovyScriptEngineFactory.log.warn( "Missing scripts folder [{}]", scripts.getAbsolutePath() );
		}

		// The thread starts from the constructor and polls for as long as isRunning returns true,
		// which subclasses can override.
		new Thread( this, "SoapUIGroovyClassLoader" ).start();
	}

	private void initializeGroovyCompilerConfig()
	{
		String tempTargetDirectory;
		try
		{
			// Each loader gets its own temp directory as the target for precompiled classes,
			// falling back to java.io.tmpdir if it cannot be created.
			tempTargetDirectory = Files.createTempDirectory( "groovy" ).toString();
		}
		catch( IOException e )
		{
			SoapUIProGroovyScriptEngineFactory.log.debug( "Could not create temp directory for groovy compilation", e );
			tempTargetDirectory = System.getProperty( "java.io.tmpdir" );
		}

		config = new CompilerConfiguration();
		config.setTargetDirectory( tempTargetDirectory );
	}

	protected File getScriptsFolder()
	{
		// The system property takes precedence over the "Script Library" setting. An empty result
		// falls back to "scripts", which is relative to the working directory.
		String scriptsFolder = System.getProperty( "soapui.scripting.library", ApplicationEnvironment.getSettings()
				.getString( "Script Library", null ) );
		scriptsFolder = PropertyExpander.expandProperties( scriptsFolder );

		if( StringUtils.isEmpty( scriptsFolder ) )
			scriptsFolder = "scripts";

		return new File( scriptsFolder );
	}

	public long getSyncTime()
	{
		return syncTime;
	}

	public void run()
	{
		try
		{
			// This initial sleep plus the one in the loop means the first sync happens about ten
			// seconds after start, and then every five seconds.
			Thread.sleep( 5000 );
			while( isRunning() )
			{
				Thread.sleep( 5000 );
				syncExternalClasses( false );
			}
		}
		catch( Throwable e )
		{
			Logging.logError( e );
		}
	}

	public boolean isRunning()
	{
		return true;
	}

	/**
	 * Synchronized so the polling thread and forced calls from subclasses never scan or reload at
	 * the same time.
	 */
	public synchronized void syncExternalClasses( boolean forceReload )
	{
		try
		{
			File scripts = getScriptsFolder();

			StringList modified = new StringList();
			if( scripts != null && scripts.exists() && scripts.isDirectory() )
			{
				File[] groovyFiles = getGroovyFiles( scripts );
				for( File file : groovyFiles )
				{
					try
					{
						String absolutePath = file.getAbsolutePath();
						long lastModified = file.lastModified();
						synchronized( LAST_MODIFIED_TIMES )
						{
							Long previousModified = LAST_MODIFIED_TIMES.get( absolutePath );
							// For example, a file stored with time 1000 and now reporting 2000 is
							// counted as modified. The put below then stores 2000, so each change
							// is counted only once.
							if( ( previousModified == null ) || ( previousModified < lastModified ) )
							{
								modified.add( file.getAbsolutePath() );
								if( syncTime > 0 )
								{
									SoapUIProGroovyScriptEngineFactory.log
											.info( "{} is new or has changed, reloading...", absolutePath );
								}
							}
							LAST_MODIFIED_TIMES.put( absolutePath, lastModified );
						}
					}
					catch( Exception e )
					{
						Logging.logError( e );
					}
				}

				// On the first unforced scan syncTime is zero, so the map is filled without a
				// reload.
				if( !modified.isEmpty() && ( forceReload || syncTime > 0 ) )
				{
					synchronized( classCache )
					{
						SoapUIProGroovyScriptEngineFactory.log
								.info( "Resetting groovy class cache due to {} modified file{}", modified.size(),
										( modified.size() == 1 ? "" : "s" ) );

						// Covers a folder that did not exist when the constructor ran.
						if( !Arrays.asList( getURLs() ).contains( scripts.toURI().toURL() ) )
						{
							addClasspath( scripts.getAbsolutePath() );
							setResourceLoader( new SoapUIGroovyResourceLoader( scripts ) );
							SoapUIProGroovyScriptEngineFactory.log.info( "Adding Script Library at [{}]",
									scripts.getAbsolutePath() );
						}
						// Dropping the cached classes makes later loads compile again from the
						// changed sources.
						clearCache();

						// Engines compare this value with their last check to decide whether to
						// reset.
						lastUpdateTime = System.currentTimeMillis();

						preloadGroovyLibraries( groovyFiles );
					}
				}
			}

			// Set even when the folder is missing, so it marks any completed sync.
			syncTime = System.currentTimeMillis();
		}
		catch( Exception e )
		{
			Logging.logError( e );
		}
	}

	private void preloadGroovyLibraries( File[] groovyFiles )
	{
		if( groovyFiles == null || groovyFiles.length == 0 )
		{
			return;
		}

		try
		{
			SoapUIProGroovyScriptEngineFactory.log.debug( "target.dir={}, classpath={}", config.getTargetDirectory(),
					config.getClasspath() );
			GroovyClassLoader parentClassLoader = ( GroovyClassLoader )getParent();
			// Compiles all files as one unit, so classes can refer to each other. The parent
			// loader is used for resolving. Errors are logged and not rethrown.
			CompilationUnit unit = new CompilationUnit( config, null, parentClassLoader );
			for( File file : groovyFiles )
			{
				SoapUIProGroovyScriptEngineFactory.log.info( "Adding groovy file to compilation unit: {}",
						file.getName() );
				unit.addSource( file );
			}
			unit.compile();
		}
		catch( Exception e )
		{
			SoapUIProGroovyScriptEngineFactory.log.error( "Error preloading groovy files", e );
		}
	}

	public long getLastUpdateTime()
	{
		return lastUpdateTime;
	}

	private File[] getGroovyFiles( File scripts )
	{
		List<File> result = new ArrayList<>();

		File[] files = scripts.listFiles();
		// listFiles returns null when the path is not a readable directory.
		if( files == null )
		{
			return new File[0];
		}

		for( File file : files )
		{
			if( file.isDirectory() )
			{
				result.addAll( Arrays.asList( getGroovyFiles( file ) ) );
			}
			else if( file.getAbsolutePath().endsWith( ".groovy" ) )
			{
				result.add( file );
			}
		}

		return result.toArray( new File[0] );
	}

	private final class SoapUIGroovyResourceLoader implements GroovyResourceLoader
	{
		private final File scripts;

		private SoapUIGroovyResourceLoader( File scripts )
		{
			this.scripts = scripts;
		}

		public URL loadGroovySource( String resourceName ) throws MalformedURLException
		{
			// Maps a dotted name to a path; for example "util.Helper" becomes
			// scripts/util/Helper.groovy. A null return tells Groovy the source is not here.
			File file = new File( scripts, resourceName.replace( '.', File.separatorChar ) + ".groovy" );
			return file.exists() ? file.toURI().toURL() : null;
		}
	}
}
