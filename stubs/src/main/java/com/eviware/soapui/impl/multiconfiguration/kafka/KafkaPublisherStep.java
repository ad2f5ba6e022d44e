// Stand-in for the host platform's API Connection step that publishes to a Kafka channel: a run sends the step's
// message, with its key and headers, to the topic of its operation at the broker of its endpoint.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaPublishStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSendOperation;
import com.eviware.soapui.impl.multiconfiguration.kafka.publish.KafkaPublishTools;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.serialization.StringSerializer;

public class KafkaPublisherStep extends KafkaCommonStep {
    /**
     * What the open editor hands a run in its context, in place of what the step's config holds.
     */
    static final String REQUEST_MESSAGE = "request-message";
    static final String REQUEST_PARAMETERS = "request-parameters";
    static final String MESSAGE_TYPE = "message-type";
    static final String KEY_TYPE = "key-type";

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

    /**
     * Sends the message and waits until the broker has it; an interrupt cancels the run.
     */
    @SuppressWarnings("unchecked")
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        KafkaProducer<String, String> producer = null;
        try {
            String message = context.hasProperty(REQUEST_MESSAGE) ? (String) context.getProperty(REQUEST_MESSAGE)
                    : getMessageContent();
            List<KafkaMetadataParameter> parameters = context.hasProperty(REQUEST_PARAMETERS)
                    ? (List<KafkaMetadataParameter>) context.getProperty(REQUEST_PARAMETERS)
                    : KafkaPublishTools.getMetadataParameters(getKafkaStepConfig());
            checkTextType(context.hasProperty(MESSAGE_TYPE) ? (String) context.getProperty(MESSAGE_TYPE)
                    : getKafkaStepConfig().getMessageType());
            String topic = getTopic(context, parameters);
            ProducerRecord<String, String> record = new ProducerRecord<>(topic,
                    PropertyExpander.expandProperties(context, message));
            for (KafkaMetadataParameter parameter : parameters) {
                String value = PropertyExpander.expandProperties(context, parameter.getValue());
                if (parameter.getType() == KafkaParameterType.KEY) {
                    checkTextType(context.hasProperty(KEY_TYPE) ? (String) context.getProperty(KEY_TYPE)
                            : getKafkaStepConfig().getKeyType());
                    record = new ProducerRecord<>(topic, null, value, record.value(), record.headers());
                } else if (parameter.getType() == KafkaParameterType.HEADER && !parameter.getName().isBlank()) {
                    record.headers().add(parameter.getName(), value.getBytes(StandardCharsets.UTF_8));
                }
            }
            Properties defaults = new Properties();
            defaults.put(ProducerConfig.MAX_BLOCK_MS_CONFIG, "15000");
            defaults.put(ProducerConfig.DELIVERY_TIMEOUT_MS_CONFIG, "30000");
            defaults.put(ProducerConfig.REQUEST_TIMEOUT_MS_CONFIG, "15000");
            producer = new KafkaProducer<>(clientProperties(context, defaults), new StringSerializer(),
                    new StringSerializer());
            RecordMetadata metadata = producer.send(record).get();
            result.addMessage(String.format("Published to [%s], partition %d, offset %d", metadata.topic(),
                    metadata.partition(), metadata.offset()));
            result.setStatus(TestStepStatus.OK);
        } catch (InterruptedException e) {
            result.setStatus(TestStepStatus.CANCELED);
            result.addMessage("CANCELED");
        } catch (Exception e) {
            Throwable error = rootCause(e);
            result.setStatus(TestStepStatus.FAILED);
            result.setError(error);
            result.addMessage("Publishing failed: " + error.getMessage());
        } finally {
            if (producer != null) {
                try {
                    producer.close(Duration.ofSeconds(5));
                } catch (RuntimeException e) {
                    // an interrupted close leaves the rest to the client's own threads
                }
            }
            result.stopTimer();
            notifyTestStepRun(result);
        }
        return result;
    }
}
