/*
 * Holds a fixed set of AWT colors as public static final constants, created once when the class
 * loads and shared by every reader, since Color has no setters. Other style classes take values
 * from it: FilledRoundLabelStyle uses COLOR_WHITE_01 for all four of its fill and border fields,
 * and ModalDialogTextFieldStyle uses COLOR_GRAY_06 and COLOR_GRAY_09 for its borders.
 */
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class DefaultThemePalette {
	/**
	 * new Color(int) reads the value as 0xRRGGBB and sets alpha to 255, so each single-argument
	 * entry is fully opaque; 0x000000 gives red, green and blue all 0.
	 */
	public final static Color COLOR_BLACK = new Color( 0x000000 );
	public final static Color COLOR_GREEN_05 = new Color( 0x008000 );
	public final static Color COLOR_RED_04 = new Color( 0xA40000 );
	public final static Color COLOR_ORANGE_02 = new Color( 0xFF9800 );
	public final static Color COLOR_GRAY_07 = new Color( 0x808080 );
	public final static Color COLOR_BLUE_03 = new Color( 0x0000ff );
	public final static Color COLOR_ORANGE_03 = new Color( 0xad8000 );
	public final static Color COLOR_VIOLET_01 = new Color( 0x6400C8 );
	public final static Color COLOR_MAGENTA_01 = new Color( 0xdC009C );
	public final static Color COLOR_CYAN_01 = new Color( 0x008080 );
	public final static Color COLOR_ORANGE_04 = new Color( 0xFF9900 );
	public final static Color COLOR_CYAN_02 = new Color( 0x0080A4 );
	public final static Color COLOR_RED_05 = new Color( 0xff0000 );
	public final static Color COLOR_RED_06 = new Color( 0x804040 );
	public final static Color COLOR_CYAN_03 = new Color( 0x3F7F7F );
	public final static Color COLOR_GREEN_06 = new Color( 0x006000 );
	public final static Color COLOR_ORANGE_05 = new Color( 0xCC6600 );
	public final static Color COLOR_OLIVE_01 = new Color( 0x949400 );

	public final static Color COLOR_WHITE_01 = new Color( 0xd7d7d7 );
	public final static Color COLOR_RED_01 = new Color( 0xc00000 );
	public final static Color COLOR_RED_02 = new Color( 0xbb0000 );
	public final static Color COLOR_RED_03 = new Color( 0xa10000 );
	public final static Color COLOR_GREEN_01 = new Color( 0x005c00 );
	/**
	 * darker() multiplies red, green and blue by 0.7, truncates, and keeps alpha: Color.ORANGE
	 * (255, 200, 0) becomes (178, 140, 0) and then (124, 98, 0).
	 */
	public final static Color COLOR_ORANGE_01 = Color.ORANGE.darker().darker();
	public final static Color COLOR_ORANGE_06 = new Color( 0xffad33 );
	public final static Color COLOR_BLUE_01 = new Color( 0x000080 );
	public final static Color COLOR_GREEN_02 = new Color( 0x228563 );
	public final static Color COLOR_GREEN_03 = new Color( 0x2CB14A );
	public final static Color COLOR_GREEN_04 = new Color( 0x25963F );
	public final static Color COLOR_BLUE_02 = new Color( 0x2172a7 );
	public final static Color COLOR_WHITE_02 = new Color( 0xf0f0f0 );
	public final static Color COLOR_GRAY_01 = new Color( 0x686868 );
	public final static Color COLOR_WHITE_03 = new Color( 0xffffff );
	public final static Color COLOR_GRAY_02 = new Color( 0x404040 );
	public final static Color COLOR_GRAY_03 = new Color( 0xaaaaaa );
	public final static Color COLOR_GRAY_04 = new Color( 0x6e6e6e );
	/**
	 * Same RGB as GlobalColors.BLACK_EARTH; equals() compares the packed RGBA value, so the two
	 * are equal, but == between them is false.
	 */
	public final static Color COLOR_BLACK_01 = new Color( 0x1f2834 );
	public final static Color COLOR_GRAY_05 = new Color( 0x445873 );
	public final static Color COLOR_GRAY_06 = new Color( 0xb6bECB );
	public final static Color COLOR_GRAY_08 = new Color( 0x7b899e );
	public final static Color COLOR_BLUE_04 = new Color( 0x0a5b8d );
	public final static Color COLOR_RED_07 = new Color( 0xeb2125 );
	public final static Color COLOR_RED_08 = new Color( 0xae1E13 );
	/**
	 * The underscore is only a digit separator, so the value is 0x144997.
	 */
	public final static Color COLOR_BLUE_05 = new Color( 0x1449_97 );
	public final static Color COLOR_BLUE_06 = new Color( 0x103c7d );
	/**
	 * With hasalpha set to true, the top byte is read as alpha instead of being ignored; 0xff is
	 * fully opaque, which leaves 0x90f39a as the RGB.
	 */
	public final static Color COLOR_GREEN_07 = new Color( 0xff90f39a, true );
	public final static Color COLOR_GREEN_08 = new Color( 0xff48df6b, true );
	public final static Color COLOR_RED_09 = new Color( 0xfff8e5e5, true );
	public final static Color COLOR_BLUE_07 = new Color( 0x9ae6ff );
	public final static Color COLOR_GRAY_09 = new Color( 0x6e7782 );
	public static final Color COLOR_YELLOW_01 = new Color( 0xffffcc );
	public static final Color COLOR_GRAY_10 = new Color( 0x999999 );
	public static final Color COLOR_BLUE_08 = new Color( 0x00586b );

}
