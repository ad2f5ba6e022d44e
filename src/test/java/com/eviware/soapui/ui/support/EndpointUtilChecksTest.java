/*
 * Tests the endpoint checks for HTTP, gRPC and Kafka endpoints: a blank value raises
 * MissedEndpointException and a malformed one IncorrectEndpointException, with messages naming the
 * request. The system property is set in a static initializer, which runs when the class is
 * initialized, before the @BeforeAll method starts the app.
 */
package com.eviware.soapui.ui.support;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MissedEndpointException;
import com.welvitro.ready.ui.ReadyApiTestApp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class EndpointUtilChecksTest {
    static {
        // The checks beyond a blank endpoint run only when they are not skipped; the switch is read once.
        System.setProperty("readyapi.skip.endpoints.checks", "false");
    }

    /**
     * The app is started once for the whole class.
     */
    @BeforeAll
    static void startProgram() {
        ReadyApiTestApp.app();
    }

    /**
     * A request with no parent; its name "Get pets" is the one the exception messages must carry.
     */
    private static RestRequest request() {
        RestRequestConfig config = RestRequestConfig.Factory.newInstance();
        config.setName("Get pets");
        return new RestRequest(null, config);
    }

    @Test
    void httpEndpointsMustBeAddressesOfHostsWithReservedNamesAllowed() {
        RestRequest request = request();
        // A single space counts as no endpoint at all.
        assertEquals("No endpoint is specified for the request [Get pets]",
                assertThrows(MissedEndpointException.class, () -> EndpointUtil.checkEndpoint(request, " ")).getMessage());
        // A bare word with no scheme is incorrect, not missing.
        assertEquals("An incorrect endpoint is specified for the request [Get pets]",
                assertThrows(IncorrectEndpointException.class, () -> EndpointUtil.checkEndpoint(request, "petstore")).getMessage());
        // A host under the reserved .test name, localhost with a port, and a jms endpoint with a
        // double colon are all accepted.
        assertDoesNotThrow(() -> EndpointUtil.checkEndpoint(request, "http://api.test/v1"));
        assertDoesNotThrow(() -> EndpointUtil.checkEndpoint(request, "https://localhost:8443"));
        assertDoesNotThrow(() -> EndpointUtil.checkEndpoint(request, "jms://session::queue_orders"));
    }

    @Test
    void grpcEndpointsAreHostAndPortWithoutUser() {
        RestRequest request = request();
        assertDoesNotThrow(() -> EndpointUtil.checkGrpcEndpoint(request, "localhost:50051"));
        assertThrows(MissedEndpointException.class, () -> EndpointUtil.checkGrpcEndpoint(request, ""));
        // A user part before the host is rejected for gRPC.
        assertThrows(IncorrectEndpointException.class, () -> EndpointUtil.checkGrpcEndpoint(request, "admin@localhost:50051"));
        // 70000 is above the largest TCP port, 65535.
        assertThrows(IncorrectEndpointException.class, () -> EndpointUtil.checkGrpcEndpoint(request, "localhost:70000"));
    }

    @Test
    void kafkaEndpointsAreListsOfHostsWithPorts() {
        // Kafka endpoints are comma-separated host:port entries; the second argument is the
        // request name used in the message.
        assertDoesNotThrow(() -> EndpointUtil.checkKafkaEndpoint("b1:9092,b2:9093", "Publish"));
        assertThrows(MissedEndpointException.class, () -> EndpointUtil.checkKafkaEndpoint(" ", "Publish"));
        // One entry without a port is enough to make the whole list incorrect.
        assertEquals("An incorrect endpoint is specified for the request [Publish]",
                assertThrows(IncorrectEndpointException.class,
                        () -> EndpointUtil.checkKafkaEndpoint("b1:9092,b2", "Publish")).getMessage());
    }
}
