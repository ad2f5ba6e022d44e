// Stand-in for the host platform's list of tool modules, each with an id and a display name.
package com.welvitro.ready.core.module;

public enum ModuleType {
    PROJECTS("projects", "Projects"),
    SOAPUI_NG("soapui-ng", "Functional Testing"),
    SECURE("secure", "Security Testing"),
    LOADUI_NG("loadui-ng", "Performance Testing"),
    SERVICE_V("service-v", "Virtualization");

    private final String id;
    private final String name;

    ModuleType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the type with this id, or null for an unknown id.
     */
    public static ModuleType parse(String id) {
        for (ModuleType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }
}
