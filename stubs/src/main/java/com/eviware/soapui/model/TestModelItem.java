// Stand-in for the host platform's model item of a test (suite, case or step), which holds properties.
package com.eviware.soapui.model;

public interface TestModelItem extends ModelItem, TestPropertyHolder {
}
