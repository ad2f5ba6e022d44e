/*
 * Maps each radio button size to a bundle of style values read from the UIManager under a per-size
 * key prefix, plus SVG icon paths built from the constant's lowercased name. Callers get
 * everything through getSizeStyleConfig, which reads the defaults anew on each call.
 */
package com.welvitro.ready.ui.components.designkit.radiobuttons;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

public enum RadioButtonSize {
	XS("RadioButton.xs."),
	S("RadioButton.s."),
	M("RadioButton.m.");

	private final String prefix;

	RadioButtonSize(String prefix) {
		this.prefix = prefix;
	}

	public record SizeConfig(
			Font font,
			String defaultIcon,
			String hoverIcon,
			String defaultCheckedIcon,
			String hoverCheckedIcon,
			String disabledCheckedIcon,
			String errorIcon,
			String errorCheckedIcon,
			int iconTextGap,
			Color defaultFontColor
	) {}

	/**
	 * Only the font and the icon-text gap depend on the size prefix, and the font color key is
	 * shared by all sizes. The gap is scaled for HiDPI, so a stored gap of 4 becomes 4 times the
	 * current scale factor.
	 */
	public SizeConfig getSizeStyleConfig() {
		return new SizeConfig(
				UIManager.getFont(prefix + "font"),
				pathPrefix() + "-default.svg",
				pathPrefix() + "-hover.svg",
				pathPrefix() + "-default-checked.svg",
				pathPrefix() + "-hover-checked.svg",
				pathPrefix() + "-disabled-checked.svg",
				pathPrefix() + "-error.svg",
				pathPrefix() + "-error-checked.svg",
				UIScale.scale(UIManager.getInt(prefix + "iconTextGap")),
				UIManager.getColor("RadioButton.default.fontColor")
		);
	}

	private String pathPrefix() {
		// For S this yields "/radio-s", which gives paths such as "/radio-s-hover-checked.svg".
		return "/radio-" + this.toString().toLowerCase();
	}

}
