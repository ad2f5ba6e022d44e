// Stand-in for the host platform's API Connection step that publishes to a Kafka channel.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaPublishStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSendOperation;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class KafkaPublisherStep extends KafkaCommonStep {
    public KafkaPublisherStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
    }

    @Override
    public KafkaPublishStepConfig getKafkaStepConfig() {
        return getStepConfig().getKafkaPublishStep();
    }

    @Override
    public boolean acceptsOperation(BaseMessageDrivenOperation<?> operation) {
        return operation instanceof MessageDrivenSendOperation;
    }
}
