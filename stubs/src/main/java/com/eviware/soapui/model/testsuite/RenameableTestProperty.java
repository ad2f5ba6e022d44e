// Stand-in for the host platform's property of a holder whose value can be set, e.g. a project property in one
// environment.
package com.eviware.soapui.model.testsuite;

public interface RenameableTestProperty extends TestProperty {
}
