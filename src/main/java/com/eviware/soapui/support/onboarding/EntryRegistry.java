/*
 * Registry that maps ids to onboarding UI targets (actions, modules, panels, panel openers and
 * dialogs), with one static map per kind. Each register method returns at once when onboarding is
 * off and stores only ids that OnBoarding.checkId accepts. After storing, it calls
 * notifyEntryRegistered. A guide thread can block in waitForEntry for up to five seconds until an
 * entry of a given type and id appears. Registration wakes it through LOCKER when the type and id
 * match the single pair being waited for.
 */
package com.eviware.soapui.support.onboarding;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.eviware.soapui.ui.NavigatorTree;
import com.eviware.x.impl.swing.SwingXFormDialog;
import com.welvitro.ready.core.Logging;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

public class EntryRegistry
{
	/**
	 * Id under which the main navigator tree is registered, as a scrolled panel.
	 */
	public final static String NAVIGATOR_PANEL_ID = "READY_API_NAVIGATOR";
	private final static Map<String, ActionEntry> ACTIONS = new HashMap<>();
	private final static Map<String, ModuleEntry> MODULES = new HashMap<>();
	private final static Map<String, PanelEntry> PANELS = new HashMap<>();
	private final static Map<String, PanelEntry> OPENERS = new HashMap<>();
	private final static Map<String, DialogEntry> DIALOGS = new HashMap<>();
	/**
	 * Together with waitingForId, the one type/id pair a waiter is blocked on; a null id means no
	 * one is waiting.
	 */
	private static EntryType waitingForType = null;
	private static String waitingForId = null;
	private static final Object LOCKER = new Object();


	/**
	 * Only the global navigator qualifies, and it goes in as a scrolled panel, so its JViewport
	 * parent is stored rather than the tree.
	 */
	public static void registerNavigator( Component component, NavigatorModelItemFilter modelItemFilter )
	{
		if( !OnBoarding.isOnboardingEnabled() )
		{
			return;
		}
		if( !isGlobalNavigator( component, modelItemFilter ) )
		{
			return;
		}
		EntryRegistry.registerPanel( NAVIGATOR_PANEL_ID, component, true );
	}

	/**
	 * True only for a NavigatorTree whose filter is an instance of the class loaded by name; if
	 * that class cannot be loaded, the error is logged and false is returned.
	 */
	private static boolean isGlobalNavigator( Component component, NavigatorModelItemFilter modelItemFilter )
	{
		if( !( component instanceof NavigatorTree ) )
		{
			return false;
		}
		try
		{
			var clazz = Class.forName( "com.eviware.soapui.ready.ClassicModuleGui" );
			return clazz.isInstance( modelItemFilter );
		}
		catch( ClassNotFoundException e )
		{
			Logging.logError(e);
			return false;
		}
	}

	public static void registerDialog( String dialogId, JDialog dialog, SwingXFormDialog xFormDialog )
	{
		if( !OnBoarding.isOnboardingEnabled() )
		{
			return;
		}
		// The dialog's title is read once, here, at registration.
		DialogEntry entry = new DialogEntry( dialog.getTitle(), dialog, xFormDialog );
		registerDialog( dialogId, entry );
	}

	public static void registerAction( Action action, Component control )
	{
		if( !OnBoarding.isOnboardingEnabled() )
		{
			return;
		}

		if( action == null )
		{
			return;
		}
		// A delegate is keyed by its wrapped action's id, any other Action by its class name, so
		// two plain actions of the same class share an id and the later one replaces the earlier.
		String actionId;
		if( action instanceof SwingActionDelegate )
		{
			SwingActionDelegate actionDelegate = ( SwingActionDelegate )action;
			actionId = actionDelegate.getAction().getId();
		}
		else
		{
			actionId = action.getClass().getName();
		}
		if( OnBoarding.checkId( actionId ) )
		{
			ACTIONS.put( actionId, new ActionEntry( actionId, control, action ) );
			notifyEntryRegistered( EntryType.ACTION, actionId );
		}
	}

	/**
	 * Removes at most one entry, the first found whose component is the very same object as
	 * control.
	 */
	public static void unregisterAction( Component control )
	{
		ACTIONS.entrySet().stream()
				.filter( e -> e.getValue().getComponent() == control )
				.map( Map.Entry::getKey )
				.findFirst()
				.ifPresent( ACTIONS::remove );
	}


	public static void registerModule( String moduleId, Component control )
	{
		if( !OnBoarding.isOnboardingEnabled() )
		{
			return;
		}
		if( moduleId == null )
		{
			return;
		}
		if( OnBoarding.checkId( moduleId ) )
		{
			// Attaches the shared resize listener before storing the module.
			control.addComponentListener( OnBoarding.getResizeListener() );
			MODULES.put( moduleId, new ModuleEntry( moduleId, control ) );
			notifyEntryRegistered( EntryType.MODULE, moduleId );
		}
	}

	public static void registerPanel( ModelItem modelItem, Component panel )
	{
		if( !OnBoarding.isOnboardingEnabled() )
		{
			return;
		}
		if( modelItem == null )
		{
			return;
		}
		registerPanel( modelItem.getId(), panel );
	}

	public static void registerPanel( String panelId, Component panel )
	{
		if( !OnBoarding.isOnboardingEnabled() )
		{
			return;
		}
		registerPanel( panelId, panel, false );
	}

	public static void registerPanel( String panelId, Component panel, boolean scrolled )
	{
		if( !OnBoarding.isOnboardingEnabled() )
		{
			return;
		}
		if( OnBoarding.checkId( panelId ) )
		{
			// A scrolled panel is not stored directly: on its first resize or show, its parent is
			// registered under the same id if that parent is a JViewport. The listener then
			// removes itself whatever the parent was, so this runs once.
			if( scrolled )
			{
				panel.addComponentListener( new ComponentAdapter()
				{
					@Override
					public void componentResized( ComponentEvent e )
					{
						registerScrollContainer();
					}

					@Override
					public void componentShown( ComponentEvent e )
					{
						registerScrollContainer();
					}

					private void registerScrollContainer()
					{
						Container parent = panel.getParent();
						if( parent instanceof JViewport )
						{
							EntryRegistry.registerPanel( panelId, parent );
						}
						panel.removeComponentListener( this );
					}
				} );
			}
			else
			{
				PANELS.put( panelId, new PanelEntry( panel, panelId ) );
				panel.addComponentListener( OnBoarding.getResizeListener() );
				// A panel satisfies both PANEL and INSPECTOR waits, matching how tryToGetEntry
				// looks both up in PANELS.
				notifyEntryRegistered( EntryType.PANEL, panelId );
				notifyEntryRegistered( EntryType.INSPECTOR, panelId );
			}
		}
	}

	public static void registerOpener( String panelId, Component component )
	{
		if( !OnBoarding.isOnboardingEnabled() )
		{
			return;
		}
		if( OnBoarding.checkId( panelId ) )
		{
			OPENERS.put( panelId, new PanelEntry( component, panelId ) );
			notifyEntryRegistered( EntryType.PANEL_OPENER, panelId );
		}
	}

	private static void registerDialog( String dialogId, DialogEntry entry )
	{
		// The id is trimmed for checking, storing and notifying, so " x " and "x" are the same
		// key; dialogId must not be null.
		if( OnBoarding.checkId( dialogId.trim() ) )
		{
			DIALOGS.put( dialogId.trim(), entry );
			notifyEntryRegistered( EntryType.DIALOG, dialogId.trim() );
			// All three dialog types resolve to DIALOGS, so any of them may be the one being
			// waited for.
			notifyEntryRegistered( EntryType.OK_DIALOG, dialogId.trim() );
			notifyEntryRegistered( EntryType.CLOSE_DIALOG, dialogId.trim() );
			JDialog dialog = entry.getDialog();
			OnBoarding.considerDialog( dialog );
		}
	}

	/**
	 * Returns at once when no one waits; otherwise wakes waiters only when both type and id match.
	 */
	private static void notifyEntryRegistered( EntryType type, String id )
	{
		synchronized( LOCKER )
		{
			if( waitingForId == null )
			{
				return;
			}
			if( type == waitingForType && waitingForId.equals( id ) )
			{
				LOCKER.notifyAll();
			}
		}
	}

	static Component waitForComponent( EntryType type, String id, String params )
	{
		Entry entry = waitForEntry( type, id, params );
		// With params "run", the entry is treated as an ActionEntry and its action fires later on
		// the event thread with a null event; any Throwable is logged. The result is null when
		// nothing turned up within the wait.
		if( "run".equals( params ) )
		{
			ActionEntry actionEntry = ( ActionEntry )entry;
			SwingUtilities.invokeLater( () -> {
				try
				{
					actionEntry.getAction().actionPerformed( null );
				}
				catch( Throwable throwable )
				{
					Logging.logError( throwable );
				}
			} );
		}
		return entry == null ? null : entry.getComponent();
	}

	static Entry waitForEntry( EntryType type, String id, String params )
	{
		// After a miss, the wait pair is published under LOCKER and the map is checked again. This
		// catches a registration that landed between the first lookup and publishing the pair,
		// which would otherwise have notified no one.
		Entry entry = tryToGetEntry( type, id, params );

		try
		{
			if( entry == null )
			{
				synchronized( LOCKER )
				{
					waitingForId = id;
					waitingForType = type;
					entry = tryToGetEntry( type, id, params );
					if( entry == null )
					{
						// wait releases LOCKER, letting registering threads reach
						// notifyEntryRegistered; it returns on notify or after 5000 ms.
						LOCKER.wait( 5000L );
					}
				}
				// Looked up again after a wake or timeout. The pair is cleared and other waiters
				// are woken. On interrupt, the error is logged and whatever entry was found so
				// far, possibly null, is returned.
				entry = tryToGetEntry( type, id, params );

				waitingForId = null;
				waitingForType = null;
				synchronized( LOCKER )
				{
					LOCKER.notifyAll();
				}
			}
		}
		catch( InterruptedException e )
		{
			Logging.logError(e);
		}
		return entry;
	}

	private static Entry tryToGetEntry( EntryType type, String id, String params )
	{
		Entry entry = null;

		// Types without a map case fall to default and yield null.
		switch( type )
		{
		case MODULE:
			entry = MODULES.get( id );
			break;
		case ACTION:
			entry = ACTIONS.get( id );
			break;
		case PANEL:
		case INSPECTOR:
			entry = PANELS.get( id );
			break;
		case DIALOG:
		case OK_DIALOG:
		case CLOSE_DIALOG:
			entry = DIALOGS.get( id );
			break;
		case PANEL_OPENER:
			entry = OPENERS.get( id );
			break;
		default:
		}

		return entry;
	}

	public static void unRegisterDialog( String dialogId )
	{
		if( !OnBoarding.isOnboardingEnabled() )
		{
			return;
		}
		if( StringUtils.isBlank( dialogId ) )
		{
			return;
		}
		// Trimmed the same way as in registerDialog, so it removes the key that registration
		// stored.
		DIALOGS.remove( dialogId.trim() );
	}

}
