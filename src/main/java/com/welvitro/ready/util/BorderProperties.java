/*
 * Border color and arc constants, read once from UIManager when the class is first loaded.
 */
package com.welvitro.ready.util;

import java.awt.Color;

import javax.swing.UIManager;

public class BorderProperties {

	public static final Color DEFAULT_BORDER_COLOR = UIManager.getColor("global.default.border.color");

  	public static final Color BUTTON_ROUNDED_OUTLINE_COLOR = UIManager.getColor("roundedBorder.button.border.color");
	/**
	 * UIManager.getInt returns 0 when the key is missing or its value is not an Integer.
	 */
	public static final int DEFAULT_ARC = UIManager.getInt("roundedBorder.default.arc");

}
