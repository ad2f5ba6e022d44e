/*
 * Masks encrypted property values in text, such as log output, using projects the user is working
 * with. A singleton keeps a set of "activated" projects: selection messages from the event bus add
 * the selected item's open project, and a workspace listener removes projects when closed or
 * removed and empties the set on workspace switch. The first selection message that finds a
 * workspace attaches that listener. Masking merges this set with projects that have running tests
 * or mocks and applies each project's masking to the text in turn.
 */
package com.eviware.soapui.support.log;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.TestPropertyUtils;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;
import com.eviware.soapui.monitor.TestMonitor;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

import net.engio.mbassy.listener.Handler;

import org.apache.commons.lang3.StringUtils;

public class LoggingSupport
{
	/**
	 * Created when the class loads, and its constructor registers it on the event bus, so
	 * selection handling starts with the first use of any static method.
	 */
	private final static LoggingSupport INSTANCE = new LoggingSupport();
	/**
	 * Copy-on-write, so masking iterates a snapshot while the handler or workspace listener
	 * threads add and remove projects.
	 */
	private final Set<WsdlProject> activatedProjects = new CopyOnWriteArraySet<>();
	private Workspace workspace;
	private WorkspaceListener workspaceListener;

	private LoggingSupport()
	{
		EventBus.getEventBus().register( this );
	}

	/**
	 * The selected item counts either as a project itself or through the project that owns it, and
	 * is added only while that project is open.
	 */
	@Handler
	public void updateSelectedModelItem( ModelItemSelectionMessage modelItemSelectionMessage )
	{
		ModelItem selectedItem = modelItemSelectionMessage.getItemSelected();
		WsdlProject project;
		if( selectedItem instanceof WsdlProject )
		{
			project = ( WsdlProject )selectedItem;
		}
		else
		{
			project = ( WsdlProject )ModelSupport.getModelItemProject( selectedItem );
		}
		if( project != null )
		{
			if (project.isOpen())
			{
				activatedProjects.add(project);
			}

		}
		// The workspace lookup is retried on each message until one is found; after that the
		// listener is attached once and never again.
		if( workspace == null )
		{
			workspace = ApplicationEnvironment.getWorkspace();
			if( workspace != null )
			{
				workspaceListener = new InternalWorkspaceListener();
				workspace.addWorkspaceListener( workspaceListener );
			}
		}
	}

	/**
	 * Unlike the selection handler, this adds the project without checking whether it is open.
	 */
	public static void activateForProject( WsdlProject project )
	{
		INSTANCE.activatedProjects.add( project );
	}

	public void unregister()
	{
		EventBus.getEventBus().unregister( this );
		if( workspace != null )
		{
			workspace.removeWorkspaceListener( workspaceListener );
		}
	}

	Set<WsdlProject> getActivatedProjects()
	{
		return activatedProjects;
	}

	/**
	 * Only monitored projects that currently run tests or mock services are returned.
	 */
	private static List<WsdlProject> getRunningProjects()
	{
		TestMonitor testMonitor = ApplicationEnvironment.getTestMonitor();
		return testMonitor.getMonitoredProjects().stream()
				.filter( p -> testMonitor.hasRunningTests( p ) || testMonitor.hasRunningMocks( p ) )
				.collect( Collectors.toList() );
	}

	public static String maskSensitiveInformation( String text )
	{
		return maskSensitiveInformation( text, false );
	}

	/**
	 * Null, empty and whitespace-only text is returned as given. Projects go into a HashSet, so
	 * one that is both running and activated masks the text once, and each pass works on the
	 * previous pass's output.
	 */
	public static String maskSensitiveInformation( String text, boolean hasUrlEncodedData )
	{
		if( StringUtils.isBlank( text ) )
		{
			return text;
		}
		Set<WsdlProject> projects = new HashSet<>( getRunningProjects() );
		projects.addAll( INSTANCE.getActivatedProjects() );

		String maskedText = text;
		for( WsdlProject project : projects )
		{
			maskedText = TestPropertyUtils.maskEncryptedPropertiesValue( project, maskedText, hasUrlEncodedData );
		}
		return maskedText;
	}

	private class InternalWorkspaceListener extends WorkspaceListenerAdapter
	{

		@Override
		public void projectRemoved( Project project )
		{
			activatedProjects.remove( ( WsdlProject )project );
		}

		@Override
		public void workspaceSwitching( Workspace workspace )
		{
			activatedProjects.clear();
		}

		@Override
		public void projectClosed( Project project )
		{
			activatedProjects.remove( ( WsdlProject )project );
		}

		@Override
		public void projectOpened( Project project )
		{
			activatedProjects.add( ( WsdlProject )project );
		}
	}
}
