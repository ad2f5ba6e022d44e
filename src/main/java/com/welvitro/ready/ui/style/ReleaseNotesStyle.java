/*
 * Gives the release notes view its border color, taken from the global default border color.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class ReleaseNotesStyle {
   public static Color BORDER_COLOR = GlobalStyles.Borders.DEFAULT_COLOR;
}
