// Stand-in for the host platform's Kafka subscribe test step, which receives several messages in one run; the
// stand-in receives nothing.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepWithProperties;

public class KafkaSubscriberStep extends WsdlTestStepWithProperties {
    public KafkaSubscriberStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
    }
}
