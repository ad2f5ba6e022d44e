/*
 * Builds SBPanel-based panels; withPanelStyle applies a style's name, layout, background, border
 * and optional constraints in one call.
 */
package com.welvitro.ready.ui.swing;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.swing.style.JPanelStyle;

import javax.swing.JPanel;

public class JPanelBuilder extends JComponentBuilder<JPanel, JPanelBuilder> {
   @Override
   protected JPanel createComponent() {
      return new SBPanel();
   }

   @Override
   protected JPanelBuilder getBuilder() {
      return this;
   }

   public JPanelBuilder withPanelStyle(JPanelStyle style) {
      JPanelBuilder result = getBuilder()
              .withName(style.name)
              .withLayout(style.layout)
              .withBackground(style.background)
              .withBorder(style.border);
              // Runs after the with... calls have created the component, so the constraints are
              // not wiped; a null value keeps any constraints already set.
              if(style.constraints != null){
                 setConstraints(style.constraints);
              }

      return result;
   }
}
