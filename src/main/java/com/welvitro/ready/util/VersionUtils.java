/*
 * Compares dotted numeric versions part by part and returns true only when newVersion is strictly
 * higher. A missing part counts as 0, so "2.0" against "2" gives false. A part that is not an
 * integer is logged and also gives false.
 */
package com.welvitro.ready.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionUtils {
	private static final Logger LOG = LoggerFactory.getLogger(VersionUtils.class);
	private static final String VERSIONUTILS_COMPARE_VERSIONS_NUMBER_FORMAT_EXCEPTION = "Failed to compare the application versions. The expected symbol is not an integer.";

	public static boolean isNewVersionGreaterThanCurrentVersion(String oldVersion, String newVersion) {
		if (oldVersion.equals(newVersion))
			return false;

		String delimiter = "-";
		if (oldVersion.contains(delimiter)) {
			// Only the old version loses its suffix: "1.2.3-SNAPSHOT" against "1.3" compares 1.2.3
			// with 1.3, and 3 > 2 at the second part gives true.
			oldVersion = oldVersion.substring(0, oldVersion.indexOf(delimiter));
		}

		String[] first = oldVersion.split("\\.");
		String[] second = newVersion.split("\\.");

		int maxLength = Math.max(first.length, second.length);
		try {
			for (int i = 0; i < maxLength; i++) {
				int c1 = i < first.length ? Integer.parseInt(first[i]) : 0;
				int c2 = i < second.length ? Integer.parseInt(second[i]) : 0;
				if (c2 > c1) return true;
				if (c2 < c1) return false;
			}
			return false;
		} catch (NumberFormatException e) {
			LOG.error(VERSIONUTILS_COMPARE_VERSIONS_NUMBER_FORMAT_EXCEPTION);
		}
		return false;
	}
}
