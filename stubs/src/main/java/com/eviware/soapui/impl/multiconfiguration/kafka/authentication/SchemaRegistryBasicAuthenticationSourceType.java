// Stand-in for the host platform's sources of a schema registry client's basic credentials, named as the
// registry client's "basic.auth.credentials.source" setting expects them.
package com.eviware.soapui.impl.multiconfiguration.kafka.authentication;

public enum SchemaRegistryBasicAuthenticationSourceType {
    USER_INFO("USER_INFO"),
    URL("URL");

    private final String name;

    SchemaRegistryBasicAuthenticationSourceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
