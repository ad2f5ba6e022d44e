/*
 * Uses "Segoe UI" for all weights except semibold, which it builds from the separate "Segoe UI
 * Semibold" family at regular weight. The no-argument createSemibold in the base class also
 * reaches this override through dynamic dispatch.
 */
package com.welvitro.ready.ui.style.fonts;

import java.awt.Font;
import java.awt.font.TextAttribute;

public class WindowsFontFactory extends BaseFontFactory {
	private static final String DEFAULT_FONT_NAME = "Segoe UI";
	private static final String DEFAULT_SEMIBOLD_FONT_NAME = "Segoe UI Semibold";

	public WindowsFontFactory() {
	}

	@Override
	public final Font createSemibold(int size) {
		return createCustomFont(DEFAULT_SEMIBOLD_FONT_NAME, TextAttribute.WEIGHT_REGULAR, size);
	}

	@Override
	protected String getDefaultFontName() {
		return DEFAULT_FONT_NAME;
	}
}
