// Stand-in for the host platform's date formats of reports and logs.
package com.eviware.soapui.support;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * As "2026-12-17 08:04:05.123".
     */
    public static String formatSimpleWithMillis(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
    }

    /**
     * As "2026-12-17 08:04:05".
     */
    public static String formatFull(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * As "2026-12-17 08:04:05.123 UTC", with the time zone.
     */
    public static String formatExtraFull(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z").format(date);
    }
}
