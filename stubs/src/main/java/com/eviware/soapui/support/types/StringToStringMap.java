// Stand-in for the host platform's map of names to string values.
package com.eviware.soapui.support.types;

import java.util.HashMap;
import java.util.Map;

public class StringToStringMap extends HashMap<String, String> {
    public StringToStringMap() {
    }

    public StringToStringMap(Map<String, String> map) {
        super(map);
    }
}
