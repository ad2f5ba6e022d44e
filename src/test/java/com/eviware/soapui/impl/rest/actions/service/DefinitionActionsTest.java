/*
 * Tests a REST service's Update Definition and Refactor Definition popup actions on an imported
 * example project. Each test imports the example into a fresh temp folder, picks its first REST
 * service, and removes the project from the workspace afterwards. Updates go through the Update
 * Definition dialog: the definition field is set, options are chosen and OK is clicked on the
 * event thread. The update then finishes off this thread, so tests poll getLastUpdated before
 * checking resources, methods, endpoints, linked test steps and the navigator tree. Failures are
 * checked by closing the error dialog and reading its text.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.ui.Navigator;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;
import com.welvitro.ready.ui.project.importapi.DefinitionFormField;
import com.welvitro.swagger.SwaggerUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DefinitionActionsTest {
    /**
     * A WADL with one base URL and two resources: pets, with query params limit and page and one
     * GET, and stores, with one GET.
     */
    private static final String WADL = """
            <application xmlns="http://wadl.dev.java.net/2009/02">
              <resources base="http://localhost:8080/api">
                <resource path="pets" id="Pets">
                  <param name="limit" style="query"/>
                  <param name="page" style="query"/>
                  <method name="GET" id="List pets"/>
                </resource>
                <resource path="stores" id="Stores">
                  <method name="GET" id="List stores"/>
                </resource>
              </resources>
            </application>
            """;

    /**
     * JUnit gives each test a new temp folder. The project file and the definition files are
     * written there, so a relative definition URL such as "pets.yaml" names a file beside the
     * project file.
     */
    @TempDir
    Path dir;
    private WsdlProject project;
    private RestServiceEx service;

    @BeforeEach
    void openPetStore() throws Exception {
        project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("definitions.xml"));
        // Index 0 is the example's REST service. Tests that import more definitions read the new
        // services at indexes 1 and 2.
        service = (RestServiceEx) project.getInterfaceList().get(0);
    }

    @AfterEach
    void closePetStore() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    private JDialog openUpdateDialog() throws InterruptedException {
        // The popup item is clicked from a queued task, so this thread is free to wait for the
        // dialog by its title.
        ReadyApiTestApp.later(ReadyApiTestApp.popupItem(service, "Update Definition")::doClick);
        return ReadyApiTestApp.waitForDialog("Update Definition");
    }

    /**
     * Update Definition from the definition at the path, the form's other choices as they are.
     */
    private void updateFrom(Path definition) throws InterruptedException {
        JDialog dialog = openUpdateDialog();
        onEdt(() -> {
            // Only the definition field is set. Every other option keeps the value the form holds,
            // which may be left over from an earlier update in the same test.
            findComponents(dialog, DefinitionFormField.class).get(0).updateValue(definition.toString());
            findButton(dialog, "OK").doClick();
        });
    }

    /**
     * The form is built once and keeps its choices from one update to the next.
     */
    private static JCheckBox deleteCustomMethods(JDialog dialog) {
        // The check box is matched by its tooltip text; orElseThrow fails the test if the form has
        // no such box.
        return findComponents(dialog, JCheckBox.class).stream()
                .filter(box -> "Delete the methods that the definition lacks".equals(box.getToolTipText()))
                .findFirst().orElseThrow();
    }

    @Test
    void updateFromTheServicePopupCarriesTheWadlOverAndDeletesTheMethodsItLacks() throws Exception {
        Path wadl = Files.writeString(dir.resolve("pets.wadl"), WADL);
        // Because the service already points at the WADL, the dialog opens with that path filled
        // in, as the first assert checks.
        service.setDefinitionUrl(wadl.toString());

        JDialog dialog = openUpdateDialog();
        onEdt(() -> {
            assertEquals(wadl.toString(), findComponents(dialog, DefinitionFormField.class).get(0).getValue());
            // WADL is picked explicitly from the format radio buttons.
            findComponents(dialog, SBRadioButton.class).stream().filter(button -> "WADL".equals(button.getText()))
                    .findFirst().orElseThrow().doClick();
            // Deleting the methods that the WADL lacks removes the example's POST from /pets and
            // leaves its one GET.
            deleteCustomMethods(dialog).setSelected(true);
            findButton(dialog, "OK").doClick();
        });
        // The update runs off this thread. The loop polls every 100 ms, up to 100 times (about 10
        // seconds), until a last-updated time appears.
        for (int i = 0; i < 100 && service.getLastUpdated() == null; i++) {
            Thread.sleep(100);
        }

        assertNotNull(service.getLastUpdated());
        List<RestResource> resources = service.getResourceList();
        assertEquals(List.of("/pets", "/stores"), resources.stream().map(RestResource::getPath).toList());
        assertEquals(1, resources.get(0).getRestMethodList().size(), "the POST method is gone");
        // The WADL's query param "page" now shows up on the pets resource.
        assertNotNull(resources.get(0).getParams().getProperty("page"));
        assertEquals("List stores", resources.get(1).getRestMethodList().get(0).getName());
        // The WADL's base URL becomes one of the service's endpoints.
        assertTrue(List.of(service.getEndpoints()).contains("http://localhost:8080/api"));
    }

    @Test
    void anOpenApiServiceIsUpdatedFromItsNewVersionGivenBesideTheProjectFileAndTheStepsAndNavigatorFollowARenamedMethod() throws Exception {
        Path openApi = Files.writeString(dir.resolve("pets.yaml"), """
                openapi: 3.0.1
                info: {title: Pets, version: "2"}
                servers: [{url: "http://localhost:8080/v2"}]
                paths:
                  /pets:
                    get: {operationId: listPets}
                  /owners:
                    get: {operationId: List owners}
                """);
        // The service is set to OpenAPI 3 with a relative URL, "pets.yaml", which names the file
        // written into dir above.
        service.setDefinitionType(RestServiceEx.OPENAPI_V3);
        service.setDefinitionUrl("pets.yaml");
        Navigator navigator = ApplicationEnvironment.getNavigator();
        JTree tree = navigator.getMainTree();
        // The tree path of the first pets method is taken before the update. Its parent is
        // expanded so that the method has a visible row.
        TreePath listPets = navigator.getTreePath(service.getResourceList().get(0).getRestMethodList().get(0));
        onEdt(() -> tree.expandPath(listPets.getParentPath()));

        JDialog dialog = openUpdateDialog();
        onEdt(() -> {
            findComponents(dialog, DefinitionFormField.class).get(0).updateValue(openApi.toString());
            // Left unchecked, so the example's second method on /pets stays and /pets keeps two
            // methods.
            deleteCustomMethods(dialog).setSelected(false);
            findButton(dialog, "OK").doClick();
        });
        for (int i = 0; i < 100 && service.getLastUpdated() == null; i++) {
            Thread.sleep(100);
        }

        assertEquals(List.of("/pets", "/owners"), service.getResourceList().stream().map(RestResource::getPath).toList());
        assertEquals(2, service.getResourceList().get(0).getRestMethodList().size(), "custom methods stay unless asked");
        assertTrue(List.of(service.getEndpoints()).contains("http://localhost:8080/v2"));
        RestTestRequestStep step = (RestTestRequestStep) project.getTestSuiteList().get(0).getTestCaseList().get(0).getTestStepAt(0);
        // The linked test step now reaches a method renamed to its operationId, listPets.
        assertEquals("listPets", step.getRestMethod().getName());
        // The row's width in the tree must equal the renderer's preferred width for the renamed
        // method. This shows the row was laid out again after the rename, not left at the old
        // name's width.
        assertEquals(onEdt(() -> tree.getCellRenderer().getTreeCellRendererComponent(tree, step.getRestMethod(),
                false, false, false, 0, false).getPreferredSize().width), onEdt(() -> tree.getPathBounds(listPets).width));
    }

    @Test
    void anUpdateDeletingAResourceExpandedInTheNavigatorFinishesAndTheResourceLeavesTheTree() throws Exception {
        // The new definition lacks /pets and has only /owners.
        Path openApi = Files.writeString(dir.resolve("pets.yaml"), "openapi: 3.0.1\ninfo: {title: Pets, version: '2'}\npaths:\n  /owners:\n    get: {operationId: listOwners}\n");
        service.setDefinitionType(RestServiceEx.OPENAPI_V3);
        service.setDefinitionUrl("pets.yaml");
        RestResource pets = service.getResourceList().get(0);
        Navigator navigator = ApplicationEnvironment.getNavigator();
        JTree tree = navigator.getMainTree();
        // Expanding down to the first pets method makes the resource row visible before it is
        // deleted.
        onEdt(() -> tree.expandPath(navigator.getTreePath(pets.getRestMethodList().get(0))));

        JDialog dialog = openUpdateDialog();
        onEdt(() -> {
            findComponents(dialog, DefinitionFormField.class).get(0).updateValue(openApi.toString());
            // Asking to delete the resources that the definition lacks is what removes /pets.
            findComponents(dialog, JCheckBox.class).stream()
                    .filter(box -> "Delete the resources that the definition lacks".equals(box.getToolTipText()))
                    .findFirst().orElseThrow().setSelected(true);
            findButton(dialog, "OK").doClick();
        });
        for (int i = 0; i < 100 && service.getLastUpdated() == null; i++) {
            Thread.sleep(100);
        }

        assertNotNull(service.getLastUpdated());
        assertEquals(List.of("/owners"), service.getResourceList().stream().map(RestResource::getPath).toList());
        // -1 means the pets resource no longer has a row in the tree.
        assertEquals(-1, onEdt(() -> tree.getRowForPath(navigator.getTreePath(pets))));
    }

    @Test
    void anUpdateStoppedByAnUnreadableOldDefinitionLeavesTheServiceValidForTheNextOne() throws Exception {
        Path openApi = Files.writeString(dir.resolve("pets.yaml"), "openapi: 3.0.1\ninfo: {title: Pets, version: '2'}\npaths: {}\n");
        service.setDefinitionType(RestServiceEx.OPENAPI_V3);
        // "gone.yaml" is never written, so the service's current definition cannot be read when
        // the update starts.
        service.setDefinitionUrl("gone.yaml");

        updateFrom(openApi);

        // The error must name the missing file. The service's config must still validate against
        // its schema afterwards, so that a later update can run.
        String error = ReadyApiTestApp.closeMessageDialog("Update Definition");
        assertTrue(error.contains("gone.yaml"), error);
        assertTrue(service.getConfig().validate());
    }

    @Test
    void anUpdateAfterARequestWithAParameterWithoutDefaultWasOpenedRenamesItsMethod() throws Exception {
        Path openApi = Files.writeString(dir.resolve("pets.yaml"), "openapi: 3.0.1\ninfo: {title: Pets, version: '2'}\npaths:\n  /pets:\n    get: {operationId: listPets}\n");
        service.setDefinitionType(RestServiceEx.OPENAPI_V3);
        service.setDefinitionUrl("pets.yaml");
        RestMethod method = service.getResourceList().get(0).getRestMethodList().get(0);
        // A param "page" with no default value is added, and one of the method's requests is
        // selected in the UI before the update.
        method.getParams().addProperty("page");
        ReadyApiTestApp.select(method.getRequestAt(0));

        updateFrom(openApi);
        for (int i = 0; i < 100 && service.getLastUpdated() == null; i++) {
            Thread.sleep(100);
        }

        // The method is renamed to listPets all the same.
        assertEquals("listPets", method.getName());
    }

    @Test
    void anUpdateOfAJustImportedApiFromAFileThatCannotBeParsedGivesTheReason() throws Exception {
        // The first file is imported as a second service at index 1. Updating it from broken.yaml,
        // whose bracket is never closed, must fail with a message naming
        // InvalidDefinitionException.
        Path openApi = Files.writeString(dir.resolve("pets.yaml"), "openapi: 3.0.1\ninfo: {title: Pets, version: '1'}\npaths: {}\n");
        Path broken = Files.writeString(dir.resolve("broken.yaml"), "openapi: [3.0.1\n");
        SwaggerUtils.importSwaggerFromUrl(project, openApi.toString(), "application/json");
        service = (RestServiceEx) project.getInterfaceList().get(1);

        updateFrom(broken);

        String error = ReadyApiTestApp.closeMessageDialog("Update Definition");
        assertTrue(error.contains("InvalidDefinitionException"), error);
    }

    @Test
    void theMethodsAndParametersThatAnUpdateAddsShowInTheNavigatorAndHoldWhatAFreshImportGivesThem() throws Exception {
        String v1 = "swagger: '2.0'\ninfo: {title: Shop, version: '1'}\npaths:\n  /pets:\n    get: {operationId: listPets}\n";
        // v2 is v1 plus /people, with GET listOwners and an integer query param size that defaults
        // to 5, and a POST addPet appended under /pets.
        Path v2 = Files.writeString(dir.resolve("v2.yaml"), v1.replace("  /pets:", "  /people:\n    get:\n      operationId: listOwners\n"
                + "      parameters: [{name: size, in: query, type: integer, default: 5}]\n  /pets:") + "    post: {operationId: addPet}\n");
        SwaggerUtils.importSwaggerFromUrl(project, Files.writeString(dir.resolve("v1.yaml"), v1).toString(), "application/json");
        service = (RestServiceEx) project.getInterfaceList().get(1);
        Navigator navigator = ApplicationEnvironment.getNavigator();
        RestResource pets = service.getResourceList().get(0);
        // /pets is expanded so that methods added to it should show as rows.
        onEdt(() -> navigator.getMainTree().expandPath(navigator.getTreePath(pets)));

        updateFrom(v2);
        for (int i = 0; i < 100 && service.getLastUpdated() == null; i++) {
            Thread.sleep(100);
        }

        // The navigator shows the method added to a resource shown expanded.
        assertNotEquals(-1, onEdt(() -> navigator.getMainTree().getRowForPath(navigator.getTreePath(pets.getRestMethodList().get(1)))));

        // A fresh import of v2 becomes service index 2, where /people comes first. In the updated
        // service, /pets keeps index 0 and /people is added at index 1, so the test compares those
        // two methods' parameter XML.
        SwaggerUtils.importSwaggerFromUrl(project, v2.toString(), "application/json");
        RestServiceEx imported = (RestServiceEx) project.getInterfaceList().get(2);
        assertEquals(imported.getResourceList().get(0).getRestMethodList().get(0).getConfig().getParameters().xmlText(),
                service.getResourceList().get(1).getRestMethodList().get(0).getConfig().getParameters().xmlText());
    }

    @Test
    void aDefinitionThatDoesNotExistIsReported() throws Exception {
        Path missing = dir.resolve("missing.wadl");
        // Both the service's definition URL and the update source point at a file that was never
        // written.
        service.setDefinitionUrl(missing.toString());

        updateFrom(missing);

        String error = ReadyApiTestApp.closeMessageDialog("Error");
        assertTrue(error.contains("missing.wadl") && error.contains("does not exist"), error);
        // The failed update leaves /pets with both of its methods.
        assertEquals(2, service.getResourceList().get(0).getRestMethodList().size());
    }

    @Test
    void refactoringFromTheServicePopupIsRefusedWithoutALicence() throws Exception {
        ReadyApiTestApp.later(ReadyApiTestApp.popupItem(service, "Refactor Definition")::doClick);

        // The error dialog must carry exactly the action's licence error text.
        assertEquals(RestRefactoringDefinitionAction.SOAPUI_VALID_LICENCE_ERROR, ReadyApiTestApp.closeMessageDialog("Error"));
    }
}
