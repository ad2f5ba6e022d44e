// Stand-in for the host platform's drag-and-drop flavor of a test property.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.testsuite.TestProperty;

import java.awt.datatransfer.DataFlavor;

public class TestStepPropertyDataFlavor extends DataFlavor {
    public static final TestStepPropertyDataFlavor FLAVOR = new TestStepPropertyDataFlavor();

    private TestStepPropertyDataFlavor() {
        super(TestProperty.class, "Test Property");
    }
}
