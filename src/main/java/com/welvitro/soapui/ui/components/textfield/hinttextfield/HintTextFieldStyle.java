/*
 * Shared styling for hint text fields: a hint text color, a hand cursor and a search icon.
 */
package com.welvitro.soapui.ui.components.textfield.hinttextfield;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.style.GlobalColors;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.Icon;

public class HintTextFieldStyle {
	/* Text Field */
	public static Color TEXT_FIELD_HINT_COLOR = GlobalColors.CONCRETE;
	/* cursor styles */
	public static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	/**
	 * Loaded once when the class initializes; TEXT_FIELD_HINT_COLOR is not final, so reassigning
	 * it changes what every later reader sees.
	 */
	public static final Icon SEARCH_IMAGE = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/component-search.svg"));
}
