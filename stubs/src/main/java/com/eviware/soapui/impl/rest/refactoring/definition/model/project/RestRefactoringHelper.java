// Stand-in for the host platform's reader of a REST service into the refactoring model: its resources and methods.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;

public class RestRefactoringHelper {
    public static RestRefactoringService loadRestRefactorServer(AbstractRestService service) {
        RestRefactoringService refactoringService = new RestRefactoringService(service);
        for (RestResource resource : service.getResourceList()) {
            RestRefactoringResource refactoringResource = new RestRefactoringResource(resource.getName());
            refactoringResource.setPath(resource.getPath());
            for (RestMethod method : resource.getRestMethodList()) {
                RestRefactoringMethod refactoringMethod = new RestRefactoringMethod(method.getName());
                refactoringMethod.setMethod(method.getMethod());
                refactoringResource.getMethodList().add(refactoringMethod);
            }
            refactoringService.getResourceList().add(refactoringResource);
        }
        return refactoringService;
    }
}
