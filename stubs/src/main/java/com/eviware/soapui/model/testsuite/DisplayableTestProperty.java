// Stand-in for the host platform's test property that is listed under a name of its own.
package com.eviware.soapui.model.testsuite;

public interface DisplayableTestProperty extends TestProperty {
    String getDisplayName();
}
