// Stand-in for the host platform's listener of a virtual service's runs.
package com.eviware.soapui.model.mock;

public interface MockRunListener {
}
