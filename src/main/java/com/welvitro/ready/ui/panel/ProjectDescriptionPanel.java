/*
 * Shows a project description as two rows in a MigLayout: a title label, then the description
 * label. The "wrap" constraint after the title moves the description to the next row.
 */
package com.welvitro.ready.ui.panel;

import com.eviware.soapui.support.SBPanel;

import java.awt.Font;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class ProjectDescriptionPanel extends SBPanel
{
   public ProjectDescriptionPanel(String description)
   {
      setLayout( new MigLayout() );

      JLabel title = new JLabel( "Project description" );
      title.setFont( title.getFont().deriveFont( Font.BOLD ) );
      add( title, "wrap" );

      JLabel descriptionLabel = new JLabel( description );
      add( descriptionLabel );
   }

   /**
    * Adds the caller's labels unchanged, so no bold font is applied to the title here.
    */
   public ProjectDescriptionPanel(JLabel title, JLabel descriptionLabel)
   {
      setLayout( new MigLayout() );

      add( title, "wrap" );
      add( descriptionLabel );
   }

}
