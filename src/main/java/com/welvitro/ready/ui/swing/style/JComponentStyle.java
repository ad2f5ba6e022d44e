/*
 * Holds a layout manager, its layout constraints and a name as public, mutable fields for styling
 * a component.
 */
package com.welvitro.ready.ui.swing.style;

import java.awt.LayoutManager;

public class JComponentStyle {
	public LayoutManager layout;
	public Object constraints;
	public String name;
}
