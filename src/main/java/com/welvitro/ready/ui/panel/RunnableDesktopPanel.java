package com.welvitro.ready.ui.panel;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import javax.swing.JComponent;
import javax.swing.JProgressBar;

/**
 * Desktop panel that can run and cancel a model item, and supplies its own toolbar and progress
 * bar.
 */
public interface RunnableDesktopPanel<T extends ModelItem> extends DesktopPanel
{
   /**
    * Runs a model item optionally asynchronously
    *
    * @param async - determines if model item needs to run asynchronously
    */
   void runModelItem( boolean async );

   /**
    * Cancels an execution of a model item
    */
   void cancel();

   /**
    * Returns a toolbar for DesktopPanel with buttons to perform some actions with model items
    *
    * @return the toolbar component
    */
   JComponent getToolBar();

   /**
    * Returns a progress bar for DesktopPanel
    *
    * @return the progress bar
    */
   JProgressBar getProgressPanel();
}
