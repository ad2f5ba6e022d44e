// Stand-in for the host platform's map of names to values that run contexts keep their properties in.
package com.eviware.soapui.support.types;

import java.util.HashMap;
import java.util.Map;

public class StringToObjectMap extends HashMap<String, Object> {
    public StringToObjectMap() {
    }

    public StringToObjectMap(Map<String, ?> map) {
        super(map);
    }
}
