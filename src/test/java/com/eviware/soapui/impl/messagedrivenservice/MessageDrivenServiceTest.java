/*
 * Tests the service model on a project loaded straight from the files that
 * MessageDrivenTestProject writes, with no workspace or UI. The tests cover channel lookup by
 * normalised path and creation on demand, channel name validation, deletion, version handling, the
 * switch from a generated service to one with a definition, and the auth profile.
 */
package com.eviware.soapui.impl.messagedrivenservice;

import com.eviware.soapui.config.MessageDrivenServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.workspace.Workspace;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MessageDrivenServiceTest {
    @TempDir
    Path dir;

    /**
     * Each test gets its own temporary directory, so every call loads a fresh project; the service
     * is the project's first interface.
     */
    private MessageDrivenService loadService() throws Exception {
        Path file = MessageDrivenTestProject.write(dir, MessageDrivenTestProject.ASYNC_API_3, "3.0.0");
        return MessageDrivenTestProject.service(new WsdlProject(file.toString(), null));
    }

    @Test
    void channelsAreLoadedFoundByNormalisedPathAndCreatedOnDemand() throws Exception {
        MessageDrivenService service = loadService();
        List<Object> events = new ArrayList<>();
        // Only events of the child-channel property are collected, so the list shows which
        // channels were added.
        service.addPropertyChangeListener(MessageDrivenService.CHILD_MESSAGE_DRIVEN_CHANNEL_PROPERTY,
                evt -> events.add(evt.getNewValue()));

        assertEquals(List.of("orders/created", "orders/shipped"),
                service.getOperationList().stream().map(MessageDrivenChannel::getName).toList());
        // Lookup normalises the path. ' /orders//created/ ' loses its spaces, its leading and
        // trailing slashes and the doubled slash, so it finds orders/created.
        assertSame(service.getOperationAt(0), service.getChannel(" /orders//created/ "));
        // Backslashes count as path separators too.
        assertTrue(service.containsChannel("\\orders\\shipped"));
        // containsChannelItem looks for an operation by name in the named channel; receiveOrder
        // exists only on orders/created.
        assertTrue(service.containsChannelItem("orders/created", "receiveOrder"));
        assertFalse(service.containsChannelItem("orders/shipped", "receiveOrder"));

        // An unknown path creates a channel, which keeps its name as given, leading slash
        // included. It is added to the config and announced exactly once.
        MessageDrivenChannel paid = service.getChannel("/orders/paid");
        assertEquals("/orders/paid", paid.getName());
        assertEquals(3, service.getConfig().sizeOfChannelArray());
        assertEquals(List.of(paid), events);
    }

    @Test
    void channelNamesThatNormaliseToNothingAreInvalid() throws Exception {
        MessageDrivenService service = loadService();

        assertTrue(service.isValidChannelName("orders/refunded"));
        // A name that is blank, or made only of slashes and spaces, normalises to an empty path
        // and is refused.
        assertFalse(service.isValidChannelName("   "));
        assertFalse(service.isValidChannelName(" // "));
    }

    @Test
    void deletingAChannelRemovesItsOperationsAndItsConfig() throws Exception {
        MessageDrivenService service = loadService();
        MessageDrivenChannel created = service.getOperationAt(0);

        // Deleting the first channel removes it from the model list and removes its config
        // element, and it leaves the removed object with no operations.
        service.deleteChannel(created);

        assertEquals(List.of("orders/shipped"),
                service.getOperationList().stream().map(MessageDrivenChannel::getName).toList());
        assertEquals(1, service.getConfig().sizeOfChannelArray());
        assertEquals("orders/shipped", service.getConfig().getChannelArray(0).getName());
        assertTrue(created.getOperationList().isEmpty());
    }

    @Test
    void versionsGiveTheTechnicalIdAndTheAsyncApiGeneration() throws Exception {
        MessageDrivenService service = loadService();

        // The technical id joins the interface name and the definition version with a colon.
        assertEquals("Message-driven service Orders:1.4.0", service.getTechnicalId());
        assertTrue(service.isAsyncApi3());
        // A blank version drops the colon part, and AsyncAPI 2.6.0 makes isAsyncApi3 false.
        service.setDefinitionVersion(" ");
        service.setAsyncApiVersion("2.6.0");
        assertEquals("Message-driven service Orders", service.getTechnicalId());
        assertFalse(service.isAsyncApi3());
    }

    @Test
    void aServiceWithoutDefinitionIsGeneratedAndGetsAContextOnceItHasOne() throws Exception {
        // A service built from an empty config, in a project with no workspace, has no definition
        // URL.
        MessageDrivenService service = new MessageDrivenService(new WsdlProject((Workspace) null, "Empty"),
                MessageDrivenServiceConfig.Factory.newInstance());

        assertTrue(service.isGenerated());
        assertFalse(service.isDefinitionShareble());
        assertNull(service.getDefinitionContext());

        // resolveSibling points at the definition file that write has just put beside the project
        // file.
        service.setDefinitionUrl(MessageDrivenTestProject.write(dir, MessageDrivenTestProject.ASYNC_API_3, "3.0.0")
                .resolveSibling("orders-asyncapi.yaml").toString());
        assertFalse(service.isGenerated());
        assertNotNull(service.getDefinitionContext());
    }

    @Test
    void theAuthProfileIsKeptForTheServiceWithoutEnvironment() throws Exception {
        MessageDrivenService service = loadService();

        // The profile name is kept on the service's holder and read back from it.
        service.getAuthProfileHolder().setAuthProfile("Registry login");

        assertEquals("Registry login", service.getAuthProfileHolder().getAuthProfile());
    }
}
