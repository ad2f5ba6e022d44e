/*
 * Static factories for SimpleTextArea. The createSimple overloads fill in defaults and delegate to
 * the four-argument form, while createInspectorTextArea builds a read-only, borderless variant.
 */
package com.welvitro.ready.ui.swing;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.swing.components.textarea.SimpleTextArea;
import com.welvitro.ready.ui.swing.style.textarea.SimpleTextAreaStyle;

import javax.swing.BorderFactory;
import javax.swing.text.Document;

public class TextAreaFactory {
   /**
    * Zero rows and columns let JTextArea size itself from its content.
    */
   private static final int DEFAULT_ROWS = 0;
   private static final int DEFAULT_COLUMNS = 0;

   public static SimpleTextArea createSimple() {
      return createSimple(DEFAULT_ROWS, DEFAULT_COLUMNS);
   }

   public static SimpleTextArea createSimple(int rows, int columns) {
      return createSimple(null, null, rows, columns);
   }

   public static SimpleTextArea createSimple(Document doc, String text, int rows, int columns) {
      return new SimpleTextArea(doc, text, rows, columns);
   }

   public static SimpleTextArea createInspectorTextArea(){
      SimpleTextArea simpleTextArea =  TextAreaFactory.createSimple();
      // setEditable triggers SimpleTextArea's recolouring and border reset, so the overrides below
      // must come after it; a later setEnabled or setEditable call reapplies the style.
      simpleTextArea.setEditable(false);
      simpleTextArea.setBorder(BorderFactory.createEmptyBorder());
      simpleTextArea.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
      simpleTextArea.setForeground(SimpleTextAreaStyle.FOREGROUND_COLOR);
      return simpleTextArea;
   }
}
