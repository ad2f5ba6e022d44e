/*
 * Parses and compares dotted three-part version numbers that may carry a hyphenated suffix, and
 * keeps the running product version as a shared constant. Each instance holds major, middle and
 * minor numbers plus the suffix text. compareSuffixIndependently orders versions by the three
 * numbers alone, while compare uses the rank from getSuffixAsInt only when those numbers tie.
 * equals and hashCode also use that rank, so two suffixes with the same rank count as equal.
 */
package com.welvitro.ready.core.utils;

import com.welvitro.ready.core.ReadyApiCoreModule;

import java.util.Comparator;
import java.util.Objects;

/**
 * ReadyApiVersionInfo
 */

public class ReadyApiVersionInfo implements Comparator<ReadyApiVersionInfo> {
	/**
	 * Suffix ranks: snapshot or beta builds sort below release candidates, which sit near -900.
	 * Those sort below a plain release at 0, and "-m-SNAPSHOT" sorts above all of them.
	 */
	public static final int SUFFIX_REALLY_OLD_VERSION = -1000;
	public static final int SUFFIX_KIND_OF_OLD_VERSION = -900;
	public static final int SUFFIX_REALLY_NEW_VERSION = 1000;
	private int majorVersion;
	private int minorVersion;
	private int middleVersion;
	/**
	 * Starts empty, so a version whose third part has no hyphen ranks 0 in getSuffixAsInt.
	 */
	private String versionSuffix = "";
	private String asString;
	/**
	 * Filled lazily by toStringWithoutSuffix and null until it is first asked for.
	 */
	private String asStringWithoutSuffix;

	/**
	 * Ignores suffixes: against a current version of 1.2.3, "1.2.3-SNAPSHOT" is not newer. Only a
	 * higher major, middle or minor number counts.
	 */
	public static boolean isNewerThanCurrent(ReadyApiVersionInfo newVersion) {
		return compareSuffixIndependently(newVersion, ReadyApiVersionInfo.currentVersion) == 1;
	}

	public static final ReadyApiVersionInfo currentVersion = new ReadyApiVersionInfo(
			ReadyApiCoreModule.READY_API_VERSION);

	public ReadyApiVersionInfo(int major, int middle, int minor, String suffix) {
		this.majorVersion = major;
		this.middleVersion = middle;
		this.minorVersion = minor;
		this.versionSuffix = suffix;
		// The suffix is appended as given and needs its leading hyphen to be ranked by
		// getSuffixAsInt; (1, 2, 3, "-BETA") gives "1.2.3-BETA".
		asString = String.format("%d.%d.%d%s", major, middle, minor, suffix);
	}

	public ReadyApiVersionInfo(String version) {
		this.asString = version;
		// Each part that is missing or not a number becomes 0. For "7.x", major is 7, and middle
		// and minor are 0.
		var strVersions = version.split("\\.");
		try {
			majorVersion = Integer.parseInt(strVersions[0]);
		} catch (NumberFormatException e) {
			majorVersion = 0;
		}
		try {
			middleVersion = Integer.parseInt(strVersions[1]);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			middleVersion = 0;
		}
		try {
			var minorSrt = strVersions[2];
			// Only the third part can carry a suffix: "1.2.3-RC2" yields minor 3 and suffix
			// "-RC2", with the hyphen kept.
			var suffixPost = minorSrt.indexOf("-");
			if (suffixPost != -1) {
				versionSuffix = minorSrt.substring(suffixPost);
				minorSrt = minorSrt.substring(0, suffixPost);
			}
			minorVersion = Integer.parseInt(minorSrt);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			minorVersion = 0;
		}
	}

	public int getMajorVersion() {
		return majorVersion;
	}

	public int getMiddleVersion() {
		return middleVersion;
	}

	public int getMinorVersion() {
		return minorVersion;
	}

	/**
	 * Return int value to use in comparison
	 *
	 * @return -1000 for snapshot, beta and so on -900 for rc or at 1000 for
	 *         milestone, other value for rc or at versions
	 */
	public int getSuffixAsInt() {
		if (versionSuffix.equalsIgnoreCase("-m-SNAPSHOT")) {
			return SUFFIX_REALLY_NEW_VERSION;
		}
		if (versionSuffix.equalsIgnoreCase("-SNAPSHOT") || versionSuffix.equalsIgnoreCase("-BETA")) {
			return SUFFIX_REALLY_OLD_VERSION;
		}
		// Reads the number after the three-character prefix and subtracts 900, so "-RC2" gives
		// -898. A prefix with no number, such as "-RC", falls back to -900.
		if (versionSuffix.toUpperCase().startsWith("-RC") || versionSuffix.toUpperCase().startsWith("-AT"))
			try {
				return Integer.parseInt(versionSuffix.substring(3)) - 900;
			} catch (NumberFormatException e) {
				return SUFFIX_KIND_OF_OLD_VERSION;
			}
		else
			return 0;
	}

	@Override
	public int compare(ReadyApiVersionInfo o1, ReadyApiVersionInfo o2) {
		int result = compareSuffixIndependently(o1, o2);
		if (compareSuffixIndependently(o1, o2) == 0) {
			if (o1.getSuffixAsInt() < o2.getSuffixAsInt())
				return -1;
			else if (o1.getSuffixAsInt() > o2.getSuffixAsInt())
				return 1;
			else
				return 0;
		} else {
			return result;
		}
	}

	public static int compareSuffixIndependently(ReadyApiVersionInfo o1, ReadyApiVersionInfo o2) {
		if (o1.getMajorVersion() < o2.getMajorVersion())
			return -1;
		if (o1.getMajorVersion() > o2.getMajorVersion())
			return 1;
		if (o1.getMiddleVersion() < o2.getMiddleVersion())
			return -1;
		if (o1.getMiddleVersion() > o2.getMiddleVersion())
			return 1;
		if (o1.getMinorVersion() < o2.getMinorVersion())
			return -1;
		if (o1.getMinorVersion() > o2.getMinorVersion())
			return 1;
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		ReadyApiVersionInfo ver = (ReadyApiVersionInfo) obj;
		if (ver == null)
			return false;
		if (getMajorVersion() == ver.getMajorVersion() && getMiddleVersion() == ver.getMiddleVersion()
				&& getMinorVersion() == ver.getMinorVersion() && getSuffixAsInt() == ver.getSuffixAsInt())
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getMajorVersion(), getMiddleVersion(), getMinorVersion(), getSuffixAsInt());
	}

	@Override
	public String toString() {
		return asString;
	}

	public String toStringWithoutSuffix() {
		if (asStringWithoutSuffix == null) {
			asStringWithoutSuffix = String.format("%d.%d.%d", majorVersion, middleVersion, minorVersion);
		}
		return asStringWithoutSuffix;
	}
}
