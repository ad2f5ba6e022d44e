// Stand-in for the host platform's API Connection step in a Kafka view: it refers to a message-driven operation
// of its project by id.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public abstract class KafkaCommonStep extends ProMultiConfigurationTestStep {
    protected KafkaCommonStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
    }

    public abstract KafkaStepConfig getKafkaStepConfig();

    /**
     * Whether the operation is of the kind this step sends or receives.
     */
    public abstract boolean acceptsOperation(BaseMessageDrivenOperation<?> operation);

    public String getOperationId() {
        return getKafkaStepConfig().getOperationId();
    }

    public void setOperationId(String operationId) {
        getKafkaStepConfig().setOperationId(operationId);
    }

    /**
     * The operation of the project with the step's operation id; null when there is none.
     */
    public BaseMessageDrivenOperation<?> getOperation() {
        return KafkaTestStepConverter.getOperations(this).stream()
                .filter(operation -> operation.getId().equals(getOperationId()))
                .findFirst().orElse(null);
    }
}
