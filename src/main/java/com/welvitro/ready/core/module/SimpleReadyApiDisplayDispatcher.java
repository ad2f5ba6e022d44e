/*
 * Routes items to be displayed among an injected set of modules and keeps track of one active
 * module. display first offers the item to the active module's GUI, and otherwise activates the
 * first module whose GUI accepts it. Switching modules deactivates the current one and may
 * redirect some module types to the SOAPUI_NG module. It then posts a ModuleSelectedMessage,
 * activates the module and notifies the listeners in the order they were registered. The
 * constructor also publishes the instance for static access.
 */
package com.welvitro.ready.core.module;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.welvitro.ready.core.event.ModuleSelectedMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class SimpleReadyApiDisplayDispatcher implements ReadyApiDisplayDispatcher
{
	/**
	 * Set by the constructor, so it is null until the first instance is built; if more than one
	 * instance is built, the last one wins.
	 */
	private static SimpleReadyApiDisplayDispatcher instance;

	private Set<ReadyApiModule> modules;
	private ReadyApiModule activeModule;
	
	/**
	 * Listeners are called in the order they were added; duplicates are kept, and remove drops
	 * only the first matching entry.
	 */
	private List<ModuleActivationListener> moduleActivationListeners = new ArrayList<>();
	
	private Logger logger = LoggerFactory.getLogger( SimpleReadyApiDisplayDispatcher.class );
	private ReadyApiEventBus eventBus;

	@Inject
	public SimpleReadyApiDisplayDispatcher( Set<ReadyApiModule> modules, ReadyApiEventBus eventBus )
	{
		super();
		this.modules = modules;
		this.eventBus = eventBus;
		instance = this;
	}

	public static SimpleReadyApiDisplayDispatcher getInstance()
	{
		return instance;
	}

	/**
	 * Returns the previously active module even if its deactivate threw. The field is not cleared,
	 * so the module stays recorded until activateModule replaces it.
	 */
	private ReadyApiModule deactivateActiveModule()
	{
		if( activeModule != null )
		{
			try
			{
				activeModule.deactivate();
			} 
			catch( Exception e )
			{
				logger.error( "Error when deactivating module [" + activeModule + "]", e ); 
			}
		}
		return activeModule;
	}

	@Nullable
	private ReadyApiModule getSoapUIModule()
	{
		// When more than one module has the SOAPUI_NG type, the set's iteration order decides
		// which one is returned.
		for( ReadyApiModule module : modules )
		{
			if( module.getModuleType() == ModuleType.SOAPUI_NG )
			{
				return module;
			}
		}
		return null;
	}

	/**
	 * For example, asking for the SECURE module yields the SOAPUI_NG module when one exists.
	 * activeModule then holds the SOAPUI_NG module, so a later setActiveModule with the SECURE
	 * module passes the equality check and switches again.
	 */
	private ReadyApiModule getModuleToActivate( ReadyApiModule module )
	{
		ModuleType moduleType = module.getModuleType();
		if( moduleType == ModuleType.PROJECTS
			|| moduleType == ModuleType.SECURE
			|| moduleType == ModuleType.LOADUI_NG
			|| moduleType == ModuleType.SERVICE_V )
		{
			ReadyApiModule soapUIModule = getSoapUIModule();
			if( soapUIModule != null )
			{
				return soapUIModule;
			}
		}
		return module;
	}

	private void activateModule( ReadyApiModule newActiveModule )
	{
		activeModule = getModuleToActivate( newActiveModule );
		// The message is posted asynchronously, and before the module's own activate call.
		eventBus.postAsync( new ModuleSelectedMessage( activeModule.getModuleType() ) );
		
		activeModule.activate();
		
		for( ModuleActivationListener moduleActivationListener : moduleActivationListeners )
		{
			moduleActivationListener.moduleActivated( activeModule );
		}
	}

	private void setActiveModuleInternal( @Nullable ReadyApiModule newActiveModule )
	{
		if( newActiveModule == null )
		{
			return;
		}
		// A disabled module is not activated; the current module stays active and the disabled
		// module shows its activation GUI instead.
		if( newActiveModule.isEnabled() )
		{
			deactivateActiveModule();
			activateModule( newActiveModule );
		}
		else
		{
			newActiveModule.displayActivationGui();
		}
	}
	
	@Override
	public void activateModuleWithId( String moduleId )
	{
		for( ReadyApiModule module : modules )
		{
			// An id that matches no module is ignored silently, and the active module stays
			// unchanged.
			if( module.getId().equals( moduleId ) )
			{
				setActiveModule( module );
				return;
			}
		}
	}

	@Override
	public ReadyApiModule getActiveModule()
	{
		return activeModule;
	}
	
	@Override
	public void setActiveModule( ReadyApiModule newActiveModule )
	{
		// Identity comparison: re-selecting the module already active does nothing.
		if( newActiveModule == activeModule )
		{
			return;
		}
		setActiveModuleInternal( newActiveModule );
	}
	
	/**
	 * 
	 * @param itemToDisplay object to display
	 * @param moduleId module id to display an object in
	 * @return the result of displaying the item or null if no module could display it
	 */
	@Override
	public @Nullable Object display( Object itemToDisplay, String moduleId )
	{
		// With a null moduleId, the item goes straight to normal routing.
		if( moduleId != null && ( activeModule == null || ! moduleId.equals( activeModule.getId() ) ) )
		{
			// The requested module may still not become active, because it may be disabled or
			// redirected. Display then falls through to normal routing.
			activateModuleWithId( moduleId );
		}

		return display( itemToDisplay );
	}

	/**
	 * 
	 * @param itemToDisplay object to display
	 * @return the result of displaying the item or null if no module could display it
	 */
	@Override
	public @Nullable Object display( Object itemToDisplay )
	{
		// The active module takes priority even when another module could also display the item.
		if( activeModule != null )
		{
			ModuleGui moduleGui = activeModule.getGui();
			if( moduleGui != null && moduleGui.canDisplay( itemToDisplay ) )
			{
				return moduleGui.display( itemToDisplay );
			}
		}
		
		ReadyApiModule module = findAppropriateModuleForObject( itemToDisplay );
		if( module != null )
		{
			// Activation may be refused or redirected, but the item is still handed to the GUI of
			// the module that was found.
			setActiveModule( module );
			return module.getGui().display( itemToDisplay );
		}

		logger.warn( "Item [{}] submitted for display, but no module could display it", itemToDisplay );
		return null;
	}
	
	@Override
	public ReadyApiModule findAppropriateModuleForObject( Object itemToDisplay )
	{
		// Returns the first module, in set iteration order, whose GUI accepts the item, or null
		// when none does.
		for( ReadyApiModule module : modules )
		{
			ModuleGui moduleGui = module.getGui();
			if( moduleGui != null && moduleGui.canDisplay( itemToDisplay ) )
			{
				return module;
			}
		}
		return null;
	}

	@Override
	public Set<ReadyApiModule> getAllReadyApiModules()
	{
		return modules;
	}
	
	@Override
	public void addModuleActivationListener( ModuleActivationListener listener )
	{
		moduleActivationListeners.add( listener );
	}
	
	@Override
	public void removeModuleActivationListener( ModuleActivationListener listener )
	{
		moduleActivationListeners.remove( listener );
	}

	@Override
	public void workspaceSettingsChanged()
	{
		// Deactivates the current module, lets every GUI react to the new preferences, and then
		// reactivates the same module. activateModule skips the enabled check and the equality
		// check.
		ReadyApiModule currentModule = deactivateActiveModule();

		for( ReadyApiModule module : modules )
		{
			ModuleGui moduleGui = module.getGui();
			if( moduleGui != null )
			{
				moduleGui.moduleUIPrefsChanged();
			}
		}
		if( currentModule != null )
		{
			activateModule( currentModule );
		}
	}
}
