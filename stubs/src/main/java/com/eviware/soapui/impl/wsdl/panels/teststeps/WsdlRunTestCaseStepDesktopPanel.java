// Stand-in for the host platform's editor of a Run TestCase step: the properties the step hands to the test case
// it runs, in an editable table.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlRunTestCaseTestStep;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

import java.awt.BorderLayout;

public class WsdlRunTestCaseStepDesktopPanel extends ModelItemDesktopPanel<WsdlRunTestCaseTestStep> {
    private final PropertyHolderTable propertiesTable;

    public WsdlRunTestCaseStepDesktopPanel(WsdlRunTestCaseTestStep modelItem) {
        super(modelItem);
        propertiesTable = createPropertiesTable();
        add(propertiesTable, BorderLayout.CENTER);
    }

    protected PropertyHolderTable createPropertiesTable() {
        return new PropertyHolderTable(getModelItem());
    }

    @Override
    protected boolean release() {
        propertiesTable.release();
        return super.release();
    }
}
