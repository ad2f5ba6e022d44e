// Stand-in for the host platform's API Connection step that receives from a Kafka channel.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaSubscribeStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KafkaSubscriberStep extends KafkaCommonStep {
    private final List<String> currentMessages = new CopyOnWriteArrayList<>();
    private volatile boolean testStepExecuting;

    public KafkaSubscriberStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
    }

    @Override
    public KafkaSubscribeStepConfig getKafkaStepConfig() {
        return getStepConfig().getKafkaSubscribeStep();
    }

    @Override
    public boolean acceptsOperation(BaseMessageDrivenOperation<?> operation) {
        return operation instanceof MessageDrivenReceiveOperation;
    }

    /**
     * Whether the step is listening now.
     */
    public boolean isTestStepExecuting() {
        return testStepExecuting;
    }

    /**
     * The messages received in the current or last run.
     */
    public List<String> getCurrentMessages() {
        return new ArrayList<>(currentMessages);
    }
}
