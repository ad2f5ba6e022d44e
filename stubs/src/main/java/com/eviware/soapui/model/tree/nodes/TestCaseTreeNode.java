// Stand-in for the host platform's navigator node of a test case.
package com.eviware.soapui.model.tree.nodes;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class TestCaseTreeNode extends ModelItemTreeNode {
    public TestCaseTreeNode(WsdlTestCase testCase) {
        super(testCase);
    }
}
