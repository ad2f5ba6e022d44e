// Stand-in for the host platform's file or folder outside the project that a model item needs.
package com.eviware.soapui.impl.wsdl.support;

public interface ExternalDependency {
}
