/*
 * Declares what an inspector panel provides: its component, source object, label, background color
 * and release hook. It also supplies two default Swing helpers for implementers. One wraps content
 * in a borderless scroll pane whose viewport layout resizes the view. The other strips the border
 * from a panel's first child.
 */
package com.welvitro.ready.ui.inspector;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.ViewportLayout;

public interface InspectorPanel
{
   public JComponent getComponent();

   public Object getSource();

   public String getLabel();

   public void setLabel( String label);

   public boolean isLabelEditable();

   public Color getBackgroundColor();

   public void release();

   /**
    * Scrolls horizontally only when the view's preferred width exceeds the visible width.
    * Vertically, the view is always sized to its preferred height and is never stretched to fill
    * the viewport.
    */
   default public JComponent createScrollableComponent( Component comp )
   {
      CommonJScrollPane scrollPane = new CommonJScrollPane( comp );
      scrollPane.setBorder( BorderFactory.createEmptyBorder() );
      scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      scrollPane.getViewport().setLayout( new ViewportLayout()
      {
         @Override
         public void layoutContainer( Container parent )
         {
            // The default layout runs first; the size set below then overrides the size it chose
            // for the view.
            super.layoutContainer( parent );

            JViewport viewport = ( JViewport )parent;
            Component view = viewport.getView();
            if( view != null )
            {
               Dimension viewSize = view.getPreferredSize();
               Dimension extentSize = viewport.getExtentSize();

               // Fill the viewport width, but never stretch the view taller than it prefers
               int width = Math.max( viewSize.width, extentSize.width );
               // In both branches the height ends up as the preferred height. For example,
               // preferred 300x120 in a 500x400 extent gives 500x120, and preferred 800x600 gives
               // 800x600.
               int height = Math.max( viewSize.height, extentSize.height );
               if( viewSize.height < extentSize.height )
               {
                  height = viewSize.height;
               }
               view.setSize( width, height );
            }
         }
      } );
      return scrollPane;
   }
   
   /**
    * Acts only on the child at index 0, and only when that child is an SBPanel. getComponent(0)
    * throws ArrayIndexOutOfBoundsException when the panel has no children.
    */
   default public void removePanelComponentBorder( SBPanel panel )
   {
      // Remove border from inner panel
      Component component = panel.getComponent( 0 );
      if( component instanceof SBPanel )
      {
         SBPanel panel1 = ( SBPanel )component;
         panel1.setBorder( null );
      }
   }
 }
