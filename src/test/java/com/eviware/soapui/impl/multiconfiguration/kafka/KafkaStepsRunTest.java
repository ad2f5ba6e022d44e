/*
 * Runs the Kafka publish and subscribe steps of the shared fixture project against one real broker
 * on loopback, both from their editors and inside a test case run. One broker is started for the
 * whole class and closed after the last test. Before each test the two steps get a fresh topic and
 * the broker's address, and every later step is disabled so a run executes only publish then
 * subscribe. Tests press the editor's Swing buttons on the event thread and poll the editor's log
 * list until the step has finished. They check results through that log, a separate Kafka consumer
 * or producer, or the step's returned result.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.impl.multiconfiguration.panels.MultiConfigurationTestStepDesktopPanel;
import com.eviware.soapui.impl.multiconfiguration.panels.kafka.subscribe.KafkaSubscribePanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.support.log.JLogList;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.swing.JList;
import javax.swing.JTable;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Kafka views of the API Connection step against a real broker on this machine: publish and subscribe from the
 * step's editor, and both in a test case run with the subscribe step's assertions.
 */
class KafkaStepsRunTest extends ApiConnectionStepsProject {
    /**
     * Shared by every test. It is created once in startBroker and shut down, with its data folder
     * removed, in stopBroker.
     */
    private static LocalKafkaBroker broker;
    /**
     * A new topic for each test, so no test reads records left by another. The first test rewrites
     * it to the topic name after its path parameter is applied.
     */
    private String topic;
    /**
     * Step 0 of the fixture test case, reset by pointStepsAtTheBroker before each test.
     */
    private KafkaPublisherStep publish;
    /**
     * Step 1 of the fixture test case. A test case run executes it right after the publish step.
     */
    private KafkaSubscriberStep subscribe;

    @BeforeAll
    static void startBroker() throws Exception {
        broker = new LocalKafkaBroker();
    }

    @AfterAll
    static void stopBroker() throws Exception {
        broker.close();
    }

    @BeforeEach
    void pointStepsAtTheBroker() {
        // The random suffix gives a topic that does not exist yet. The broker then creates it with
        // one partition, so the first message lands at partition 0, offset 0, as the first test
        // asserts.
        topic = "orders." + UUID.randomUUID();
        publish = (KafkaPublisherStep) testCase.getTestStepAt(0);
        subscribe = (KafkaSubscriberStep) testCase.getTestStepAt(1);
        // Only the publish step's channel address is set here. The subscribe tests expect the
        // subscribe step's log and results to name this same topic.
        publish.getOperation().getChannel().getConfig().setAddress(topic);
        publish.setEndpoint(broker.getBootstrapServers());
        subscribe.setEndpoint(broker.getBootstrapServers());
        // Disabling every step from index 2 on keeps a test case run to exactly two results, which
        // the test case assertions count on.
        for (int index = 2; index < testCase.getTestStepCount(); index++) {
            testCase.getTestStepAt(index).setDisabled(true);
        }
    }

    @Test
    void theEditorPublishesTheComposedMessageWithItsKeyAndHeadersToTheChannelsTopic() throws Exception {
        publish.getOperation().getChannel().getConfig().setAddress(topic.replace("orders.", "orders.{region}."));
        // The ${orderId} expression is filled from the project property set next, so the record
        // value is expected to be {"id": 7}.
        publish.setMessageContent("{\"id\": ${orderId}}");
        project.addProperty("orderId").setValue("7");
        MultiConfigurationTestStepDesktopPanel editor = openEditor(publish, MultiConfigurationTestStepDesktopPanel.class);
        JTable parameters = ReadyApiTestApp.findComponents(editor, JTable.class).get(0);
        ReadyApiTestApp.onEdt(() -> {
            // Adds three rows. Row 0 becomes the record key "order-7". Row 1 keeps the default
            // type and becomes header source=shop. Row 2 becomes path parameter region=eu.
            for (int row = 0; row < 3; row++) {
                ReadyApiTestApp.findButton(editor, "Add new parameter").doClick();
            }
            parameters.setValueAt("order-7", 0, 1);
            parameters.setValueAt(KafkaParameterType.KEY, 0, 2);
            parameters.setValueAt("source", 1, 0);
            parameters.setValueAt("shop", 1, 1);
            parameters.setValueAt("region", 2, 0);
            parameters.setValueAt("eu", 2, 1);
            parameters.setValueAt(KafkaParameterType.PATH, 2, 2);
        });
        topic = topic.replace("orders.", "orders.eu.");
        // The table edit must reach the step's stored config, where the key type is kept as the
        // string "key".
        assertEquals("key", publish.getKafkaStepConfig().getParameters().getParameterArray(0).getType());

        ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(editor, "Connect").doClick());
        // The log gets one line once the publish has finished.
        waitUntil(() -> logLines(editor).size() == 1);
        assertTrue(logLines(editor).get(0).endsWith("Published to [" + topic + "], partition 0, offset 0"),
                logLines(editor).toString());

        // A separate consumer reads the topic from its start, so the check does not depend on the
        // step's own log.
        ConsumerRecord<String, String> record = readAll().get(0);
        assertEquals("order-7", record.key());
        assertEquals("{\"id\": 7}", record.value());
        assertEquals("shop", new String(record.headers().lastHeader("source").value(), StandardCharsets.UTF_8));
    }

    @Test
    void theEditorShowsMessagesAsTheyArriveUntilTheStepIsIdle() throws Exception {
        // With a 3-second idle limit, the listen ends once no message has arrived for 3 seconds.
        // That end is what writes the single log line waited for below.
        subscribe.getConnectionSettings().setMaxIdleTime(3);
        MultiConfigurationTestStepDesktopPanel editor = openEditor(subscribe, MultiConfigurationTestStepDesktopPanel.class);
        KafkaSubscribePanel panel = ReadyApiTestApp.findComponents(editor, KafkaSubscribePanel.class).get(0);
        JList<?> messages = ReadyApiTestApp.findComponents(panel, JList.class).get(0);
        ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(editor, "Connect").doClick());

        try (KafkaProducer<String, String> producer = producer()) {
            // The step listens from the moment it joins the topic: publish until it has heard one.
            for (int i = 0; i < 60 && ReadyApiTestApp.onEdt(() -> messages.getModel().getSize()) == 0; i++) {
                producer.send(new ProducerRecord<>(topic, "{\"state\": \"paid\"}")).get();
                Thread.sleep(500);
            }
            // The step must still be listening after showing its first message, or the "open"
            // message could not be received.
            assertTrue(subscribe.isTestStepExecuting());
            // Sent last, so it is expected to be the final element of the list.
            producer.send(new ProducerRecord<>(topic, "{\"state\": \"open\"}")).get();
        }
        waitUntil(() -> logLines(editor).size() == 1);
        List<Object> shown = ReadyApiTestApp.onEdt(() -> {
            List<Object> elements = new ArrayList<>();
            for (int i = 0; i < messages.getModel().getSize(); i++) {
                elements.add(messages.getModel().getElementAt(i));
            }
            return elements;
        });
        assertEquals("{\"state\": \"open\"}", shown.get(shown.size() - 1));
        // Several "paid" copies may reach the list before the loop sees the first one. Every
        // element but the last must therefore be "paid", in any count.
        assertEquals(List.of("{\"state\": \"paid\"}"), shown.subList(0, shown.size() - 1).stream().distinct().toList());
        // The count in the log must equal the number of elements the list shows.
        assertTrue(logLines(editor).get(0).endsWith("Received " + shown.size() + " message(s) from [" + topic + "]"));
    }

    @Test
    void aTestCasePublishesThenTheSubscribeStepChecksEachMessageWithItsAssertions() throws Exception {
        // auto.offset.reset=earliest lets the subscribe step read a message the publish step sent
        // before the consumer joined the topic.
        subscribe.getConnectionSettings().getOrCreateConnectionProperties(false).addNewProperty();
        subscribe.getConnectionSettings().getSubscribeConnectionProperties().getPropertyArray(0)
                .setName(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG);
        subscribe.getConnectionSettings().getSubscribeConnectionProperties().getPropertyArray(0).setValue("earliest");
        subscribe.getConnectionSettings().setMaxIdleTime(2);
        // The assertion expects the state field of each received message to be "paid".
        XPathContainsAssertion paid = (XPathContainsAssertion) subscribe.addAssertion("XPath Match");
        paid.setPath("/Response/state");
        paid.setExpectedContent("paid");

        publish.setMessageContent("{\"state\": \"paid\"}");
        List<TestStepResult> results = testCase.run(new StringToObjectMap(), false).getResults();
        // Both steps succeed on the first run: one message is received and it passes the
        // assertion.
        assertEquals(List.of(TestStepStatus.OK, TestStepStatus.OK), results.stream().map(TestStepResult::getStatus).toList());
        assertEquals("Received 1 message(s) from [" + topic + "]", results.get(1).getMessages()[0]);

        // The second run publishes "open". The subscribe step then holds two messages, the earlier
        // "paid" one and this one, and only message 2 fails. 18 is the length of "Message 2
        // failed: ".
        publish.setMessageContent("{\"state\": \"open\"}");
        results = testCase.run(new StringToObjectMap(), false).getResults();
        assertEquals(TestStepStatus.FAILED, results.get(1).getStatus());
        assertEquals("Message 2 failed: ", results.get(1).getMessages()[1].substring(0, 18));
        assertEquals(2, subscribe.getCurrentMessages().size());

        // In the editor, selecting the assertion shows only the message that failed it, until Clear.
        MultiConfigurationTestStepDesktopPanel editor = openEditor(subscribe, MultiConfigurationTestStepDesktopPanel.class);
        JList<?> messages = ReadyApiTestApp.findComponents(
                ReadyApiTestApp.findComponents(editor, KafkaSubscribePanel.class).get(0), JList.class).get(0);
        // The reopened editor first shows both messages kept by the step.
        waitUntil(() -> ReadyApiTestApp.onEdt(() -> messages.getModel().getSize()) == 2);
        ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(editor, AssertionsPanel.class).get(0)
                .getAssertionList().setSelectedIndex(0));
        waitUntil(() -> ReadyApiTestApp.onEdt(() -> messages.getModel().getSize()) == 1);
        assertEquals("{\"state\": \"open\"}", ReadyApiTestApp.onEdt(() -> messages.getModel().getElementAt(0)));
        ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(editor, "Clear").doClick());
        waitUntil(() -> ReadyApiTestApp.onEdt(() -> messages.getModel().getSize()) == 2);
    }

    @Test
    void aRunFailsWithItsReasonOrEndsWhenCanceled() throws Exception {
        // The JSON via Avro type fails without a registry. The type is set back to json so the
        // next checks fail only for their own reason.
        publish.setMessageType("jsonViaAvro");
        assertTrue(message(runAlone(publish)).startsWith("Publishing failed: JSON via Avro needs a schema registry"));
        publish.setMessageType("json");

        // An endpoint without a port must fail the run. Either of the two listed messages is
        // accepted.
        publish.setEndpoint("broker-without-port");
        // The program's own check of the endpoint runs unless skipped (readyapi.skip.endpoints.checks), else the
        // client's.
        assertTrue(List.of("Publishing failed: Invalid url in bootstrap.servers: broker-without-port",
                "Publishing failed: An incorrect endpoint is specified for the request [Publish]")
                .contains(message(runAlone(publish))));

        // An operation id that matches no operation must fail before anything is sent.
        publish.setOperationId("deleted-operation");
        assertEquals("Publishing failed: The step [Publish] refers to no Kafka operation of its project",
                message(runAlone(publish)));

        // The subscribe run blocks until it ends, so it runs on another thread while this one
        // cancels it.
        CompletableFuture<TestStepResult> listening = CompletableFuture.supplyAsync(() -> runAlone(subscribe));
        // Waits until the step is listening, then gives it half a second more, so the cancel stops
        // a listen that is already running.
        waitUntil(subscribe::isTestStepExecuting);
        Thread.sleep(500);
        assertTrue(subscribe.cancel());
        assertEquals(TestStepStatus.CANCELED, listening.get().getStatus());
        assertTrue(!subscribe.isTestStepExecuting());
    }

    @Test
    void withAnyCloseConditionTheFirstLimitEndsTheRunWithAllTheLast() throws Exception {
        // One message is on the topic before the step joins. With earliest it is read at once.
        try (KafkaProducer<String, String> producer = producer()) {
            producer.send(new ProducerRecord<>(topic, "{}")).get();
        }
        KafkaCommonStep.KafkaCommonConnectionSettingsImpl settings = subscribe.getConnectionSettings();
        settings.getOrCreateConnectionProperties(false).addNewProperty().setName(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG);
        settings.getSubscribeConnectionProperties().getPropertyArray(0).setValue("earliest");
        // With the default close condition, reaching one message ends the run at once, well before
        // the 30-second bound asserted below.
        settings.setMaxMessagesReceived(1);
        TestStepResult any = runAlone(subscribe);
        assertEquals(TestStepStatus.OK, any.getStatus());
        assertTrue(any.getTimeTaken() < 30_000, String.valueOf(any.getTimeTaken()));

        // With ALL, the run ends only when every limit is met. The one message and 1 second of
        // idle come early, but the 3-second run time holds the run open, so it takes at least 3000
        // ms.
        settings.setCloseConditionType(KafkaSubscribeConnectionSettings.CloseConditionType.ALL);
        settings.setMaxIdleTime(1);
        settings.setMaxRunTime(3);
        TestStepResult all = runAlone(subscribe);
        assertEquals(List.of(1, TestStepStatus.OK), List.of(subscribe.getCurrentMessages().size(), all.getStatus()));
        assertTrue(all.getTimeTaken() >= 3000, String.valueOf(all.getTimeTaken()));
    }

    /**
     * Runs one step outside a test case run. A fresh mock runner for the fixture test case and a
     * mock context for the step are used, and the returned result is the step's own.
     */
    private TestStepResult runAlone(KafkaCommonStep step) {
        MockTestRunner runner = new MockTestRunner(testCase);
        return step.run(runner, new MockTestRunContext(runner, step));
    }

    /**
     * Requires a failed result, showing all its messages if it is not, and returns the first
     * message, which holds the reason.
     */
    private static String message(TestStepResult result) {
        assertEquals(TestStepStatus.FAILED, result.getStatus(), Arrays.toString(result.getMessages()));
        return result.getMessages()[0];
    }

    /**
     * Uses a new group id on each call so no committed offsets apply, and reads from the start of
     * the topic. It polls up to 50 times for 200 ms each (about 10 s) until at least one record
     * arrives. The list can come back empty, and then the caller's get(0) throws.
     */
    private List<ConsumerRecord<String, String>> readAll() {
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(Map.of(
                ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, broker.getBootstrapServers(),
                ConsumerConfig.GROUP_ID_CONFIG, "reader-" + UUID.randomUUID(),
                ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest"), new StringDeserializer(), new StringDeserializer())) {
            consumer.subscribe(List.of(topic));
            List<ConsumerRecord<String, String>> records = new ArrayList<>();
            for (int i = 0; i < 50 && records.isEmpty(); i++) {
                consumer.poll(Duration.ofMillis(200)).forEach(records::add);
            }
            return records;
        }
    }

    /**
     * A plain string producer on the shared broker. The callers close it with try-with-resources.
     */
    private static KafkaProducer<String, String> producer() {
        return new KafkaProducer<>(Map.of("bootstrap.servers", broker.getBootstrapServers()), new StringSerializer(),
                new StringSerializer());
    }

    /**
     * The editor's log is a JList inside its JLogList. Its model is copied to strings on the event
     * thread, so callers can poll the line count and compare text.
     */
    private static List<String> logLines(MultiConfigurationTestStepDesktopPanel editor) {
        JList<?> log = ReadyApiTestApp.findComponents(ReadyApiTestApp.findComponents(editor, JLogList.class).get(0),
                JList.class).get(0);
        return ReadyApiTestApp.onEdt(() -> {
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < log.getModel().getSize(); i++) {
                lines.add(String.valueOf(log.getModel().getElementAt(i)));
            }
            return lines;
        });
    }
}
