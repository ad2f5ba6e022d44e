// Stand-in for the host platform's environment whose services and properties can be edited.
package com.eviware.soapui.model.environment;

public interface ConfigurableEnvironment extends Environment {
}
