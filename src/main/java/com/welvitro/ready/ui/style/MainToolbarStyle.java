/*
 * Toolbar text colors for the hovered and disabled states, copied from Button constants when the
 * class initializes.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class MainToolbarStyle extends GlobalStyles {
	public static Color HOVERED_TEXT_COLOR = Button.HOVERED_COLOR_DARK;
	public static Color DISABLED_TEXT_COLOR = Button.DISABLED_TEXT_COLOR_USUAL;
}
