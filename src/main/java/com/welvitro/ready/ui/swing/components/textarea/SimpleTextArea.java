/*
 * A JTextArea with the regular font whose background, text and border colours track its state: it
 * uses the disabled palette whenever it is not both enabled and editable. The setEnabled and
 * setEditable overrides recompute all three colours after the state changes, and the constructor
 * applies them once at the end.
 */
package com.welvitro.ready.ui.swing.components.textarea;

import com.welvitro.ready.ui.swing.style.textarea.SimpleTextAreaStyle;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.text.Document;

public class SimpleTextArea extends JTextArea {

   public SimpleTextArea(Document doc, String text, int rows, int columns) {
      super(doc, text, rows, columns);
      setFont(FontFactory.createRegular());
      // Swing uses this colour when it paints the text of a disabled area.
      setDisabledTextColor(SimpleTextAreaStyle.FOREGROUND_DISABLED_COLOR);
      updateMainColors();
   }

   private Color getBackgroundColor() {
      return shouldUseDisabledColor() ?
              SimpleTextAreaStyle.BACKGROUND_DISABLED_COLOR :
              SimpleTextAreaStyle.BACKGROUND_COLOR;
   }

   private Color getBorderColor() {
      return shouldUseDisabledColor() ?
              SimpleTextAreaStyle.BORDER_DISABLED_COLOR :
              SimpleTextAreaStyle.BORDER_COLOR;
   }

   private Color getForegroundColor() {
      return shouldUseDisabledColor() ?
              SimpleTextAreaStyle.FOREGROUND_DISABLED_COLOR :
              SimpleTextAreaStyle.FOREGROUND_COLOR;
   }

   @Override
   public void setEditable(boolean editable) {
      super.setEditable(editable);
      updateMainColors();
   }

   @Override
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      updateMainColors();
   }

   /**
    * For example, an area that is enabled but read-only gives true, so it also gets the disabled
    * palette.
    */
   private boolean shouldUseDisabledColor() {
      if (isEnabled() && isEditable()) {
         return false;
      }

      return true;
   }

   private void updateMainColors() {
      setBackground(getBackgroundColor());
      setForeground(getForegroundColor());
      // Replaces any border set from outside with a new line border on every state change.
      setBorder(BorderFactory.createLineBorder(getBorderColor()));
   }
   
}
