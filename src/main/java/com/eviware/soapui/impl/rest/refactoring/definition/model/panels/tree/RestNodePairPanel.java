/*
 * Builds one side of a paired tree view: a title label above a scrolling tree, framed by a border
 * that draws only on the source side. setTree must run before any other method, because the others
 * read the tree and model fields that it fills in. setOther links this tree to the opposite
 * panel's tree, so that scrolling either viewport repaints both trees. Selection, node refresh and
 * toggle behaviour are then driven from outside through the tree and its DefaultTreeModel.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class RestNodePairPanel<SRC, DEST> extends SBPanel
{
	private static final MessageSupport messages = MessageSupport.getMessages( RestNodePairPanel.class );
	protected RestNodePairTree<SRC, DEST> tree;
	private DefaultTreeModel treeModel;
	private boolean isSource = false;
	private static final int CLICK_COUNT_FOR_EXPAND_NODE = 2;

	public RestNodePairPanel()
	{
		super( new BorderLayout() );
	}

	/**
	 * Wires the panel together. The tree is assigned before isSource() is called for the title
	 * text, because isSource() reads the tree's own flag.
	 */
	protected void setTree( DefaultTreeModel treeModel, RestNodePairTree<SRC, DEST> aTree )
	{
		this.treeModel = treeModel;
		tree = aTree;
		tree.setExpandsSelectedPaths( true );
		CommonJScrollPane scrollPane = new CommonJScrollPane( tree );
		scrollPane.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );

		JLabel panelTitle = new JLabel();
		String titleText = isSource() ? messages.get( "RestNodePairPanel.PanelTitle.OldSchema" ) : messages.get( "RestNodePairPanel.PanelTitle.NewSchema" );
		panelTitle.setText( titleText );
		panelTitle.setForeground( GlobalStyles.RefactoringDefinition.TITLE_FOREGROUND );
		panelTitle.setBorder( new EmptyBorder( 5, 5, 5, 0 ) );

		add( panelTitle, BorderLayout.NORTH );
		add( scrollPane, BorderLayout.CENTER );

		// Each scroll of this viewport repaints this tree and, once setOther has linked it, the
		// opposite tree too.
		scrollPane.getViewport().addChangeListener( new ChangeListener()
		{
			@Override
			public void stateChanged( final ChangeEvent e )
			{
				tree.repaint();
				if( tree.theOtherTree != null )
				{
					tree.theOtherTree.repaint();
				}
			}
		} );

		// Overriding paintBorder means the LineBorder outline itself is never drawn. On the source
		// side only a single vertical line is painted at the panel's right edge, and the other
		// side gets no visible border at all.
		setBorder( new LineBorder( GlobalStyles.RefactoringDefinition.DEFAULT_BORDER_COLOR )
		{
			private final Color BORDER_COLOR = GlobalStyles.RefactoringDefinition.BORDER_COLOR;

			@Override
			public void paintBorder( Component c, Graphics g, int x, int y, int width, int height )
			{
				if( isSource() )
				{
					g.setColor( BORDER_COLOR );
					g.drawLine( RestNodePairPanel.this.getWidth() - 1, 0, c.getWidth() - 1, c.getHeight() );
				}
			}
		} );
	}

	protected void setTreeModel( DefaultTreeModel treeModel )
	{
		this.treeModel = treeModel;
		tree.setModel( treeModel );
	}

	/**
	 * The link runs one way only, so call this on both panels to make scrolling repaint
	 * symmetrically.
	 */
	public void setOther( RestNodePairPanel<DEST, SRC> other )
	{
		tree.theOtherTree = other.getTree();
	}

	public boolean isSource()
	{
		return tree.isSource();
	}

	public RestNodePairTree<SRC, DEST> getTree()
	{
		return tree;
	}

	/**
	 * A null or non-root node keeps double-click expand and collapse. A root node sets the count
	 * to Integer.MAX_VALUE, so clicking can never toggle it.
	 */
	public void setToggleCount( DefaultMutableTreeNode node )
	{
		if( node == null || node.getParent() != null )
			tree.setToggleClickCount( CLICK_COUNT_FOR_EXPAND_NODE );
		else
			tree.setToggleClickCount( Integer.MAX_VALUE );
	}

	/**
	 * Tells the model the node changed, so its row is rendered again; the model must already be
	 * set.
	 */
	public void updateNode( DefaultMutableTreeNode node )
	{
		treeModel.nodeChanged( node );
	}

	/**
	 * A null path clears the selection, and scrolling is skipped because there is no row to
	 * reveal.
	 */
	public void selectPath( TreePath path )
	{
		tree.setSelectionPath( path );
		if( path != null )
		{
			tree.scrollPathToVisible( path );
		}
	}
}
