/*
 * Chooses the font family once, in the constructor: "San Francisco" if the local graphics
 * environment lists a font with exactly that family name, otherwise "Helvetica Neue". The choice
 * is held in a final field and returned for every font the base factory builds.
 */
package com.welvitro.ready.ui.style.fonts;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

public class MacFontFactory extends BaseFontFactory {
	private static final String OLD_VERSION_FONT_NAME = "Helvetica Neue";
	private static final String NEW_VERSION_FONT_NAME = "San Francisco";

	private final String defaultFontName;

	public MacFontFactory() {
		if (isSupportNewFont()) {
			defaultFontName = NEW_VERSION_FONT_NAME;
		} else {
			defaultFontName = OLD_VERSION_FONT_NAME;
		}
	}

	@Override
	protected String getDefaultFontName() {
		return defaultFontName;
	}

	/**
	 * Enumerates every installed font and returns on the first exact, case-sensitive family match,
	 * so it costs a full font scan when the family is absent.
	 */
	private boolean isSupportNewFont() {
		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Font[] availableFonts = graphicsEnvironment.getAllFonts();
		for (Font availableFont : availableFonts) {
			if (NEW_VERSION_FONT_NAME.equals(availableFont.getFamily())) {
				return true;
			}
		}
		return false;
	}

}
