/*
 * Base ModuleGui that builds its root component and menus lazily and offers hooks for subclasses.
 * The first getComponent calls buildUI and then initializeUI. moduleUIPrefsChanged calls
 * finalizeUI and drops the component, so the next call rebuilds it. Menus are cached until a
 * rebuild is requested. By default it displays no items and only tracks an active flag.
 */
package com.welvitro.ready.core.module.support;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.core.module.ModuleGui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;

public class SimpleModuleGui implements ModuleGui
{
	/**
	 * Null means not built yet; it is either supplied to the constructor or created on demand.
	 */
	private JComponent component;
	/**
	 * Menus given to the constructor are returned until a rebuild is requested.
	 */
	private List<JMenu> menus;
	private final ImageIcon imageIcon;
	private final String shortDescription;
	private boolean active;

	public SimpleModuleGui( JComponent component, List<JMenu> menus, ImageIcon imageIcon, String shortDescription )
	{
		this.component = component;
		this.menus = menus;
		this.imageIcon = imageIcon;
		this.shortDescription = shortDescription;
	}

	/**
	 * Starts with no component, menus or icon, so all of them come from the build hooks.
	 */
	public SimpleModuleGui( String shortDescription )
	{
		this( null, null, null, shortDescription );
	}

	/** 
	 * @return True if root component already exist 
	 */
	public boolean hasRootComponent()
	{
		if( component != null )
		{
			return true;
		}
		return false;
	}

	@Override
	public JComponent getComponent()
	{
		// Built and initialized once, then reused until UI preferences change.
		if( component == null )
		{
			component = buildUI();
			initializeUI( component );
		}
		return component;
	}

	/** 
	 * Override this to do not-so-standard initialization.
	 */
	protected void initializeUI( JComponent component )
	{
	}

	/** 
	 * Override this to finalize UI.
	 * Called just before the component is discarded on UI preference changes.
	 */
	protected void finalizeUI( JComponent component )
	{
	}

	protected JComponent buildUI()
	{
		return new SBPanel();
	}

	@Override
	public void moduleUIPrefsChanged()
	{
		if( component != null )
		{
			finalizeUI( component );
			// After this, the next getComponent runs buildUI and initializeUI again.
			component = null;
		}
	}

	@Override
	public void updateChildComponentsUI()
	{
	}

	@Override
	public ImageIcon getImageIcon()
	{
		return imageIcon;
	}

	@Override
	public synchronized List<JMenu> getMenus( boolean reBuild )
	{
		// Synchronized, so concurrent callers do not build the menus at the same time.
		if( reBuild || menus == null )
		{
			menus = buildMenus();
		}
		return menus;
	}

	/** 
	 * @return Toolbar component group id, empty by default
	 */
	@Override
	public String getModuleToolbarComponentGroupId()
	{
		return "";
	}

	@Override
	public boolean hasComponent( String name )
	{
		return false;
	}

	@Override
	public boolean isComponentVisible( String name )
	{
		return false;
	}

	/**
	 * Override to add menus.
	 * 
	 * @return List of JMenu
	 */
	protected List<JMenu> buildMenus()
	{
		return new ArrayList<>();
	}

	@Override
	public String getShortDescription()
	{
		return shortDescription;
	}

	@Override
	public void activate()
	{
		this.active = true;
	}

	@Override
	public void deactivate()
	{
		this.active = false;
	}

	public boolean isActive()
	{
		return active;
	}

	@Override
	public boolean canDisplay( Object attachedModelItem )
	{
		// Accepts no item, so a dispatcher never routes items here unless a subclass overrides
		// this.
		return false;
	}

	@Override
	public Object display( Object itemToDisplay )
	{
		return null;
	}

	@Override
	public void hideInspectors()
	{
	}
}
