/*
 * Text field fill and border colors, with a separate border color for the active state.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class ModalDialogTextFieldStyle {

	public static Color ENABLED_COLOR = Color.WHITE;
	public static Color BORDER_COLOR = DefaultThemePalette.COLOR_GRAY_06;
	public static Color BORDER_COLOR_ACTIVE = DefaultThemePalette.COLOR_GRAY_09;

}
