// Stand-in for the host platform's reader and writer of text kept in a config element; the stand-in stores it plainly.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.CompressedStringConfig;

public class CompressedStringSupport {
    public static String getString(CompressedStringConfig config) {
        return config == null ? null : config.getStringValue();
    }

    public static void setString(CompressedStringConfig config, String value) {
        config.setStringValue(value);
    }
}
