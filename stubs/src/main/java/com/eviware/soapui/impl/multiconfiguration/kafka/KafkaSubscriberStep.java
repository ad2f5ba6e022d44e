// Stand-in for the host platform's API Connection step that receives from a Kafka channel: a run listens on the topic
// of its operation at the broker of its endpoint until its close conditions hold, and its assertions check each
// message received.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.config.KafkaSubscribeStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscribeConnectionSettings.CloseConditionType;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RequestStepAssertions;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;
import org.apache.kafka.common.serialization.StringDeserializer;

public class KafkaSubscriberStep extends KafkaCommonStep {
    private final List<ConsumerRecord<String, String>> received = new CopyOnWriteArrayList<>();
    private final Map<ConsumerRecord<String, String>, List<TestAssertion>> failedAssertions = new ConcurrentHashMap<>();
    private volatile boolean testStepExecuting;
    private volatile boolean canceled;
    private volatile KafkaConsumer<String, String> consumer;
    private RequestStepAssertions assertions;
    private ConsumerRecord<String, String> assertedMessage;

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
        return received.stream().map(ConsumerRecord::value).collect(Collectors.toList());
    }

    /**
     * The messages of the last run that failed the assertion.
     */
    public List<String> getMessagesFailing(TestAssertion assertion) {
        return received.stream().filter(message -> failedAssertions.getOrDefault(message, List.of()).contains(assertion))
                .map(ConsumerRecord::value).collect(Collectors.toList());
    }

    /**
     * Listens from the moment the consumer joins the topic (a consumer property may say otherwise, e.g.
     * auto.offset.reset=earliest) until the close conditions of the step's settings hold or the run is canceled;
     * then the step's assertions check each message received.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        received.clear();
        failedAssertions.clear();
        assertedMessage = null;
        canceled = false;
        testStepExecuting = true;
        try {
            checkTextType(getKafkaStepConfig().getMessageType());
            String topic = getTopic(context, List.of());
            Properties defaults = new Properties();
            defaults.put(ConsumerConfig.GROUP_ID_CONFIG, "api-connection-" + UUID.randomUUID());
            defaults.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "latest");
            defaults.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "false");
            KafkaSubscribeConnectionSettings settings = getConnectionSettings();
            try (KafkaConsumer<String, String> client = new KafkaConsumer<>(clientProperties(context, defaults),
                    new StringDeserializer(), new StringDeserializer())) {
                consumer = client;
                client.subscribe(List.of(topic));
                long start = System.currentTimeMillis();
                long lastMessage = start;
                while (!canceled && !isClosed(settings, start, lastMessage)) {
                    for (ConsumerRecord<String, String> record : client.poll(Duration.ofMillis(200))) {
                        received.add(record);
                        lastMessage = System.currentTimeMillis();
                    }
                }
            }
            if (canceled) {
                throw new WakeupException();
            }
            result.addMessage(String.format("Received %d message(s) from [%s]", received.size(), topic));
            List<String> failures = assertMessages();
            failures.forEach(result::addMessage);
            result.setStatus(failures.isEmpty() ? TestStepStatus.OK : TestStepStatus.FAILED);
        } catch (WakeupException e) {
            result.setStatus(TestStepStatus.CANCELED);
            result.addMessage("CANCELED");
        } catch (Exception e) {
            result.setStatus(TestStepStatus.FAILED);
            result.setError(rootCause(e));
            result.addMessage("Subscribing failed: " + rootCause(e).getMessage());
        } finally {
            consumer = null;
            testStepExecuting = false;
            result.stopTimer();
            notifyTestStepRun(result);
        }
        return result;
    }

    /**
     * With ANY the step stops when one limit is reached (seconds idle, seconds running, messages received), with ALL
     * when each is.
     */
    private boolean isClosed(KafkaSubscribeConnectionSettings settings, long start, long lastMessage) {
        long now = System.currentTimeMillis();
        boolean idle = now - lastMessage >= settings.getMaxIdleTime() * 1000L;
        boolean ran = now - start >= settings.getMaxRunTime() * 1000L;
        boolean full = received.size() >= settings.getMaxMessagesReceived();
        return settings.getCloseConditionType() == CloseConditionType.ALL ? idle && ran && full : idle || ran || full;
    }

    /**
     * Each message is checked by the assertions in turn; the assertions are left showing the first failing message
     * (else the last). One line per failing message.
     */
    private List<String> assertMessages() {
        List<String> failures = new ArrayList<>();
        ConsumerRecord<String, String> firstFailing = null;
        for (int index = 0; index < received.size(); index++) {
            assertedMessage = received.get(index);
            getStepAssertions().assertContent();
            if (getStepAssertions().getStatus() == WsdlMessageAssertion.AssertionStatus.FAILED) {
                firstFailing = firstFailing == null ? assertedMessage : firstFailing;
                failedAssertions.put(assertedMessage, getStepAssertions().getAssertionList().stream()
                        .filter(assertion -> assertion.getStatus() == WsdlMessageAssertion.AssertionStatus.FAILED)
                        .collect(Collectors.toList()));
                failures.add(String.format("Message %d failed: %s", index + 1, getAssertionList().stream()
                        .flatMap(assertion -> ((WsdlMessageAssertion) assertion).getErrors().stream())
                        .collect(Collectors.joining("; "))));
            }
        }
        if (firstFailing != null) {
            assertedMessage = firstFailing;
            getStepAssertions().assertContent();
        }
        return failures;
    }

    @Override
    public boolean cancel() {
        canceled = true;
        KafkaConsumer<String, String> client = consumer;
        if (client != null) {
            client.wakeup();
        }
        return true;
    }

    private RequestStepAssertions getStepAssertions() {
        if (assertions == null) {
            assertions = new RequestStepAssertions(this, this);
        }
        return assertions;
    }

    /**
     * The message the assertions check: the one being checked, else the last received; null before any.
     */
    @Override
    public String getAssertableContent() {
        ConsumerRecord<String, String> message = assertedMessage != null ? assertedMessage
                : received.isEmpty() ? null : received.get(received.size() - 1);
        return message == null ? null : message.value();
    }

    /**
     * The key and headers of that message as "name: value" lines.
     */
    @Override
    public String getAssertableMetadata() {
        ConsumerRecord<String, String> message = assertedMessage != null ? assertedMessage
                : received.isEmpty() ? null : received.get(received.size() - 1);
        if (message == null) {
            return null;
        }
        return StreamSupport.stream(message.headers().spliterator(), false)
                .map(header -> header.key() + ": "
                        + (header.value() == null ? "" : new String(header.value(), StandardCharsets.UTF_8)))
                .collect(Collectors.joining("\n", "key: " + message.key() + "\n", ""));
    }

    @Override
    public List<? extends TestAssertion> getAssertionList() {
        return getStepAssertions().getAssertionList();
    }

    @Override
    public TestAssertion addAssertion(String assertionLabel) {
        return getStepAssertions().addAssertion(assertionLabel);
    }

    @Override
    public void removeAssertion(TestAssertion assertion) {
        getStepAssertions().removeAssertion(assertion);
    }

    @Override
    public TestAssertion moveAssertion(int index, int offset) {
        return getStepAssertions().moveAssertion(index, offset);
    }
}
