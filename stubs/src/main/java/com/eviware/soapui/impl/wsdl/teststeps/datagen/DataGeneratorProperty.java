// Stand-in for the host platform's generated property of a DataGen step: a value made by its type on each run or read.
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;

import javax.swing.JComponent;

public interface DataGeneratorProperty extends TestProperty {
    /**
     * STEP makes a new value each time the step runs; READ makes one each time the property is read.
     */
    enum GenerateMode {
        STEP, READ
    }

    String getTypeName();

    /**
     * Gives the property another type; its configuration starts afresh.
     */
    void setTypeName(String typeName);

    GenerateMode getMode();

    void setMode(GenerateMode mode);

    boolean isShared();

    void setShared(boolean shared);

    JComponent getComponent();

    void prepare(TestCaseRunContext context, TestCaseRunner testRunner);

    String getValue(TestCaseRunContext context, TestCaseRunner testRunner);

    void release();
}
