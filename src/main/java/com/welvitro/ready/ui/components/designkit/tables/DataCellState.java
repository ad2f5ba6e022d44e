/*
 * Defines the visual states of a table data cell, each pairing a UIManager key prefix with an
 * optional icon path; the matching border, background and icon are built once in the constructor
 * and shared through getStyle.
 */
package com.welvitro.ready.ui.components.designkit.tables;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.border.Border;

public enum DataCellState {
	DEFAULT("dataCell.default.", null),
	HOVERED("dataCell.hovered.", null),
	ACTIVE("dataCell.active.", null),
	DISABLED("dataCell.disabled.", null),
	ERROR("dataCell.error.", "/hint_error.svg");

	public final String prefix;
	public final String iconPath;
	private final StyleConfig styleConfig;

	public record StyleConfig(
			Border border,
			Color backgroundColor,
			ImageIcon icon
	) {}

	DataCellState(String prefix, String iconPath) {
		this.prefix = prefix;
		this.iconPath = iconPath;
		// The style is built while the enum constant is initialized, so UIManager defaults must
		// already be installed when this enum is first used, and later look-and-feel changes are
		// not reflected.
		this.styleConfig = createStyle();
	}

	public StyleConfig getStyle() {
		return styleConfig;
	}

	private StyleConfig createStyle() {
		Color borderColor = UIManager.getColor(prefix + "borderColor");
		Border border = BorderFactory.createLineBorder(borderColor);
		Color backgroundColor = UIManager.getColor(prefix + "backgroundColor");
		ImageIcon icon = null;

		// Only ERROR has an icon path, so every other state carries a null icon.
		if (iconPath != null) {
			icon = ImageLoaderSingleton.INSTANCE.loadAndScale(iconPath, 16, 16);
			if (icon instanceof FlatSVGIcon flatSVGIcon) {
				// The filter maps every color in the SVG to the error hint color, which tints the
				// whole icon uniformly.
				flatSVGIcon.setColorFilter(new FlatSVGIcon.ColorFilter(color -> UIManager.getColor("textField.hintIcon.error.color")));
			}
		}

		return new StyleConfig(border, backgroundColor, icon);
	}
}
