/*
 * Builds labels styled as links, with the link colour and a hand cursor. The action runs on a left
 * click, or on Enter or Space while the label has focus; two small listeners share the same
 * Runnable.
 */
package com.welvitro.ready.ui.swing;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class JLinkLabelBuilder extends JLabelBuilder {
   @Override
   protected JLabel createComponent() {
      JLabel result = super.createComponent();

      result.setForeground(GlobalStyles.Common.EXTERNAL_LINK_FOREGROUND);
      result.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

      return result;
   }

   public JLinkLabelBuilder withAction(Runnable action) {
      // Each call adds another pair of listeners, so calling withAction twice runs both actions on
      // one click.
      getComponent().addMouseListener(new LinkLabelMouseListener(action));
      getComponent().setFocusable(true);
      getComponent().addKeyListener(new LinkLabelKeyListener(action));

      return this;
   }

   static class LinkLabelMouseListener extends MouseAdapter {
      private final Runnable action;

      public LinkLabelMouseListener(Runnable action) {
         this.action = action;
      }

      @Override
      public void mouseClicked(MouseEvent e) {
         // Right and middle clicks are ignored, and a null action makes the listener do nothing.
         if (SwingUtilities.isLeftMouseButton(e) && action != null) {
            action.run();
         }
      }
   }

   static class LinkLabelKeyListener extends KeyAdapter {
      private final Runnable action;

      public LinkLabelKeyListener(Runnable action) {
         this.action = action;
      }

      @Override
      public void keyPressed(KeyEvent e) {
         // keyPressed fires again on key auto-repeat, so holding Enter runs the action repeatedly.
         if ((e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) && action != null) {
            action.run();
         }
      }
   }
}
