/*
 * Maps the ReadyTools platform checks to an OperatingSystem value. It tests Windows, then macOS,
 * then Linux, and falls back to UNKNOWN.
 */
package com.welvitro.ready.util;

public class EnvironmentUtils {

	public static OperatingSystem operatingSystem() {
		if (ReadyTools.isWindows()) {
			return OperatingSystem.WINDOWS;
		} else if (ReadyTools.isMac()) {
			return OperatingSystem.MACOS;
		} else if (ReadyTools.isLinux()) {
			return OperatingSystem.LINUX;
		} else {
			return OperatingSystem.UNKNOWN;
		}
	}
}
