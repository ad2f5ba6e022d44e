/*
 * Loads the calculator example project from its file before each test. It takes the Calculator
 * Service, the Sum response of Add and the Sums data source, and gives the service a free port.
 * Requests are posted over HTTP with the JDK client to check that answers cycle through the data
 * source's rows and that wrong paths or operations are refused. Other tests check that the
 * response's properties follow the data source's columns, renames and removal, and that a response
 * naming a missing data source still loads. stop runs after every test, including those that never
 * start the service.
 */
package com.eviware.soapui.ready.virt.wsdl;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SoapVirtualServiceTest {
    /**
     * %s is the body element name and %1$s repeats it in the closing tag. So ADD.formatted("Add")
     * gives a matching <ns:Add>…</ns:Add> with a = 2 and b = 3.
     */
    private static final String ADD = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
            + "xmlns:ns=\"http://example.org/calculator\"><soapenv:Body><ns:%s><ns:a>2</ns:a><ns:b>3</ns:b></ns:%1$s>"
            + "</soapenv:Body></soapenv:Envelope>";
    private WsdlMockService service;
    private WsdlMockResponsePro response;
    private VirtDataSource sums;

    @BeforeEach
    void openProject() throws Exception {
        ReadyApiTestApp.app();
        try (FileInputStream in = new FileInputStream("examples/calculator-project.xml")) {
            // The project is read again from the file with a null workspace, so each test gets its
            // own service and data source.
            service = new WsdlProject(in, (Workspace) null).getMockServiceByName("Calculator Service");
        }
        response = (WsdlMockResponsePro) service.getMockOperationByName("Add").getMockResponseByName("Sum");
        sums = service.getVirtDataSourceByName("Sums");
        // Port 0 lets the system choose a free port. The socket is then closed so the service can
        // bind that port when it starts.
        try (ServerSocket socket = new ServerSocket(0)) {
            service.setPort(socket.getLocalPort());
        }
    }

    @AfterEach
    void stop() {
        service.stop();
    }

    private HttpResponse<String> post(String path, String body) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create("http://127.0.0.1:" + service.getPort() + path))
                .header("Content-Type", "text/xml; charset=UTF-8").POST(HttpRequest.BodyPublishers.ofString(body))
                .build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void theServiceAnswersEachRequestWithTheNextRowOfTheResponsesDataSource() throws Exception {
        // Adds a second row holding 7. Answers go 5 from the existing row, then 7 from this row,
        // then 5 again, wrapping back to the first row.
        sums.getConfig().addNewRow().addValue("7");
        service.start();

        assertTrue(post("/calculator", ADD.formatted("Add")).body().contains("<ns:AddResult>5</ns:AddResult>"));
        assertTrue(post("/calculator", ADD.formatted("Add")).body().contains("<ns:AddResult>7</ns:AddResult>"));
        assertTrue(post("/calculator", ADD.formatted("Add")).body().contains("<ns:AddResult>5</ns:AddResult>"));
    }

    @Test
    void aRequestToAnotherPathOrOfNoOperationIsRefused() throws Exception {
        service.start();

        // A path other than /calculator gets 404. On the right path, an element that names no
        // operation gets 500 and a body naming that element.
        assertEquals(404, post("/weather", ADD.formatted("Add")).statusCode());
        HttpResponse<String> unknown = post("/calculator", ADD.formatted("Subtract"));
        assertEquals(500, unknown.statusCode());
        assertTrue(unknown.body().contains("body element [Subtract]"));
        service.stop();
        // Once stopped, the service holds no runner.
        assertNull(service.getMockRunner());
    }

    @Test
    void theResponsesPropertiesFollowTheColumnsNameAndRemovalOfItsDataSource() {
        // Each data source column appears as a response property whose value is ${column}, for
        // example sum gives ${sum}.
        assertEquals("${sum}", response.getPropertyHolder().getProperty("sum").getValue());

        sums.addProperty("difference");
        assertEquals("${difference}", response.getPropertyHolder().getProperty("difference").getValue());
        sums.renameProperty("difference", "product");
        // The renamed column keeps its place after sum, and its value follows the new name.
        assertEquals(List.of("sum", "product"), List.of(response.getPropertyHolder().getPropertyNames()));
        assertEquals("${product}", response.getPropertyHolder().getProperty("product").getValue());

        // Renaming the data source updates the name the response holds and keeps its properties.
        sums.setName("Totals");
        assertEquals("Totals", response.getDataSourceName());
        assertEquals(List.of("sum", "product"), List.of(response.getPropertyHolder().getPropertyNames()));

        // Removing the data source clears both the name and every property.
        service.removeVirtDataSource(sums);
        assertNull(response.getDataSourceName());
        assertEquals(0, response.getPropertyHolder().getPropertyNames().length);
    }

    @Test
    void aResponseNamingADataSourceTheServiceLacksLoadsWithoutItsColumns() throws Exception {
        // Rewrites the project text before loading so that Sum names Totals, which the service
        // does not have.
        String file = Files.readString(Path.of("examples/calculator-project.xml")).replace("dataSource=\"Sums\"",
                "dataSource=\"Totals\"");
        WsdlMockService loaded = new WsdlProject(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)),
                (Workspace) null).getMockServiceByName("Calculator Service");
        WsdlMockResponsePro dangling = (WsdlMockResponsePro) loaded.getMockOperationByName("Add").getMockResponseByName("Sum");

        // The unknown name is kept as written, but it yields no properties.
        assertEquals("Totals", dangling.getDataSourceName());
        assertEquals(0, dangling.getPropertyHolder().getPropertyNames().length);
    }
}
