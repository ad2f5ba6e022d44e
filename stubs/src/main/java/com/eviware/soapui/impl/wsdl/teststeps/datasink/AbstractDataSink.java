// Stand-in for the host platform's base data sink: keeps its config element and the step it belongs to.
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.teststeps.AbstractDataStepPart;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;

public abstract class AbstractDataSink extends AbstractDataStepPart<WsdlDataSinkTestStep> implements DataSink {
    protected AbstractDataSink(String type, String description) {
        super(type, description);
    }

    public WsdlDataSinkTestStep getDataSinkStep() {
        return getStep();
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
    }

    /**
     * Keeps the settings in the step's config when the project is saved.
     */
    @Override
    public void beforeSave() {
        saveConfig();
    }
}
