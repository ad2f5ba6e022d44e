/*
 * Modal dialog colors: a white background and a GAINSBORO border.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class ModalDialogStyle extends GlobalStyles {

	public static Color BACKGROUND_COLOR = GlobalColors.WHITE;
	public static Color BORDER_COLOR = GlobalColors.GAINSBORO;
}
