// Stand-in for the host platform's Data Source Loop step: while its data source step reads another row, the run
// goes back to the target step.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.DataSourceLoopStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.welvitro.ready.core.Logging;

/**
 * On each run, reads the next row of the named data source step and, while one comes, sends the
 * runner back to the named target step. The discard-results flag is only stored here, whereas the
 * platform's step drops the looped steps' results when it is set.
 */
public class WsdlDataSourceLoopTestStep extends WsdlTestStep {
    private DataSourceLoopStepConfig loopConfig;

    public WsdlDataSourceLoopTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
        if (config.getConfig() == null) {
            config.addNewConfig();
        }
        loopConfig = (DataSourceLoopStepConfig) config.getConfig().changeType(DataSourceLoopStepConfig.type);
    }

    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        loopConfig = (DataSourceLoopStepConfig) config.getConfig().changeType(DataSourceLoopStepConfig.type);
    }

    public String getDataSourceStep() {
        return loopConfig.getDataSourceStep();
    }

    public void setDataSourceStep(String dataSourceStep) {
        loopConfig.setDataSourceStep(dataSourceStep);
    }

    public String getTargetStep() {
        return loopConfig.getTargetStep();
    }

    public void setTargetStep(String targetStep) {
        loopConfig.setTargetStep(targetStep);
    }

    public boolean isDiscardResults() {
        return loopConfig.getDiscardResults();
    }

    public void setDiscardResults(boolean discardResults) {
        loopConfig.setDiscardResults(discardResults);
    }

    /**
     * Reads the next row of the data source step; when there is one the run goes on at the target step.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        WsdlTestStep dataSourceStep = getTestCase().getTestStepByName(getDataSourceStep());
        int targetIndex = getTestCase().getTestStepIndexByName(getTargetStep());
        if (!(dataSourceStep instanceof WsdlDataSourceTestStep dataSource) || targetIndex < 0) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.addMessage("The data source step or the target step is missing");
        } else {
            try {
                if (dataSource.next(testRunner, context)) {
                    testRunner.gotoStep(targetIndex);
                    result.addMessage("Going back to " + getTargetStep());
                } else {
                    result.addMessage("The data source has no more rows");
                }
                result.setStatus(TestStepResult.TestStepStatus.OK);
            } catch (Exception e) {
                Logging.logError(e);
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                result.setError(e);
            }
        }
        result.stopTimer();
        return result;
    }
}
