// Stand-in for the host platform's large texts kept in a config element (stored uncompressed here).
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.CompressedStringConfig;

public class CompressedStringSupport {
    public static String getString(CompressedStringConfig config) {
        return config == null ? null : config.getStringValue();
    }

    public static void setString(CompressedStringConfig config, String value) {
        config.setStringValue(value);
        config.setCompression("none");
    }
}
