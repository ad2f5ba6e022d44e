// Stand-in for the host platform's REST service of a definition read for refactoring: its resources.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.AbstractRestService;

import java.util.ArrayList;
import java.util.List;

public class RestRefactoringService extends RestRefactoringData {
    private final List<RestRefactoringResource> resources = new ArrayList<>();

    /**
     * Named after the service that the definition refactors.
     */
    public RestRefactoringService(AbstractRestService service) {
        super(service.getName());
    }

    public List<RestRefactoringResource> getResourceList() {
        return resources;
    }
}
