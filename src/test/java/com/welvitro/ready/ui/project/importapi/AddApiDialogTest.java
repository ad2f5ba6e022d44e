/*
 * These tests drive adding API definitions to a project from the APIs pane of its overview. They
 * cover the local-file tab for OpenAPI, GraphQL, gRPC and AsyncAPI files, the catalogue tab, the
 * create dialog and the select dialog. Some checks also call the importers and GrpcDefinition
 * directly. Setup starts the application, empties the credential storage and stores a single
 * account pointing at a catalogue object, then creates an empty project; teardown undoes all
 * three. Helpers open the Add API dialog through the pane's Add flyout and select a tab. Anything
 * that fills in later, such as the catalogue table, is polled.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.project.ApisModulePanel;
import com.welvitro.ready.ui.project.ProjectOverviewPanel;
import com.welvitro.ready.ui.project.definitions.Definition;
import com.welvitro.ready.ui.project.definitions.GrpcDefinition;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.DefaultVersionComboBoxModel;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.SwaggerHubTableColumns;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Spec;
import com.welvitro.readyapi.integrations.importers.swaggerhub.standin.SwaggerHubStandIn;
import com.welvitro.soapui.ui.components.filechooser.FileHintTextField;
import com.welvitro.swagger.OpenApiImporter;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AddApiDialogTest {
    /**
     * The definition has two paths. /pets has a GET with a query default of 20 and a POST with an
     * XML body. /pets/{petId} takes its path parameter through a path-level $ref, which the import
     * must resolve onto the resource.
     */
    private static final String OPENAPI = """
            openapi: 3.0.1
            info: {title: Pet Catalogue, version: 1.0.0}
            servers: [{url: 'http://localhost:9090/v1'}]
            paths:
              /pets:
                get:
                  operationId: listPets
                  parameters:
                    - {name: limit, in: query, schema: {type: integer, default: 20}}
                post:
                  operationId: addPet
                  requestBody: {content: {application/xml: {schema: {type: object}}}}
              /pets/{petId}:
                parameters:
                  - $ref: '#/components/parameters/petId'
                get: {operationId: getPet}
            components:
              parameters:
                petId: {name: petId, in: path, required: true, schema: {type: string}}
            """;

    @TempDir
    Path dir;
    private WsdlProject project;
    private SwaggerHubStandIn catalogue;
    private UUID account;

    @BeforeEach
    void openProject() throws Exception {
        // The application is started before the credential storage and the workspace are used.
        ReadyApiTestApp.app();
        // The dialog's SwaggerHub tab lists the catalogue of the stored account as it opens.
        catalogue = new SwaggerHubStandIn("import-key");
        SwaggerHubCredentialsStorage storage = SwaggerHubCredentialsStorage.instance();
        // The ids are copied into a new list first, so deleting credentials does not change the
        // list being iterated. This leaves the new account as the only one stored.
        new ArrayList<>(storage.getCredentialsIdList()).forEach(storage::deleteCredentials);
        // The returned id is kept so that teardown can delete exactly this account.
        account = storage.addCredentials(
                new SwaggerHubCredentials(catalogue.getUrl(), "importer", "import-key"));
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().createProject("Imports");
    }

    @AfterEach
    void closeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
        SwaggerHubCredentialsStorage.instance().deleteCredentials(account);
        catalogue.close();
    }

    @Test
    void myComputerImportsAnOpenApiFileFromTheApisPaneAndRefusesAUrl() throws Exception {
        Path file = Files.writeString(dir.resolve("pets.yaml"), OPENAPI);
        // Tab 0 takes a file path. A URL typed into it must be refused with a message, and no
        // interface may be added.
        JDialog dialog = openFromApisPane(0);
        onEdt(() -> fileField(dialog).setText("http://localhost/pets.yaml"));
        ReadyApiTestApp.later(findButton(dialog, "Import API")::doClick);
        assertEquals("Please specify the file path of the definition", ReadyApiTestApp.closeMessageDialog("Error"));
        assertTrue(project.getInterfaceList().isEmpty());

        onEdt(() -> fileField(dialog).setText(file.toString()));
        // A successful import closes the dialog without a message, so the click can run directly
        // inside onEdt.
        onEdt(() -> findButton(dialog, "Import API").doClick());

        assertFalse(onEdt(dialog::isShowing));
        RestServiceEx service = assertInstanceOf(RestServiceEx.class, project.getInterfaceList().get(0));
        assertEquals("Pet Catalogue", service.getName());
        assertEquals(RestServiceEx.OPENAPI_V3, service.getDefinitionType());
        assertEquals(List.of("http://localhost:9090/v1"), List.of(service.getEndpoints()));
        assertEquals(List.of("/pets", "/pets/{petId}"), service.getResourceList().stream().map(RestResource::getPath).toList());
        RestResource pets = service.getResourceList().get(0);
        assertEquals(List.of("listPets", "addPet"), pets.getRestMethodList().stream().map(ModelItem::getName).toList());
        // The query default ends up on the method's parameter, and the XML request body sets the
        // POST request's media type.
        assertEquals("20", pets.getRestMethodList().get(0).getParams().getProperty("limit").getDefaultValue());
        assertEquals("application/xml", pets.getRestMethodList().get(1).getRequestAt(0).getMediaType());
        assertTrue(service.getResourceList().get(1).getParams().getProperty("petId") != null);
    }

    @Test
    void aSwagger2RequestGoesToTheHostAndBasePathOfTheDefinition() throws Exception {
        // The handler runs on the server's own thread, so the received path is passed back through
        // an AtomicReference.
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the system pick a free port, and the definition's host line below is built
        // from the actual port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.set(exchange.getRequestURI().getPath());
            // A length of -1 sends the 204 with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // basePath /shop, the path /orders/{id} and the default "north-7" for id must together
        // give the request path /shop/orders/north-7.
        Path file = Files.writeString(dir.resolve("shop.yaml"), "swagger: '2.0'\ninfo: {title: Shop, version: '1'}\n"
                + "host: 127.0.0.1:" + server.getAddress().getPort() + "\nbasePath: /shop\npaths:\n  /orders/{id}:\n"
                + "    get:\n      parameters: [{name: id, in: path, required: true, type: string, default: north-7}]\n");
        RestServiceEx service = new OpenApiImporter(project, null).importDefinition(file.toString())[0];
        RestRequest request = service.getResourceList().get(0).getRestMethodList().get(0).getRequestAt(0);
        // The server is stopped even if submit throws, so the port is not left open.
        try {
            request.submit(new WsdlSubmitContext(request), false);
        } finally {
            server.stop(0);
        }
        assertEquals("/shop/orders/north-7", received.get());
    }

    @Test
    void protocolComboImportsGraphQlGrpcAndAsyncApiFiles() throws Exception {
        // Query holds two fields and Mutation one. The import must turn each type into an
        // operation, so the first operation (Query) holds 2 children.
        Path schema = Files.writeString(dir.resolve("shop.graphqls"), """
                type Query { products: [String], product(id: ID!): String }
                type Mutation { order(id: ID!): String }
                """);
        importFile(schema, "GraphQL");
        GraphQLService graphQL = assertInstanceOf(GraphQLService.class, last());
        assertEquals(List.of("Query", "Mutation"), graphQL.getOperationList().stream().map(ModelItem::getName).toList());
        assertEquals(2, graphQL.getOperationAt(0).getOperationCount());

        // Chat streams in both directions, which the imported operation at index 1 must report.
        Path proto = Files.writeString(dir.resolve("greeter.proto"), """
                syntax = "proto3";
                package demo; // services below
                service Greeter {
                  rpc SayHello (HelloRequest) returns (HelloReply);
                  rpc Chat (stream HelloRequest) returns (stream HelloReply);
                }
                message HelloRequest { string name = 1; }
                message HelloReply { string message = 1; }
                """);
        importFile(proto, "gRPC");
        GrpcService grpc = assertInstanceOf(GrpcService.class, last());
        assertEquals("Greeter", grpc.getName());
        assertEquals(List.of("SayHello", "Chat"), grpc.getOperationList().stream().map(ModelItem::getName).toList());
        assertTrue(grpc.getOperationAt(1).isClientStreaming() && grpc.getOperationAt(1).isServerStreaming());

        // One channel is used by a send operation and a receive operation. The import must pair
        // them under one channel entry, as producer and consumer, and take the definition version
        // from info.
        Path asyncApi = Files.writeString(dir.resolve("orders.yaml"), """
                asyncapi: 3.0.0
                info: {title: Orders, version: 2.1.0}
                servers: {local: {host: 'localhost:9092', protocol: kafka}}
                channels: {created: {address: orders.created}}
                operations:
                  publishOrder: {action: send, channel: {$ref: '#/channels/created'}}
                  receiveOrder: {action: receive, channel: {$ref: '#/channels/created'}}
                """);
        importFile(asyncApi, "AsyncAPI");
        MessageDrivenService orders = assertInstanceOf(MessageDrivenService.class, last());
        assertEquals("2.1.0", orders.getDefinitionVersion());
        assertEquals("orders.created", orders.getOperationAt(0).getChannelAddress());
        assertEquals("publishOrder", orders.getOperationAt(0).getProducerOperation().getName());
        assertEquals("receiveOrder", orders.getOperationAt(0).getConsumerOperation().getName());
    }

    @Test
    void grpcImportNeedsTheFolderOfAnImportedFile() throws Exception {
        // types.proto sits in a subfolder, while status.proto imports it by bare name. The import
        // therefore fails until that folder is entered in the definition's options.
        Path common = Files.createDirectories(dir.resolve("common"));
        Files.writeString(common.resolve("types.proto"), "syntax = \"proto3\"; message Empty {}");
        Path proto = Files.writeString(dir.resolve("status.proto"), """
                syntax = "proto3";
                import "types.proto";
                service Status { rpc Ping (Empty) returns (Empty); }
                """);
        GrpcDefinition definition = new GrpcDefinition();
        Exception missing = org.junit.jupiter.api.Assertions.assertThrows(Exception.class,
                () -> definition.addApiToProject(project, proto.toString()));
        // The failure message must name the file that could not be found.
        assertTrue(missing.getMessage().contains("types.proto"), missing.getMessage());

        onEdt(() -> definition.getOptionsPanel("grpcTest", 0));
        onEdt(() -> findComponents(definition.getOptionsPanel("grpcTest", 0), JTextField.class).get(0).setText(common.toString()));
        assertEquals("Status", definition.addApiToProject(project, proto.toString()).getName());
    }

    @Test
    void swaggerHubTabImportsTheSelectedCatalogueApi() throws Exception {
        // The title is replaced so that the imported service's name shows that it came from the
        // catalogue.
        catalogue.publish("acme", "inventory", "1.0.0", Instant.parse("2026-01-01T00:00:00Z"), "openapi-3.0.0",
                OPENAPI.replace("Pet Catalogue", "Inventory"));
        JDialog dialog = openFromApisPane(2);
        JTable table = waitForRows(dialog, "inventory");
        // A left press 5 px inside the first cell selects row 0 before Import API is pressed.
        onEdt(() -> {
            java.awt.Rectangle cell = table.getCellRect(0, 0, true);
            table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
                    cell.x + 5, cell.y + 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
        });
        onEdt(() -> findButton(dialog, "Import API").doClick());

        RestServiceEx service = assertInstanceOf(RestServiceEx.class, last());
        assertEquals("Inventory", service.getName());
        // The stored definition must be the catalogue URL followed by apis/owner/name/version.
        assertEquals(catalogue.getUrl() + "apis/acme/inventory/1.0.0", service.getDefinition());
        assertEquals(2, service.getResourceList().size());
    }

    @Test
    void swaggerHubTabSortsByNameFiltersBySpecificationAndOffersEveryVersion() throws Exception {
        // Two versions of one API and a third API with a different specification are published.
        // The table must show one row per API, in the order orders, inventory.
        catalogue.publish("acme", "inventory", "1.0.0", Instant.parse("2026-01-01T00:00:00Z"), "openapi-3.0.0", OPENAPI);
        catalogue.publish("acme", "inventory", "1.1.0", Instant.parse("2026-02-01T00:00:00Z"), "openapi-3.0.0", OPENAPI);
        catalogue.publish("acme", "orders", "2.0.0", Instant.parse("2025-06-01T00:00:00Z"), "asyncapi-2.0.0", "asyncapi: 2.6.0");
        JDialog dialog = openFromApisPane(2);
        JTable table = waitForRows(dialog, "orders", "inventory");
        // Row 1 is inventory. Its version cell holds a combo model that must offer both versions,
        // 1.0.0 before 1.1.0.
        DefaultVersionComboBoxModel versions = (DefaultVersionComboBoxModel) onEdt(() ->
                table.getModel().getValueAt(1, SwaggerHubTableColumns.VERSION_COLUMN.getIndex()));
        assertEquals(List.of("1.0.0", "1.1.0"), List.of(versions.getElementAt(0), versions.getElementAt(1)));

        // The first click on the name header must order the rows inventory, orders, and the second
        // click must reverse them.
        for (List<String> order : List.of(List.of("inventory", "orders"), List.of("orders", "inventory"))) {
            onEdt(() -> {
                java.awt.Rectangle name = table.getTableHeader().getHeaderRect(SwaggerHubTableColumns.NAME_COLUMN.getIndex());
                table.getTableHeader().dispatchEvent(new java.awt.event.MouseEvent(table.getTableHeader(),
                        java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, name.x + 5, name.y + 5, 1,
                        false, java.awt.event.MouseEvent.BUTTON1));
            });
            waitForRows(dialog, order.toArray(String[]::new));
        }
        // The specification filter is the combo whose first item is a Spec. Choosing ASYNC_API_2
        // must leave only orders.
        onEdt(() -> findComponents(dialog, JComboBox.class).stream().filter(box -> box.getItemAt(0) instanceof Spec)
                .findFirst().orElseThrow().setSelectedItem(Spec.ASYNC_API_2));
        waitForRows(dialog, "orders");
        onEdt(dialog::dispose);
    }

    @Test
    void createApiDefinitionAddsAnEmptyMessageDrivenServiceOnceNamed() throws Exception {
        ProjectOverviewPanel overview = onEdt(() -> (ProjectOverviewPanel) UISupport.showDesktopPanel(project));
        ApisModulePanel apis = onEdt(() -> findComponents(overview, ApisModulePanel.class).get(0));
        ReadyApiTestApp.later(flyoutButton(apis, "Create API Definition")::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog("Create API Definition");
        // Create API must stay disabled until a name has been entered.
        assertFalse(onEdt(() -> findButton(dialog, "Create API").isEnabled()));

        onEdt(() -> {
            findComponents(dialog, JTextField.class).get(0).setText("Orders");
            // Picking "Kafka" as the protocol must create an empty message-driven service with the
            // typed name.
            findComponents(dialog, JComboBox.class).get(0).setSelectedItem("Kafka");
            findButton(dialog, "Create API").doClick();
        });
        MessageDrivenService orders = assertInstanceOf(MessageDrivenService.class, last());
        assertEquals("Orders", orders.getName());
        assertFalse(onEdt(dialog::isShowing));
    }

    @Test
    void selectDialogOpensOnTheSourceOfTheServiceAndGivesTheChosenDefinition() throws Exception {
        Path file = Files.writeString(dir.resolve("current.yaml"), OPENAPI);
        RestServiceEx service = new OpenApiImporter(project, null).importDefinition(file.toString())[0];
        SelectApiDialog dialog = onEdt(() -> new SelectApiDialog(service, "Pick the new definition"));
        // The dialog is modal, so it is shown later while this thread waits for its title.
        ReadyApiTestApp.later(() -> UISupport.showDialog(dialog));
        ReadyApiTestApp.waitForDialog("Select API Definition");
        // The file field must open on the path the service was imported from.
        assertEquals(file.toString(), onEdt(() -> fileField(dialog).getText()));

        Path update = Files.writeString(dir.resolve("update.yaml"), OPENAPI);
        onEdt(() -> {
            fileField(dialog).setText(update.toString());
            findButton(dialog, "Select").doClick();
        });
        assertFalse(onEdt(dialog::isShowing));
        // After Select, the dialog must report the newly typed path and tab 0.
        assertEquals(update.toString(), dialog.getSelectedApi());
        assertEquals(0, (int) dialog.getSelectionTab());
    }

    /**
     * Picks the protocol whose item text equals the given name, and the last such item wins if
     * several match. It then checks that the chosen Definition's type matches and that the import
     * adds exactly one interface.
     */
    private void importFile(Path file, String protocol) throws Exception {
        JDialog dialog = openFromApisPane(0);
        onEdt(() -> {
            JComboBox<?> protocols = findComponents(dialog, JComboBox.class).get(0);
            for (int i = 0; i < protocols.getItemCount(); i++) {
                if (protocol.equals(protocols.getItemAt(i).toString())) {
                    protocols.setSelectedIndex(i);
                }
            }
            assertEquals(protocol, ((Definition) protocols.getSelectedItem()).getDefinitionType().toString());
        });
        onEdt(() -> fileField(dialog).setText(file.toString()));
        int before = project.getInterfaceList().size();
        onEdt(() -> findButton(dialog, "Import API").doClick());
        assertEquals(before + 1, project.getInterfaceList().size());
    }

    /**
     * Shows the project's overview, opens Import API through the Add flyout, waits for the "Add
     * API" dialog and switches to the given tab.
     */
    private JDialog openFromApisPane(int tab) throws Exception {
        ProjectOverviewPanel overview = onEdt(() -> (ProjectOverviewPanel) UISupport.showDesktopPanel(project));
        ApisModulePanel apis = onEdt(() -> findComponents(overview, ApisModulePanel.class).get(0));
        ReadyApiTestApp.later(flyoutButton(apis, "Import API")::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog("Add API");
        onEdt(() -> findComponents(dialog, JTabbedPane.class).get(0).setSelectedIndex(tab));
        // The protocol combo box settles on the event thread after the dialog opens.
        onEdt(() -> { });
        return dialog;
    }

    /**
     * Presses Add in the APIs pane and gives the button of its flyout.
     */
    private static AbstractButton flyoutButton(ApisModulePanel apis, String text) {
        // Add is pressed inside this event-thread call, and the first visible JPopupMenu across
        // all windows is then taken as the flyout.
        return onEdt(() -> {
            findButton(apis, "Add").doClick();
            JPopupMenu flyout = java.util.Arrays.stream(java.awt.Window.getWindows())
                    .flatMap(window -> findComponents(window, JPopupMenu.class).stream())
                    .filter(JPopupMenu::isVisible).findFirst().orElseThrow();
            return findButton(flyout, text);
        });
    }

    /**
     * Called on the event thread.
     */
    private static JTextField fileField(JDialog dialog) {
        // Takes the inner text field of the first file field found in the dialog.
        return findComponents(dialog, FileHintTextField.class).get(0).getTextField();
    }

    /**
     * Waits until the catalogue table lists the APIs of these names, in this order.
     */
    private static JTable waitForRows(JDialog dialog, String... names) throws InterruptedException {
        // The name column is read from the model for as many rows as the table shows. Each read
        // runs on the event thread through onEdt.
        JTable table = onEdt(() -> findComponents(dialog, JTable.class).get(0));
        java.util.concurrent.Callable<List<Object>> shown = () -> java.util.stream.IntStream.range(0, table.getRowCount())
                .mapToObj(row -> table.getModel().getValueAt(row, SwaggerHubTableColumns.NAME_COLUMN.getIndex())).toList();
        // Polls up to 100 times, 50 ms apart. The assertion after the loop then fails, showing
        // both lists, if the rows never match.
        for (int i = 0; i < 100 && !onEdt(shown).equals(List.of(names)); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of(names), onEdt(shown));
        return table;
    }

    /**
     * The most recently added interface. The list must not be empty, or get(-1) throws.
     */
    private Interface last() {
        List<Interface> services = project.getInterfaceList();
        return services.get(services.size() - 1);
    }
}
