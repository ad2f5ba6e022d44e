/*
 * Wraps one inspector's component in a panel and tracks whether it is active, activating it as
 * soon as it is constructed. It listens to the inspector and deactivates it when its enabled
 * property turns false while active; release detaches the listener and releases the inspector.
 */
package com.eviware.soapui.support.components;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.SBPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

class RequestInspectorEntry extends SBPanel implements Releasable, PropertyChangeListener
{
	private final JComponent inspectorComponent;
	private final Inspector inspector;
	private boolean isActive;

	RequestInspectorEntry( Inspector inspector )
	{
		super();
		setLayout( new BorderLayout() );
		setBorder( null );
		this.inspector = inspector;
		this.inspectorComponent = inspector.getComponent();
		this.inspector.addPropertyChangeListener( this );
		// Kept hidden until activate, called at the end of this constructor, shows it.
		this.inspectorComponent.setVisible( false );
		this.inspectorComponent.setMaximumSize( null );
		add( inspectorComponent );
		activate();
		revalidate();
		repaint();
	}

	public void activate()
	{
		isActive = true;
		inspector.activate();
		inspectorComponent.setVisible( true );
	}

	public void deactivate()
	{
		isActive = false;
		inspector.deactivate();
	}

	public String getId()
	{
		return inspector.getInspectorId();
	}

	public Inspector getInspector()
	{
		return inspector;
	}

	public boolean isActive()
	{
		return isActive;
	}

	public void release()
	{
		inspector.removePropertyChangeListener( this );
		inspector.release();
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		if( evt.getPropertyName().equals( Inspector.ENABLED_PROPERTY ) )
		{
			boolean enable = ( Boolean )evt.getNewValue();
			// Only a disable while active has an effect; re-enabling does not reactivate the
			// inspector.
			if( !enable && isActive() )
			{
				deactivate();
			}
		}
	}
}
