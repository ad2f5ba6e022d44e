/*
 * Builds popup menus, adding either ready-made items or items made from a label and a Runnable.
 */
package com.welvitro.ready.ui.swing;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class JPopupMenuBuilder extends JComponentBuilder<JPopupMenu, JPopupMenuBuilder> {
   @Override
   protected JPopupMenu createComponent() {
      return new JPopupMenu();
   }

   @Override
   protected JPopupMenuBuilder getBuilder() {
      return this;
   }

   public JPopupMenuBuilder withMenuItem(JMenuItem menuItem) {
      // Items appear in the order they were added.
      getComponent().add(menuItem);

      return this;
   }

   public JPopupMenuBuilder withMenuItem(String text, Runnable action) {
      JMenuItem menuItem = new JMenuItem(text);

      // A null action still adds the item, but selecting it does nothing.
      menuItem.addActionListener(e -> {
         if (action != null) {
            action.run();
         }
      });

      return withMenuItem(menuItem);
   }
}
