// Stand-in for the host platform's test suite model item.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

public interface TestSuite extends com.eviware.soapui.model.TestModelItem {
    enum TestSuiteRunType {
        SEQUENTIAL, PARALLEL
    }

    List<? extends TestCase> getTestCaseList();

    boolean isDisabled();

    com.eviware.soapui.model.project.Project getProject();
}
