/*
 * Supplies the fixed family "Ubuntu" to the base factory, so every font it creates uses that
 * family.
 */
package com.welvitro.ready.ui.style.fonts;

public class LinuxFontFactory extends BaseFontFactory {
	private static final String DEFAULT_FONT_NAME = "Ubuntu";

	public LinuxFontFactory() {
	}

	@Override
	protected String getDefaultFontName() {
		return DEFAULT_FONT_NAME;
	}
}
