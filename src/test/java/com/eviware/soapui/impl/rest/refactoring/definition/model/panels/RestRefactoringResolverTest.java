/*
 * Checks that the REST refactoring resolver writes the choices held by refactored resource, method
 * and request wrappers back into the project items those wrappers were built around. Each test
 * loads the petstore example through petsResource, wraps its first resource, method or request,
 * and sets new values on the wrappers. It then passes the wrappers together in one list to
 * refactor. The first test expects every value it set to appear on the original objects. The
 * second expects a method wrapper with a blank name and no new representations to leave the
 * method's name, verb and representations as they were.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RestRefactoringResolverTest {
    /**
     * Starts the application, then builds a new project from the petstore example on every call,
     * so the tests do not share changed items. It returns the first resource of the first
     * interface, which the cast requires to be a REST service.
     */
    static RestResource petsResource() {
        ReadyApiTestApp.app();
        WsdlProject project = new WsdlProject("examples/petstore-project.xml", null);
        return ((AbstractRestService) project.getInterfaceList().get(0)).getResourceList().get(0);
    }

    @Test
    void choicesAreWrittenIntoTheExistingItems() {
        RestResource resource = petsResource();
        RestMethod method = resource.getRestMethodList().get(0);
        RestRequest request = method.getRequestList().get(0);
        // Adds a fault representation so the test can show that refactoring replaces the method's
        // representations: afterwards only the single 201 response added below is expected to
        // remain.
        method.addNewRepresentation(RestRepresentation.Type.FAULT);

        RestManualRefactoringHelper.RefactoredResource refactoredResource =
                new RestManualRefactoringHelper.RefactoredResource("Pets", resource);
        refactoredResource.setName("Animals");
        refactoredResource.setPath("/animals");
        // The existing limit parameter is wrapped with null as its third argument, and the
        // assertions below expect limit to be gone from the resource afterwards.
        RestParamProperty limit = resource.getParams().getProperty("limit");
        refactoredResource.addParameter(new RestManualRefactoringHelper.RefactoredParameter("limit", limit, null));
        // A new parameter page: header style, required, default value 1. The assertions expect it
        // on the resource as style HEADER, required true and value 1.
        RestRefactoringParameter page = new RestRefactoringParameter("page");
        page.setStyle("header");
        page.setRequired(true);
        page.setDefaultValue("1");
        refactoredResource.addParameter(RestManualRefactoringHelper.createNewParameter(page));

        RestManualRefactoringHelper.RefactoredMethod refactoredMethod =
                new RestManualRefactoringHelper.RefactoredMethod("List pets", method);
        refactoredMethod.setMethod(HttpMethod.POST);
        // One new response representation with status 201 and application/json, expected to
        // replace the method's existing representations.
        refactoredMethod.addRepresentationElement(new RestRefactoringRepresentationElement(
                RestRepresentation.Type.RESPONSE, "201", "application/json", "{}", "Created"));

        RestManualRefactoringHelper.RefactoredRequest refactoredRequest =
                new RestManualRefactoringHelper.RefactoredRequest("Request 1", request);
        refactoredRequest.setMediaType("application/xml");
        refactoredRequest.setRequestContent("<pet/>");
        // A description of a single space is expected to leave the request with a null
        // description, so blank text clears it.
        refactoredRequest.setDescription(" ");

        // All three wrappers are applied in one call, in resource, method, request order.
        RestRefactoringResolver.refactor(List.of(refactoredResource, refactoredMethod, refactoredRequest));

        assertEquals("Animals", resource.getName());
        assertEquals("/animals", resource.getPath());
        assertNull(resource.getParams().getProperty("limit"));
        RestParamProperty added = resource.getParams().getProperty("page");
        assertEquals(ParameterStyle.HEADER, added.getStyle());
        assertTrue(added.getRequired());
        assertEquals("1", added.getValue());
        assertEquals(HttpMethod.POST, method.getMethod());
        // Exactly one representation is expected, not the original ones plus the fault, so the new
        // list replaces the old one.
        assertEquals(1, method.getRepresentations().length);
        RestRepresentation representation = method.getRepresentations()[0];
        assertEquals(List.of("201"), representation.getStatus());
        assertEquals("application/json", representation.getMediaType());
        assertEquals("application/xml", request.getMediaType());
        assertEquals("<pet/>", request.getRequestContent());
        assertNull(request.getDescription());
    }

    @Test
    void methodWithoutNewRepresentationsKeepsItsOwnAndBlankNamesKeepTheOldOnes() {
        // A FAULT representation is added again; because the wrapper gets no representation
        // elements, it is expected to survive as the first representation.
        RestMethod method = petsResource().getRestMethodList().get(0);
        method.addNewRepresentation(RestRepresentation.Type.FAULT);
        RestManualRefactoringHelper.RefactoredMethod refactoredMethod =
                new RestManualRefactoringHelper.RefactoredMethod("List pets", method);
        // An empty name is expected to keep List pets.
        refactoredMethod.setName("");

        RestRefactoringResolver.refactor(List.of(refactoredMethod));

        assertEquals("List pets", method.getName());
        // GET is expected because setMethod is never called on this wrapper, so an unset verb
        // keeps the old one.
        assertEquals(HttpMethod.GET, method.getMethod());
        assertEquals(RestRepresentation.Type.FAULT, method.getRepresentations()[0].getType());
    }
}
