/*
 * Builds scroll panes; withViewportView sets the scrolled view, and calling it again replaces the
 * previous view rather than adding to it.
 */
package com.welvitro.ready.ui.swing;

import java.awt.Component;

import javax.swing.JScrollPane;

public class JScrollPaneBuilder extends JComponentBuilder<JScrollPane, JScrollPaneBuilder> {
   @Override
   protected JScrollPane createComponent() {
      return new JScrollPane();
   }

   @Override
   protected JScrollPaneBuilder getBuilder() {
      return this;
   }

   public JScrollPaneBuilder withViewportView(Component view) {
      getComponent().setViewportView(view);

      return this;
   }
}
