/*
 * Builds AWT fonts from a family, weight, size and posture by putting them into a TextAttribute
 * map and passing it to Font.getFont. Subclasses supply only the family, through
 * getDefaultFontName. Each no-argument create method uses size 12 and delegates to its sized
 * variant, which calls the static helper. The sized regular and italic variants are final, while
 * the semibold and bold variants can be overridden, so a subclass can change how those weights are
 * produced.
 */
package com.welvitro.ready.ui.style.fonts;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFontFactory {
	private static final int DEFAULT_FONT_SIZE = 12;

	public BaseFontFactory() {
	}

	public static Font createCustomFont(String family, Float weight, int size) {
		// Posture defaults to regular, so this overload yields an upright font.
		return createCustomFont(family, weight, size, TextAttribute.POSTURE_REGULAR);
	}

	public static Font createCustomFont(String family, Float weight, int size, Float posture) {
		Map<TextAttribute, Object> attributes = new HashMap<>();
		attributes.put(TextAttribute.FAMILY, family);
		attributes.put(TextAttribute.WEIGHT, weight);
		// The int size is boxed to an Integer, which SIZE accepts because it takes any Number.
		attributes.put(TextAttribute.SIZE, size);
		attributes.put(TextAttribute.POSTURE, posture);
		return Font.getFont(attributes);
	}

	public Font createRegular() {
		return createRegular(DEFAULT_FONT_SIZE);
	}

	public final Font createRegular(int size) {
		return createCustomFont(getDefaultFontName(), TextAttribute.WEIGHT_REGULAR, size);
	}

	public Font createItalic() {
		return createItalic(DEFAULT_FONT_SIZE);
	}

	public final Font createItalic(int size) {
		// Italic is made from regular weight plus an oblique posture rather than from a separate
		// family.
		return createCustomFont(getDefaultFontName(), TextAttribute.WEIGHT_REGULAR, size, TextAttribute.POSTURE_OBLIQUE);
	}

	public Font createSemibold() {
		return createSemibold(DEFAULT_FONT_SIZE);
	}

	public Font createSemibold(int size) {
		return createCustomFont(getDefaultFontName(), TextAttribute.WEIGHT_SEMIBOLD, size);
	}

	public Font createBold(int size) {
		return createCustomFont(getDefaultFontName(), TextAttribute.WEIGHT_BOLD, size);
	}

	public Font createBold() {
		return createBold(DEFAULT_FONT_SIZE);
	}

	protected abstract String getDefaultFontName();
}
