// Stand-in for the host platform's property holder whose properties can be added, removed and renamed.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;

public interface MutableTestPropertyHolder extends TestPropertyHolder {
    TestProperty addProperty(String name);

    TestProperty removeProperty(String name);

    boolean renameProperty(String name, String newName);
}
