package com.welvitro.ready.core.module;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * GUI interface for a SOAP UI module.
 * 
 * Each module must provide gui implementation to be able to plugin within the framework.
 */
public interface ModuleGui
{
	/** 
	 * Gets module root component 
	 */
	JComponent getComponent();
	
	/**
	 * Icon for the module; SimpleModuleGui returns whatever it was constructed with, which may be
	 * null.
	 */
	public ImageIcon getImageIcon();

	/** 
	 * Gets module menus without forcing a rebuild.
	 */
	default List<JMenu> getMenus()
	{
		// Passing false lets an implementation return menus it built earlier instead of building
		// them again.
		return getMenus( false );
	}

	/** 
	 * Gets module menus explicitly.
	 * 
	 * @param reBuild Rebuilds menus
	 * @return List of JMenu
	 */
	List<JMenu> getMenus(boolean reBuild);

	/** 
	 * Gets description mouse hovered
	 */
	String getShortDescription();

	/**
	 * The owning module calls this when the dispatcher makes it the active module.
	 */
	public void activate();

	/**
	 * The dispatcher calls this on the previous module before it activates the next one.
	 */
	public void deactivate();

	/**
	 * Check whether module can display the provided objetc.
	 */
	boolean canDisplay( Object itemToDisplay );
	
	/**
	 * Display the provided item
	 */
	Object display( Object itemToDisplay );
	
	/** 
	 * Returns the toolbar component group id of the module
	 */
	public String getModuleToolbarComponentGroupId();

	public boolean hasComponent(String preferredName);

	public boolean isComponentVisible(String name);

	/**
	 * The dispatcher calls this on every module's GUI while the active module is deactivated; the
	 * active module is activated again afterwards.
	 */
	public void moduleUIPrefsChanged();

	public void updateChildComponentsUI();

	public void hideInspectors();

	/** 
	 * @return True if main toolbar is applicable 
	 */
	default boolean isMainToolbarNeeded()
	{
		return true;
	}

	/** 
	 * @return True if View menu is applicable
	 */
	default boolean isViewMenuNeeded()
	{
		return true;
	}

	/** 
	 * @return True if Edit menu is applicable
	 */
	default boolean isEditMenuNeeded()
	{
		return true;
	}

}
