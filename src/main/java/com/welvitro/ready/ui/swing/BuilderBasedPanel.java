/*
 * Subclasses fill the panel in build(), and doBuild() runs it and then revalidates; the builders
 * used are static and shared by every instance.
 */
package com.welvitro.ready.ui.swing;

import com.eviware.soapui.support.SBPanel;

public abstract class BuilderBasedPanel extends SBPanel {
   protected static final JPanelBuilder panelBuilder = new JPanelBuilder();
   protected static final JLabelBuilder labelBuilder = new JLabelBuilder();
   protected static final JLinkLabelBuilder linkLabelBuilder = new JLinkLabelBuilder();

   protected void doBuild() {
      build();
      revalidate();
   }

   protected abstract void build();
}
