/*
 * Tests the message editing panel on a Kafka publish step and on a REST step, and the REST
 * response panel. Each Swing call runs on the event thread. The tests then read the step's own
 * state to show that edits in the panel reach the step. The response panel is fed hand-built 404
 * responses. The tests check its header rows and how the body text is shown for JSON, blank,
 * invalid and plain text bodies.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.config.KafkaPublishStepConfig;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublisherStep;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestResponsePanel;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.submit.transports.http.SinglePartHttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ApiConnectionMessagePanelsTest extends ApiConnectionStepsProject {
    @Test
    void aPublishedMessageAndItsParametersAreEditedInTheStep() {
        // Step 0 of the fixture is the Kafka publish step.
        KafkaPublisherStep step = (KafkaPublisherStep) testCase.getTestStepAt(0);
        step.setMessageContent("{\"sku\":\"A1\"}");
        PublishMessagePanel panel = ReadyApiTestApp.onEdt(() -> new PublishMessagePanel(step));
        RSyntaxTextArea area = ReadyApiTestApp.findComponents(panel, RSyntaxTextArea.class).get(0);
        JTable table = ReadyApiTestApp.findComponents(panel, JTable.class).get(0);
        assertEquals("{\"sku\":\"A1\"}", ReadyApiTestApp.onEdt(() -> area.getText()));

        // Valid JSON is reformatted and written back to the step.
        ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(panel, "Beautify").doClick());
        assertEquals("{\n  \"sku\" : \"A1\"\n}", step.getMessageContent());
        // Setting the text reaches the step. Beautify then leaves text that is not JSON as it is.
        ReadyApiTestApp.onEdt(() -> area.setText("not json"));
        ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(panel, "Beautify").doClick());
        assertEquals("not json", step.getMessageContent());

        ReadyApiTestApp.onEdt(() -> {
            // A new parameter row is expected to default to the header type, which the next
            // assertion checks as "header".
            new AddParameterAction(table).actionPerformed(null);
            table.setValueAt("trace", 0, 0);
            table.setValueAt("t-1", 0, 1);
        });
        KafkaPublishStepConfig config = step.getKafkaStepConfig();
        assertEquals("trace=t-1 header", config.getParameters().getParameterArray(0).getName() + "="
                + config.getParameters().getParameterArray(0).getValue() + " " + config.getParameters()
                .getParameterArray(0).getType());
        // After release, the panel no longer writes to the step, so the step keeps "not json".
        ReadyApiTestApp.onEdt(panel::release);
        ReadyApiTestApp.onEdt(() -> area.setText("{}"));
        assertEquals("not json", step.getMessageContent());
    }

    @Test
    void aRestRequestsParametersAreItsOwn() {
        // Step 2 of the fixture is a REST step. Its parameters are kept in its own form, read
        // through getParametersRepresentation.
        RestMultiConfigurationTestStep step = (RestMultiConfigurationTestStep) testCase.getTestStepAt(2);
        PublishMessagePanel panel = ReadyApiTestApp.onEdt(() -> new PublishMessagePanel(step));
        JTable table = ReadyApiTestApp.findComponents(panel, JTable.class).get(0);
        ReadyApiTestApp.onEdt(() -> {
            new AddParameterAction(table).actionPerformed(null);
            table.setValueAt("page", 0, 0);
            table.setValueAt("2", 0, 1);
        });
        assertEquals("page=2", step.getParametersRepresentation());
        // With no row selected, Remove changes nothing.
        ReadyApiTestApp.onEdt(() -> new RemoveParameterAction(table).actionPerformed(null));
        assertEquals("page=2", step.getParametersRepresentation());
        ReadyApiTestApp.onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            new RemoveParameterAction(table).actionPerformed(null);
        });
        assertEquals("", step.getParametersRepresentation());
        // Removing the only parameter empties the step's parameters, while the table is expected
        // to keep one row.
        assertEquals(1, table.getRowCount());
    }

    @Test
    void aResponseShowsItsStatusEachHeaderValueAndItsBody() {
        // Set-Cookie is added twice so the panel must show each value on its own row.
        StringToStringsMap headers = new StringToStringsMap();
        headers.add("Content-Type", "application/json");
        headers.add("Set-Cookie", "a=1");
        headers.add("Set-Cookie", "b=2");
        RestResponsePanel panel = ReadyApiTestApp.onEdt(() -> new RestResponsePanel(response(headers, "[1,2]"),
                MessageType.JSON));
        JTable table = ReadyApiTestApp.findComponents(panel, JTable.class).get(0);
        RSyntaxTextArea area = ReadyApiTestApp.findComponents(panel, RSyntaxTextArea.class).get(0);
        // The status code comes first, then one row for each header value in the order added.
        assertEquals(List.of("Status Code=404", "Content-Type=application/json", "Set-Cookie=a=1", "Set-Cookie=b=2"),
                ReadyApiTestApp.onEdt(() -> rows(table)));
        // JSON bodies are shown pretty-printed.
        assertEquals("[ 1, 2 ]", ReadyApiTestApp.onEdt(() -> area.getText()));

        // A blank body and a body that is not valid JSON each show a fixed message instead of the
        // text.
        ReadyApiTestApp.onEdt(() -> panel.setResponse(response(headers, "  ")));
        assertEquals("<Empty JSON content>", ReadyApiTestApp.onEdt(() -> area.getText()));
        ReadyApiTestApp.onEdt(() -> panel.setResponse(response(headers, "{\"open\":")));
        assertEquals("The content you are trying to view is not valid JSON.", ReadyApiTestApp.onEdt(() -> area.getText()));
        StringToStringsMap text = new StringToStringsMap();
        text.add("Content-Type", "text/plain");
        // With a text/plain type the body is shown unchanged, and the header rows are rebuilt from
        // the new response.
        ReadyApiTestApp.onEdt(() -> panel.setResponse(response(text, "{\"a\":1}")));
        assertEquals("{\"a\":1}", ReadyApiTestApp.onEdt(() -> area.getText()));
        assertEquals(List.of("Status Code=404", "Content-Type=text/plain"), ReadyApiTestApp.onEdt(() -> rows(table)));
    }

    private static SinglePartHttpResponse response(StringToStringsMap headers, String body) {
        // Builds a 404 response with the given headers and body, so each panel check only varies
        // those two.
        return new SinglePartHttpResponse("HTTP/1.1 404 Not Found", 404, headers, body, 3, "");
    }

    /**
     * Joins each row's first two cells as "name=value" for comparing with a list.
     */
    private static List<String> rows(JTable table) {
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            rows.add(table.getValueAt(row, 0) + "=" + table.getValueAt(row, 1));
        }
        return rows;
    }
}
