/*
 * Scales pixel sizes from a 96 DPI baseline to the current screen resolution, and returns them
 * unchanged on Mac. getScaledValue picks its method by Java version: Java 8 and older use the
 * toolkit's DPI, and newer versions use FlatLaf's UIScale.
 */
package com.welvitro.ready.util;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Dimension;
import java.awt.Toolkit;

public class ScreenHelper {

	public final static int DEFAULT_WINDOWS_DPI = 96;

	public static Dimension getScaledDimension(Dimension originalDimension) {
		if (ReadyTools.isMac()) {
			return originalDimension;
		}
		int scale = Toolkit.getDefaultToolkit().getScreenResolution();
		// Integer math truncates: at 144 DPI a width of 100 becomes 100 * 144 / 96 = 150, and 3
		// becomes 4.
		int width = originalDimension.width * scale / DEFAULT_WINDOWS_DPI;
		int height = originalDimension.height * scale / DEFAULT_WINDOWS_DPI;
		return new Dimension(width, height);
	}

	public static Dimension getScaledDimension(int width, int height) {
		return getScaledDimension(new Dimension(width, height));
	}

	public static int getScaledValue(int value) {
		String specVersion = System.getProperty("java.specification.version");
		// Java 8 and older report their version as "1.x"
		if (specVersion.startsWith("1.")) {
			// "1.8" becomes "8", while "11" or "17" is parsed as it stands.
			specVersion = specVersion.substring(2);
		}
		if (Integer.valueOf(specVersion) <= 8) {
			if (ReadyTools.isMac()) {
				return value;
			}
			int scale = Toolkit.getDefaultToolkit().getScreenResolution();
			return value * scale / DEFAULT_WINDOWS_DPI;
		} else {
			return UIScale.scale(value);
		}
	}
}
