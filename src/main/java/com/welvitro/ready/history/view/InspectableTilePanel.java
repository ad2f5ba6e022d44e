/*
 * An expandable tile titled with a model item's name that reports that item and a diff flag. It
 * can hold child components and can collapse a whole tree of nested tiles.
 */
package com.welvitro.ready.history.view;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.ui.components.designkit.panel.SBExpandableTilePanel;
import com.welvitro.ready.ui.style.gradient.TestItemComponent;

import javax.swing.JComponent;

public class InspectableTilePanel extends SBExpandableTilePanel implements TestItemComponent
{
	private final ModelItem modelItem;
	private final boolean diff;


	public InspectableTilePanel( ModelItem modelItem, boolean diff )
	{
		super( modelItem.getName(), null, true );
		this.modelItem = modelItem;
		this.diff = diff;
	}


	public void addChildToContent( JComponent child )
	{
		// Children go into the content wrapper rather than the tile itself, so they show and hide
		// when the tile expands or collapses.
		this.getContentWrapperPanel().add( child, "wrap, growx" );
	}


	public void collapseAll()
	{
		// Nested InspectableTilePanels are collapsed recursively so that their own descendants
		// close too; other tile types only collapse themselves.
		for( SBExpandableTilePanel nestedPanel : findNestedPanels() )
		{
			if( nestedPanel instanceof InspectableTilePanel )
			{
				( ( InspectableTilePanel ) nestedPanel ).collapseAll();
			}
			else
			{
				nestedPanel.collapse();
			}
		}

		// The tile collapses itself last, after every nested tile has been handled.
		collapse();
	}


	@Override
	public Object getAssociatedItem()
	{
		return modelItem;
	}


	@Override
	public boolean isDiff()
	{
		return diff;
	}
}
