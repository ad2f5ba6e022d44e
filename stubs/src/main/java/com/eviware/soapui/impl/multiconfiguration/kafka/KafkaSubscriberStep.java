// Stand-in for the host platform's API Connection step that receives from a Kafka channel.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaSubscribeStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class KafkaSubscriberStep extends KafkaCommonStep {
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
}
