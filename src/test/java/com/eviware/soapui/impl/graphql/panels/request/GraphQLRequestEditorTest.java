/*
 * Exercises GraphQL requests and test steps through the running desktop, against a real GraphQL
 * endpoint started for each test. Before each test, a JDK HttpServer on a free local port runs
 * queries with graphql-java against a small schema whose book field always answers with the title
 * Dune. The schema is then imported into a fresh project as a GraphQLService that points at that
 * server. After each test the project is removed and the server stopped. The tests open desktop
 * panels for requests or steps and drive their Swing controls on the event thread. They send
 * through the panels' run actions, then poll for a response before asserting on it.
 */
package com.eviware.soapui.impl.graphql.panels.request;

import com.eviware.soapui.config.EnvironmentConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.graphql.actions.AddGraphQLRequestToTestCaseAction;
import com.eviware.soapui.impl.graphql.support.GraphQLImporter;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.views.content.GraphQLRequestContentView;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.GraphQLTestRequestTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.actions.AddAssertionAction;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.views.xml.form2.support.GraphQLQueryComponentValidationError;
import com.eviware.soapui.support.log.JLogList;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;

import graphql.ExecutionInput;
import graphql.GraphQL;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.awt.event.MouseEvent;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GraphQLRequestEditorTest {
    /**
     * Only Query.book gets a data fetcher below. Mutation.addBook is declared so that the import
     * yields the Mutation group that request("Mutation") reads.
     */
    private static final String SCHEMA = """
            type Query { book(id: ID!): Book }
            type Mutation { addBook(title: String!): Book }
            type Book { id: ID! title: String }
            """;
    private static final ObjectMapper JSON = new ObjectMapper();

    private HttpServer server;
    private WsdlProject project;
    private GraphQLService service;
    /**
     * The server's handler thread writes this and the test thread reads it, so it is volatile to
     * make the latest request's header visible.
     */
    private volatile String tryHeader;

    /**
     * A GraphQL endpoint on this machine that answers POSTed and GET queries from the schema with one book.
     */
    @BeforeEach
    void startServerAndImportApi(@TempDir Path dir) throws Exception {
        // Every book lookup returns the requested id with the fixed title Dune, which the response
        // assertions rely on.
        GraphQL graphQL = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(SCHEMA),
                RuntimeWiring.newRuntimeWiring().type("Query", type -> type.dataFetcher("book",
                        env -> Map.of("id", env.getArgument("id"), "title", "Dune"))).build())).build();
        // Port 0 lets the system pick a free port, read back later with getAddress().getPort(). A
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/graphql", exchange -> {
            // POST bodies are parsed as JSON. For GET the raw query string is used: substring(6)
            // drops the six characters of query= before URL-decoding. So the query must be the
            // first and only parameter.
            JsonNode body = exchange.getRequestMethod().equals("POST")
                    ? JSON.readTree(exchange.getRequestBody()) : JSON.createObjectNode().put("query",
                    java.net.URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring(6), StandardCharsets.UTF_8));
            ExecutionInput.Builder input = ExecutionInput.newExecutionInput(body.path("query").asText());
            // Variables are passed only when the body carries them, as the mutation test's request
            // does.
            if (body.has("variables")) {
                input.variables(JSON.convertValue(body.get("variables"), Map.class));
            }
            // Records the X-Try header of the latest request, or null when it is absent.
            tryHeader = exchange.getRequestHeaders().getFirst("X-Try");
            // toSpecification gives the standard map of data and errors, which is serialized as
            // the response body.
            byte[] answer = JSON.writeValueAsBytes(graphQL.execute(input).toSpecification());
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is the exact byte count of the answer written next.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        ReadyApiTestApp.app();
        Path schemaFile = Files.writeString(dir.resolve("library.graphqls"), SCHEMA);
        // nanoTime keeps project names distinct from test to test.
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().createProject("Library " + System.nanoTime());
        GraphQLImporter importer = new GraphQLImporter(project);
        // The endpoint points at this test's server, so requests sent from the panels reach the
        // handler above.
        service = (GraphQLService) importer.importDefinition(importer.newParams(schemaFile.toString())
                .withEndpoint("http://127.0.0.1:" + server.getAddress().getPort() + "/graphql"));
    }

    @AfterEach
    void stop() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
        server.stop(0);
    }

    /**
     * Returns the first request of the first operation in the named group, as created by the
     * import.
     */
    private GraphQLRequest<?> request(String group) {
        return (GraphQLRequest<?>) service.getOperationByName(group).getOperationAt(0).getRequestAt(0);
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, and returns either way. Callers then
     * fail on a null response if none came.
     */
    private static void waitForResponse(AbstractHttpRequestInterface<?> request) throws InterruptedException {
        for (int i = 0; i < 100 && request.getResponse() == null; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    void requestEditorValidatesTheQueryAndSendsIt() throws Exception {
        GraphQLRequest<?> request = request("Query");
        ReadyApiTestApp.select(request);
        GraphQLRequestDesktopPanel panel = assertInstanceOf(GraphQLRequestDesktopPanel.class,
                ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(request)));
        GraphQLRequestContentView view = ReadyApiTestApp.onEdt(
                () -> assertInstanceOf(GraphQLRequestContentView.class, panel.getRequestEditor().getView("GraphQL")));
        RSyntaxTextArea query = ReadyApiTestApp.onEdt(
                () -> ReadyApiTestApp.findComponents(view.getComponent(), RSyntaxTextArea.class).get(0));
        JList<?> errors = ReadyApiTestApp.onEdt(
                () -> ReadyApiTestApp.findComponents(view.getComponent(), JList.class).get(0));

        ReadyApiTestApp.onEdt(() -> {
            // isbn is not a field of Book, so Validate reports one error that names it.
            query.setText("query { book(id: 1) { title isbn } }");
            ReadyApiTestApp.findButton(view.getComponent(), "Validate").doClick();
            assertEquals(1, errors.getModel().getSize());
            assertTrue(errors.getModel().getElementAt(0).toString().contains("isbn"));
            // Without the closing brace the text ends at column 29, so the parser reports the end
            // of input as the offending token at column 30.
            query.setText("query { book(id: 1) { title }");
            ReadyApiTestApp.findButton(view.getComponent(), "Validate").doClick();
            GraphQLQueryComponentValidationError syntaxError = assertInstanceOf(
                    GraphQLQueryComponentValidationError.class, errors.getModel().getElementAt(0));
            assertEquals("Query: Invalid syntax with offending token '<EOF>' at line 1 column 30", syntaxError.toString());
            query.setText("query { book(id: 1) { title } }");
        });
        // A valid query makes Validate show a modal information dialog. So the click runs from
        // another thread, while this thread closes the dialog and reads its message.
        new Thread(() -> ReadyApiTestApp.onEdt(
                () -> ReadyApiTestApp.findButton(view.getComponent(), "Validate").doClick())).start();
        assertEquals("Validation OK", ReadyApiTestApp.closeMessageDialog("Information"));
        assertEquals(0, errors.getModel().getSize());

        // The header starts with an empty value so that the headers table has a row to edit.
        StringToStringsMap headers = new StringToStringsMap();
        headers.add("X-Try", "");
        request.setRequestHeaders(headers);
        ReadyApiTestApp.onEdt(() -> {
            SBTable table = ((HttpHeadersInspector) panel.getRequestEditor().getInspector("HTTP Headers")).getHeadersTable();
            // Editing the value cell and stopping the edit writes "on" into the request, which the
            // server later records in tryHeader.
            assertTrue(table.editCellAt(0, 1));
            ((JTextField) table.getEditorComponent()).setText("on");
            table.getCellEditor().stopCellEditing();
            // The method selector is found by its accessible name among the panel's combo boxes.
            JComboBox<?> method = ReadyApiTestApp.findComponents(panel, JComboBox.class).stream()
                    .filter(combo -> "MethodComboBox".equals(combo.getAccessibleContext().getAccessibleName()))
                    .findFirst().orElseThrow();
            // With GET the query travels URL-encoded in the query string, as the assertion below
            // shows.
            method.setSelectedItem(RestRequestInterface.HttpMethod.GET);
            panel.getRunAction().actionPerformed(null);
        });
        waitForResponse(request);
        assertEquals("{\"data\":{\"book\":{\"title\":\"Dune\"}}}", request.getResponse().getContentAsString());
        // The query is form-encoded: spaces become + and the opening brace becomes %7B.
        assertTrue(request.getResponse().getRequestContent().startsWith("GET http://127.0.0.1:"
                + server.getAddress().getPort() + "/graphql?query=query+%7B+book"));
        assertEquals("on", tryHeader);
    }

    @Test
    void mutationRequestIsPostedAndItsStepSendsItsOwnCopy() throws Exception {
        GraphQLRequest<?> mutation = request("Mutation");
        // The Mutation group's request starts out as POST.
        assertEquals(RestRequestInterface.HttpMethod.POST, mutation.getMethod());
        mutation.setQuery("query ($id: ID!) { book(id: $id) { id title } }");
        // The variable refers to the project property bookId, which is expanded to 42 when the
        // request is sent.
        mutation.setVariables("{\"id\": \"${#Project#bookId}\"}");
        project.addProperty("bookId").setValue("42");
        var testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
        GraphQLTestRequestTestStep step = assertInstanceOf(GraphQLTestRequestTestStep.class,
                new AddGraphQLRequestToTestCaseAction().addRequest(testCase, mutation));
        assertEquals("graphqlMutation", step.getConfig().getType());
        // Changing the original afterwards must not reach the step. The response below still shows
        // the result of the book query.
        mutation.setQuery("changed afterwards");

        ReadyApiTestApp.select(step);
        GraphQLTestRequestTestStepDesktopPanel panel = assertInstanceOf(GraphQLTestRequestTestStepDesktopPanel.class,
                ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(step)));
        ReadyApiTestApp.onEdt(() -> panel.getRunAction().actionPerformed(null));
        waitForResponse(step.getTestRequest());
        // The id 42 shows that the property was expanded inside the variables.
        assertEquals("{\"data\":{\"book\":{\"id\":\"42\",\"title\":\"Dune\"}}}",
                step.getTestRequest().getResponse().getContentAsString());
        JLogList log = ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(panel, JLogList.class).get(0));
        // Waits up to five seconds for the step's log to get its first line.
        for (int i = 0; i < 100 && ReadyApiTestApp.onEdt(log::getLineCount) == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, ReadyApiTestApp.onEdt(log::getLineCount));
        // Only the step's copy was sent, so the original request has no response.
        assertNull(mutation.getResponse());
    }

    @Test
    void aStepsEditorTakesTheActiveEnvironmentsEndpointAndSendsThere() throws Exception {
        WsdlProjectPro pro = (WsdlProjectPro) project;
        String dev = "http://127.0.0.1:" + server.getAddress().getPort() + "/graphql";
        GraphQLTestRequestTestStep step = (GraphQLTestRequestTestStep) new AddGraphQLRequestToTestCaseAction()
                .addRequest(project.addNewTestSuite("Suite").addNewTestCase("Case"), request("Query"));
        // The step gets its own endpoint, which the active environment then overrides.
        step.getTestRequest().setEndpoint("http://own.library.example/graphql");
        EnvironmentConfig devEnvironment = environment("Dev", dev);
        ReadyApiTestApp.onEdt(() -> pro.setActiveEnvironment(pro.addEnvironment(devEnvironment)));

        ReadyApiTestApp.select(step);
        GraphQLTestRequestTestStepDesktopPanel panel = assertInstanceOf(GraphQLTestRequestTestStepDesktopPanel.class,
                ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(step)));
        // The endpoint field is found by its text being the Dev endpoint, so the panel shows the
        // environment's endpoint and not the step's own.
        JTextField endpoint = ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(panel, JTextField.class).stream()
                .filter(field -> dev.equals(field.getText())).findFirst().orElseThrow());
        // With an environment active, the endpoint field is disabled.
        assertFalse(ReadyApiTestApp.onEdt(() -> endpoint.isEnabled()));
        ReadyApiTestApp.onEdt(() -> panel.getRunAction().actionPerformed(null));
        waitForResponse(step.getTestRequest());
        // The sent request content names the Dev endpoint.
        assertTrue(step.getTestRequest().getResponse().getRequestContent().contains(dev));

        EnvironmentConfig qa = environment("QA", "http://qa.library.example");
        ReadyApiTestApp.onEdt(() -> pro.setActiveEnvironment(pro.addEnvironment(qa)));
        // Activating QA updates the text of the same field.
        assertEquals("http://qa.library.example", ReadyApiTestApp.onEdt(() -> endpoint.getText()));
    }

    @Test
    void aStepsAssertionsListShowsTheToolbarsNewAssertionAndItsStatusAfterSend() throws Exception {
        GraphQLTestRequestTestStep step = (GraphQLTestRequestTestStep) new AddGraphQLRequestToTestCaseAction()
                .addRequest(project.addNewTestSuite("Suite").addNewTestCase("Case"), request("Query"));
        ReadyApiTestApp.select(step);
        GraphQLTestRequestTestStepDesktopPanel panel = assertInstanceOf(GraphQLTestRequestTestStepDesktopPanel.class,
                ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(step)));
        JList<?> list = ReadyApiTestApp.onEdt(
                () -> ReadyApiTestApp.findComponents(panel, AssertionsPanel.class).get(0).getAssertionList());
        // The toolbar button is found by its action type and clicked with later, because it opens
        // a modal dialog.
        ReadyApiTestApp.later(() -> ReadyApiTestApp.findComponents(panel, AbstractButton.class).stream()
                .filter(button -> button.getAction() instanceof AddAssertionAction).findFirst().orElseThrow().doClick());
        JDialog dialog = ReadyApiTestApp.waitForDialog("Add Assertion");
        ReadyApiTestApp.onEdt(() -> {
            AssertionPanel card = ReadyApiTestApp.findComponents(dialog, AssertionPanel.class).stream()
                    .filter(found -> found.getName().equals("Response SLA")).findFirst().orElseThrow();
            // A MOUSE_CLICKED event with a click count of 2 makes this a double click on the
            // Response SLA card.
            card.dispatchEvent(new MouseEvent(card, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
        });
        // Add opens a configure dialog, so it is clicked with later and the next line answers that
        // dialog with 5000.
        ReadyApiTestApp.later(() -> ReadyApiTestApp.findButton(dialog, "Add").doClick());
        ReadyApiTestApp.answerOptionDialog("Configure Response SLA", "5000", JOptionPane.OK_OPTION);
        // Waits up to five seconds for the new assertion to appear in the list.
        for (int i = 0; i < 50 && ReadyApiTestApp.onEdt(() -> list.getModel().getSize()) == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, ReadyApiTestApp.onEdt(() -> list.getModel().getSize()));

        // The list redraws its rows when the response has been checked.
        AtomicInteger redraws = new AtomicInteger();
        // Counts intervalAdded events as redraws. The other two kinds of event are ignored.
        ReadyApiTestApp.onEdt(() -> list.getModel().addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent event) {
                redraws.incrementAndGet();
            }

            public void intervalRemoved(ListDataEvent event) {
            }

            public void contentsChanged(ListDataEvent event) {
            }
        }));
        ReadyApiTestApp.onEdt(() -> panel.getRunAction().actionPerformed(null));
        // Waits up to five seconds for the first counted event after the run.
        for (int i = 0; i < 100 && redraws.get() == 0; i++) {
            Thread.sleep(50);
        }
        // The local server answers within the 5000 ms limit, so the assertion's status is VALID.
        assertEquals(WsdlMessageAssertion.AssertionStatus.VALID,
                ((WsdlMessageAssertion) ReadyApiTestApp.onEdt(() -> list.getModel().getElementAt(0))).getStatus());
        assertTrue(redraws.get() > 0);
    }

    /**
     * Builds an environment config as an XML fragment that sets the endpoint of this test's
     * service, matched by its name and the GraphQL type. The name and endpoint are inserted
     * without escaping.
     */
    private EnvironmentConfig environment(String name, String endpoint) throws Exception {
        return EnvironmentConfig.Factory.parse("<xml-fragment xmlns:con=\"http://eviware.com/soapui/config\" name=\"" + name
                + "\"><con:service name=\"" + service.getName() + "\" type=\"GraphQL\"><con:endpoint>" + endpoint
                + "</con:endpoint></con:service></xml-fragment>");
    }
}
