/*
 * Builds JLabels that take keyboard focus, with text, icon and accessibility settings added on top
 * of the common builder calls.
 */
package com.welvitro.ready.ui.swing;

import javax.swing.Icon;
import javax.swing.JLabel;

public class JLabelBuilder extends JComponentBuilder<JLabel, JLabelBuilder> {
   @Override
   protected JLabel createComponent() {
      JLabel label = new JLabel();
      // Made focusable so the label can receive key events, which JLinkLabelBuilder's key listener
      // relies on.
      label.setFocusable(true);
      return label;
   }

   @Override
   protected JLabelBuilder getBuilder() {
      return this;
   }

   public JLabelBuilder withText(String text) {
      getComponent().setText(text);

      // The accessible name follows the visible text, so a later withText overwrites both.
      getComponent().getAccessibleContext().setAccessibleName(text);

      return this;
   }

   public JLabelBuilder withIcon(Icon icon) {
      getComponent().setIcon(icon);

      return this;
   }

   public JLabelBuilder withHorizontalTextPosition(int textPosition) {
      getComponent().setHorizontalTextPosition(textPosition);

      return this;
   }

   public JLabelBuilder withAccessibleDescription(String name) {
      getComponent().getAccessibleContext().setAccessibleDescription(name);

      return this;
   }

}
