/*
 * Base Guice private module for a module that carries its id, name, description and menu position.
 * configure binds ModuleGui to the supplied class as an eager singleton. It also binds a
 * ModuleGuiInitializer instance, whose injected setter hands the created GUI back to this module.
 * getGui therefore returns null until the injector has injected that initializer. Activation and
 * deactivation are delegated to the GUI, and the module always reports itself as enabled.
 */
package com.welvitro.ready.core.module.support;

import com.google.inject.Inject;
import com.google.inject.PrivateModule;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.core.module.ModuleInitializationException;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PrivateReadyApiModule  extends PrivateModule implements ReadyApiModule {

    private static final Logger log = LoggerFactory.getLogger( PrivateReadyApiModule.class );
    /**
     * Formatted with the module name when no GUI is available at activation.
     */
    private static final String WARNING_UNABLE_TO_ACTIVATE_MODULE = "Unable to activate the %s module.";

    /** Module id */
    private final String id;
    private final String description;

    /** Name to display */
    private String name;
    private int menuPosition;

    private Class<? extends ModuleGui> moduleGuiClass;
    private ModuleGui moduleGui;
    
    /**
     * Passes an empty description.
     */
    protected PrivateReadyApiModule( String id, String name, int menuPosition, Class<? extends ModuleGui> moduleGuiClass )
    {
        this( id, name, "", menuPosition, moduleGuiClass );
    }

    protected PrivateReadyApiModule( String id, String name, String description, int menuPosition, Class<? extends ModuleGui> moduleGuiClass )
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.menuPosition = menuPosition;
        this.moduleGuiClass = moduleGuiClass;
    }

    @Override
    protected void configure()
    {
        // With a null GUI class nothing is bound, and the GUI stays null unless a subclass calls
        // setModuleGui. Activation then only logs a warning.
        if( moduleGuiClass != null )
        {
            bind( ModuleGui.class ).to( moduleGuiClass ).asEagerSingleton();
            // Guice injects members of instances bound with toInstance when the injector is
            // created, which is how the GUI reaches setModuleGui.
            bind(ModuleGuiInitializer.class).toInstance( new ModuleGuiInitializer() );
        }
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public int getMenuPosition()
    {
        return menuPosition;
    }

    @Override
    public void initialize() throws ModuleInitializationException
    {
    }

    @Override
    public ModuleType getModuleType()
    {
        // The type is derived from the id through ModuleType.parse.
        return ModuleType.parse( getId() );
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public void displayActivationGui()
    {
        // Only meant for disabled modules; isEnabled always returns true here, so this always
        // throws.
        throw new UnsupportedOperationException( "Activation GUI will not be displayed for an enabled module" );
    }

    @Override
    public ModuleGui getGui()
    {
    	return moduleGui;
    }

    @Override
    public void activate()
    {
        ModuleGui moduleGui = getGui();
        if( moduleGui != null )
        {
            moduleGui.activate();
        }
        else
        {
            log.warn( String.format( WARNING_UNABLE_TO_ACTIVATE_MODULE, name ) );
        }
    }

    @Override
    public void deactivate()
    {
        getGui().deactivate();
    }

    @Override
    public String toString()
    {
        return getName();
    }

    protected void setModuleGui(ModuleGui moduleGui)
    {
        this.moduleGui = moduleGui;
    }

    /**
     * Non-static, so its setter can reach the enclosing module's instance.
     */
    private class ModuleGuiInitializer
    {
    	@Inject
    	public void setModuleGui(ModuleGui moduleGui)
        {
    		PrivateReadyApiModule.this.setModuleGui( moduleGui );
        }
    }
}
