/*
 * Lets callers switch a component's error mode on or off.
 */
package com.welvitro.ready.ui.swing.common;

public interface HasErrorMode {
   void setErrorMode(boolean errorMode);
}
