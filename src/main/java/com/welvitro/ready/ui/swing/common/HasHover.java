/*
 * Lets callers set and read a component's hover state.
 */
package com.welvitro.ready.ui.swing.common;

public interface HasHover {
   void setHover(boolean hover);

   boolean isHover();
}
