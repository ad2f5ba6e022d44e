// Stand-in for the host platform's date formats of the logs.
package com.eviware.soapui.support;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * Date and time to the millisecond, e.g. "2026-12-17 08:30:15.042".
     */
    public static String formatExtraFull(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
    }
}
