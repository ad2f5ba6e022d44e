// Stand-in for the host platform's reader of a REST service into the refactoring model: its resources with their
// parameters and methods, the methods with their parameters and representations.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;

import java.util.Arrays;

public class RestRefactoringHelper {
    public static RestRefactoringService loadRestRefactorServer(AbstractRestService service) {
        RestRefactoringService refactoringService = new RestRefactoringService(service);
        for (RestResource resource : service.getResourceList()) {
            RestRefactoringResource refactoringResource = new RestRefactoringResource(resource);
            refactoringResource.setInterface(refactoringService);
            refactoringService.add(refactoringResource);
            for (RestMethod method : resource.getRestMethodList()) {
                refactoringResource.add(new RestRefactoringMethod(method));
            }
        }
        refactoringService.getEndpoints().addAll(Arrays.asList(service.getEndpoints()));
        return refactoringService;
    }
}
