/*
 * Static entry point for fonts that forwards each style and size request to one platform-specific
 * BaseFontFactory. That factory is picked once, when the class loads.
 */
package com.welvitro.soapui.ui.components;

import com.welvitro.ready.ui.style.fonts.BaseFontFactory;
import com.welvitro.ready.ui.style.fonts.LinuxFontFactory;
import com.welvitro.ready.ui.style.fonts.MacFontFactory;
import com.welvitro.ready.ui.style.fonts.WindowsFontFactory;
import com.welvitro.ready.util.ReadyTools;

import java.awt.Font;

public abstract class FontFactory {

	/**
	 * Set only by the static block below and read by every create method except createCustomFont.
	 */
	private static BaseFontFactory fontFactory;

	static {
		// Windows is checked before Mac, and any other OS gets the Linux factory.
		if (ReadyTools.isWindows()) {
			fontFactory = new WindowsFontFactory();
		} else if (ReadyTools.isMac()) {
			fontFactory = new MacFontFactory();
		} else {
			fontFactory = new LinuxFontFactory();
		}
	}

	public static Font createCustomFont(String fontFamily, Float fontWeight, int fontSize) {
		// Skips the platform instance and calls BaseFontFactory's static method, so the result is
		// the same on every OS.
		return BaseFontFactory.createCustomFont(fontFamily, fontWeight, fontSize);
	}

	public static Font createRegular() {
		return fontFactory.createRegular();
	}

	public static Font createRegular(int size) {
		return fontFactory.createRegular(size);
	}

	public static Font createItalic() {
		return fontFactory.createItalic();
	}

	public static Font createItalic(int size) {
		return fontFactory.createItalic(size);
	}

	public static Font createSemibold() {
		return fontFactory.createSemibold();
	}

	public static Font createSemibold(int size) {
		return fontFactory.createSemibold(size);
	}

	public static Font createBold(int size) {
		return fontFactory.createBold(size);
	}

	public static Font createBold() {
		return fontFactory.createBold();
	}
}
