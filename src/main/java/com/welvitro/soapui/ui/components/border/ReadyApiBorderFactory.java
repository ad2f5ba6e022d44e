/*
 * Wraps FlatLaf's FlatLineBorder so a rounded line border can be built from insets, color,
 * thickness and radius in one call.
 */
package com.welvitro.soapui.ui.components.border;

import com.formdev.flatlaf.ui.FlatLineBorder;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.border.Border;

public class ReadyApiBorderFactory {

	private ReadyApiBorderFactory() {
		//Should not be used directly
	}

	public static Border createRoundedBorder(Insets insets, Color borderColor, int borderThickness, int borderRadius) {
		return new FlatLineBorder(insets, borderColor, borderThickness, borderRadius);
	}
}
