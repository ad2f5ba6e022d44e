/*
 * Creates a TextPane with the simple style's background and foreground colours applied after
 * construction.
 */
package com.welvitro.ready.ui.swing;

import com.welvitro.ready.ui.swing.components.textpane.TextPane;
import com.welvitro.ready.ui.swing.style.TextPaneStyle;

public class TextPaneFactory {
   public static TextPane createSimple() {
      TextPane result = new TextPane();

      result.setBackground(TextPaneStyle.SIMPLE_BACKGROUND_COLOR);
      result.setForeground(TextPaneStyle.SIMPLE_FOREGROUND_COLOR);

      return result;
   }
}
