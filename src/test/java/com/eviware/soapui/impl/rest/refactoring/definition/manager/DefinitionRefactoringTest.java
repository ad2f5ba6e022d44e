/*
 * Runs the refactor definition wizard for a REST service against a new WADL and against an OpenAPI
 * document, then checks how the service's resources, methods, requests and parameters were merged.
 * Each test loads a fresh petstore project without adding it to the workspace and writes its
 * definition into the per-test temporary folder. applyInTheWizard needs a manager that was
 * initialized successfully first.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.support.params.OasImportParams;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.swagger.SwaggerImporterFactory;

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

class DefinitionRefactoringTest {
    /**
     * The WADL keeps /pets with a limit query parameter and one GET method, and adds a child
     * /pets/{petId} with a required template parameter and a DELETE method.
     */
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
        // Built straight from the example file, so each call yields a separate project whose first
        // interface is the REST service.
        WsdlProject project = new WsdlProject("examples/petstore-project.xml", null);
        return (AbstractRestService) project.getInterfaceList().get(0);
    }

    /**
     * Opens the wizard as the action does, goes to step 2, waits for its panel and applies.
     */
    private static void applyInTheWizard(AbstractDefinitionManager manager) throws Exception {
        // updateDefinition opens the wizard, which the next line waits for by title.
        manager.updateDefinition();
        JDialog wizard = ReadyApiTestApp.waitForDialog("Refactor Definition");
        onEdt(() -> findButton(wizard, "Next").doClick());
        // Step 2 is hosted in a JavaFX panel; this polls up to 100 × 100 ms = 10 s until one
        // appears before clicking Apply.
        for (int i = 0; i < 100 && onEdt(() -> findComponents(wizard, JFXPanel.class).isEmpty()); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> findButton(wizard, "Apply").doClick());
        // The wizard must be closed once Apply returns.
        assertFalse(wizard.isShowing());
    }

    @Test
    void theWizardRenamesPairedItemsAddsNewOnesAndDeletesDroppedOnes() throws Exception {
        AbstractRestService service = petStore();
        Path wadl = Files.writeString(folder.resolve("pets.wadl"), WADL);
        WadlDefinitionManager manager = new WadlDefinitionManager();
        // initialize accepts the file as a URI and returns true for a valid WADL.
        assertTrue(manager.initialize(service, wadl.toUri().toString()));

        applyInTheWizard(manager);

        List<RestResource> resources = service.getResourceList();
        // The paired resource keeps /pets and the child resource is added as /pets/{petId}.
        assertEquals(List.of("/pets", "/pets/{petId}"), resources.stream().map(RestResource::getPath).toList());
        RestMethod list = resources.get(0).getRestMethodList().get(0);
        assertEquals("Find pets", list.getName());
        // The WADL lists a single method for /pets, so the method without a partner is deleted.
        assertEquals(1, resources.get(0).getRestMethodList().size(), "the POST method is gone");
        // The renamed method keeps its existing request.
        assertEquals("Request 1", list.getRequestList().get(0).getName());
        RestMethod remove = resources.get(1).getRestMethodList().get(0);
        assertEquals(HttpMethod.DELETE, remove.getMethod());
        // The new DELETE method, and the newly added method checked in the next test, get a
        // request named "Request 1".
        assertEquals("Request 1", remove.getRequestList().get(0).getName(), "a default request is created");
        assertTrue(resources.get(1).getParams().getProperty("petId").getRequired());
    }

    @Test
    void anOpenApiServiceIsMirroredAndItsNewMethodsGetADefaultRequest() throws Exception {
        AbstractRestService service = petStore();
        Path openApi = Files.writeString(folder.resolve("pets.yaml"), """
                openapi: 3.0.1
                info: {title: Pets, version: "1"}
                paths:
                  /pets:
                    get: {operationId: Find pets}
                  /owners:
                    get: {operationId: List owners}
                """);
        // The YAML is imported into a throwaway project, and the first service it yields is passed
        // to the manager together with the file path.
        RestServiceEx imported = SwaggerImporterFactory.<RestServiceEx, OasImportParams>createInstance(new WsdlProject(), null)
                .importDefinition(openApi.toString())[0];
        SwaggerDefinitionManager manager = new SwaggerDefinitionManager();
        assertTrue(manager.initialize(service, imported, openApi.toString()));

        applyInTheWizard(manager);

        List<RestResource> resources = service.getResourceList();
        assertEquals(List.of("/pets", "/owners"), resources.stream().map(RestResource::getPath).toList());
        assertEquals(List.of("Find pets"), resources.get(0).getRestMethodList().stream().map(RestMethod::getName).toList());
        RestMethod listOwners = resources.get(1).getRestMethodList().get(0);
        assertEquals("List owners", listOwners.getName());
        // The YAML declares no media type, yet the new method's default request is
        // application/json.
        assertEquals("application/json", listOwners.getRequestList().get(0).getMediaType());
    }

    @Test
    void aFileThatIsNoWadlOrAnOpenApiServiceIsRefused() throws Exception {
        AbstractRestService service = petStore();
        Path notWadl = Files.writeString(folder.resolve("pets.xml"), "<pets/>");
        WadlDefinitionManager manager = new WadlDefinitionManager();
        // initialize runs through later because it shows an error dialog and returns false, and
        // the test thread must close that dialog.
        ReadyApiTestApp.later(() -> assertFalse(manager.initialize(service, notWadl.toUri().toString())));
        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").contains("is no WADL"));

        // With the service recorded as OpenAPI 3, the same manager reports a Swagger/OpenAPI error
        // instead of the WADL one.
        service.getConfig().setWadlVersion(RestServiceEx.OPENAPI_V3);
        ReadyApiTestApp.later(() -> assertFalse(manager.initialize(service, notWadl.toUri().toString())));
        assertTrue(ReadyApiTestApp.closeMessageDialog("Error").contains("Swagger/OpenAPI"));
    }
}
