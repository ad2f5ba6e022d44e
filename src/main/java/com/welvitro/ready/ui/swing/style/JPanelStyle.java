/*
 * Extends the component style with a border and a background color. It also offers factories for
 * compound borders that pair a one-pixel line in the global default border color with empty
 * padding.
 */
package com.welvitro.ready.ui.swing.style;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class JPanelStyle extends JComponentStyle{
	public Border border;
	public Color background;

	/**
	 * The MatteBorder is the outer part, so the line sits at the component edge and the given
	 * padding lies inside it. For example, (4, 8, 4, 8) draws a top line, then leaves 4 px of
	 * space above the content and 8 px at each side.
	 */
	public static CompoundBorder createTopLineBorder(int top, int left, int bottom, int right) {
		return new CompoundBorder(new MatteBorder(1, 0, 0, 0,
				GlobalStyles.defaultBorderColor()), new EmptyBorder(top, left, bottom, right));
	}

	public static CompoundBorder createBottomLineBorder(int top, int left, int bottom, int right) {
		return new CompoundBorder(new MatteBorder(0, 0, 1,0,
				GlobalStyles.defaultBorderColor()), new EmptyBorder(top, left, bottom, right));
	}

	/**
	 * Draws the line on all four sides instead of one.
	 */
	public static CompoundBorder createEnclosedLineBorder(int top, int left, int bottom, int right) {
		return new CompoundBorder(new MatteBorder(1, 1, 1,1,
				GlobalStyles.defaultBorderColor()), new EmptyBorder(top, left, bottom, right));
	}
}
