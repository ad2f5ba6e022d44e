/*
 * Holds two reassignable row highlight colors for a file-change view: one for deleted rows and one
 * for added rows.
 */
package com.welvitro.ready.ui.style.git;

import com.welvitro.ready.ui.style.GlobalColors;

import java.awt.Color;

public class ViewableFileChangeStyle {
	public static Color DELETED_ROW_HIGHLIGHT_COLOR = GlobalColors.VANILLA_ICE;
	public static Color ADDED_ROW_HIGHLIGHT_COLOR = GlobalColors.SNOW_MINT;
}
