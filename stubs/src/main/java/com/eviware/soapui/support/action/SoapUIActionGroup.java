// Stand-in for the host platform's named, ordered group of action mappings (a menu or toolbar).
package com.eviware.soapui.support.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoapUIActionGroup {
    private final String id;
    private final String name;
    private final List<SoapUIActionMapping> mappings = new ArrayList<>();

    public SoapUIActionGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void addMapping(SoapUIActionMapping mapping) {
        mappings.add(mapping);
    }

    public List<SoapUIActionMapping> getActionMappings() {
        return Collections.unmodifiableList(mappings);
    }
}
