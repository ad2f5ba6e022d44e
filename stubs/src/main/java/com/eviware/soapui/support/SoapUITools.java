// Stand-in for the host platform's general tools; opens links through ReadyTools.
package com.eviware.soapui.support;

import com.welvitro.ready.util.ReadyTools;

public class SoapUITools {
    public static void openURL(String url) {
        ReadyTools.openURL(url);
    }
}
