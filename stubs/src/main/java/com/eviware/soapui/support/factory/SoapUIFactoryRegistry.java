// Stand-in for the host platform's registry of factories by the type they create; nothing in the build registers
// one yet.
package com.eviware.soapui.support.factory;

public class SoapUIFactoryRegistry {
}
