/*
 * Platforms that EnvironmentUtils tells apart, with UNKNOWN for anything else.
 */
package com.welvitro.ready.util;

public enum OperatingSystem {
	WINDOWS,
	MACOS,
	LINUX,
	UNKNOWN
}
