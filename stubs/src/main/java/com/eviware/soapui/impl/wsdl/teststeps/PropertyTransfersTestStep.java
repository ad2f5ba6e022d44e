// Stand-in for the host platform's Property Transfer test step: its transfers, kept in its config, run in order.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.PropertyTransferConfig;
import com.eviware.soapui.config.PropertyTransfersStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.ArrayList;
import java.util.List;

public class PropertyTransfersTestStep extends WsdlTestStep {
    public static final String TYPE = "transfer";
    public static final String TRANSFERS_PROPERTY = PropertyTransfersTestStep.class.getName() + "@transfers";

    private final List<PropertyTransfer> transfers = new ArrayList<>();

    public PropertyTransfersTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
        for (PropertyTransferConfig transferConfig : getStepConfig().getTransfersList()) {
            transfers.add(new PropertyTransfer(this, transferConfig));
        }
    }

    public PropertyTransfersTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        this(testCase, config);
    }

    /**
     * Each transfer takes its element of the moved config.
     */
    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        for (int i = 0; i < transfers.size(); i++) {
            transfers.get(i).resetConfigOnMove(getStepConfig().getTransfersArray(i));
        }
    }

    private PropertyTransfersStepConfig getStepConfig() {
        return (PropertyTransfersStepConfig) typedConfig(PropertyTransfersStepConfig.type);
    }

    public int getTransferCount() {
        return transfers.size();
    }

    public PropertyTransfer getTransferAt(int index) {
        return transfers.get(index);
    }

    public List<PropertyTransfer> getTransferList() {
        return new ArrayList<>(transfers);
    }

    public PropertyTransfer getTransferByName(String name) {
        return transfers.stream().filter(transfer -> name.equals(transfer.getName())).findFirst().orElse(null);
    }

    public PropertyTransfer addTransfer(String name) {
        PropertyTransferConfig transferConfig = getStepConfig().addNewTransfers();
        transferConfig.setName(name);
        PropertyTransfer transfer = new PropertyTransfer(this, transferConfig);
        transfers.add(transfer);
        notifyPropertyChanged(TRANSFERS_PROPERTY, null, transfer);
        return transfer;
    }

    public void removeTransferAt(int index) {
        PropertyTransfer removed = transfers.remove(index);
        getStepConfig().removeTransfers(index);
        notifyPropertyChanged(TRANSFERS_PROPERTY, removed, null);
    }

    /**
     * Runs the enabled transfers in order; the step fails at the first transfer that can't be made.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        result.setStatus(TestStepResult.TestStepStatus.OK);
        for (PropertyTransfer transfer : transfers) {
            if (transfer.isDisabled()) {
                continue;
            }
            try {
                String value = transfer.transferProperties();
                result.addMessage("[" + transfer.getName() + "] transferred [" + value + "] to "
                        + transfer.getTargetStepName() + "." + transfer.getTargetPropertyName());
            } catch (PropertyTransfer.PropertyTransferException e) {
                result.addMessage("[" + transfer.getName() + "] " + e.getMessage());
                result.setError(e);
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                break;
            }
        }
        result.stopTimer();
        return result;
    }
}
