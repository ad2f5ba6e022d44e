package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.embed.swing.JFXPanel;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WadlDefinitionRefactoringTest {
    private static final String WADL = """
            <application xmlns="http://wadl.dev.java.net/2009/02">
              <resources base="http://localhost:8080/api">
                <resource path="pets" id="Pets">
                  <param name="limit" style="query"/>
                  <method name="GET" id="Find pets">
                    <response status="200"><representation mediaType="application/json"/></response>
                  </method>
                  <resource path="{petId}">
                    <param name="petId" style="template" required="true"/>
                    <method name="DELETE" id="Remove pet"/>
                  </resource>
                </resource>
              </resources>
            </application>
            """;

    @TempDir
    Path folder;

    private static AbstractRestService petStore() {
        ReadyApiTestApp.app();
        WsdlProject project = new WsdlProject("examples/petstore-project.xml", null);
        return (AbstractRestService) project.getInterfaceList().get(0);
    }

    @Test
    void theWizardRenamesPairedItemsAddsNewOnesAndDeletesDroppedOnes() throws Exception {
        AbstractRestService service = petStore();
        Path wadl = Files.writeString(folder.resolve("pets.wadl"), WADL);
        WadlDefinitionManager manager = new WadlDefinitionManager();
        assertTrue(manager.initialize(service, wadl.toUri().toString()));

        manager.updateDefinition();
        JDialog wizard = ReadyApiTestApp.waitForDialog("Refactor Definition");
        onEdt(() -> findButton(wizard, "Next").doClick());
        for (int i = 0; i < 100 && onEdt(() -> findComponents(wizard, JFXPanel.class).isEmpty()); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> findButton(wizard, "Apply").doClick());

        assertFalse(wizard.isShowing());
        List<RestResource> resources = service.getResourceList();
        assertEquals(List.of("/pets", "/pets/{petId}"), resources.stream().map(RestResource::getPath).toList());
        RestMethod list = resources.get(0).getRestMethodList().get(0);
        assertEquals("Find pets", list.getName());
        assertEquals(1, resources.get(0).getRestMethodList().size(), "the POST method is gone");
        assertEquals("Request 1", list.getRequestList().get(0).getName());
        RestMethod remove = resources.get(1).getRestMethodList().get(0);
        assertEquals(HttpMethod.DELETE, remove.getMethod());
        assertEquals("Request 1", remove.getRequestList().get(0).getName(), "a default request is created");
        assertTrue(resources.get(1).getParams().getProperty("petId").getRequired());
    }

    @Test
    void aFileThatIsNoWadlOrAnOpenApiServiceIsRefused() throws Exception {
        AbstractRestService service = petStore();
        Path notWadl = Files.writeString(folder.resolve("pets.xml"), "<pets/>");
        WadlDefinitionManager manager = new WadlDefinitionManager();
        ReadyApiTestApp.later(() -> assertFalse(manager.initialize(service, notWadl.toUri().toString())));
        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").contains("is no WADL"));

        ((RestServiceConfig) service.getConfig()).setWadlVersion(RestServiceEx.OPENAPI_V3);
        ReadyApiTestApp.later(() -> assertFalse(manager.initialize(service, notWadl.toUri().toString())));
        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").contains("Swagger/OpenAPI"));
    }
}
