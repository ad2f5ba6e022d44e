// Stand-in for the host platform's reader of a REST service into the refactoring model.
package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.AbstractRestService;

public class RestRefactoringHelper {
    public static RestRefactoringService loadRestRefactorServer(AbstractRestService service) {
        return new RestRefactoringService(service);
    }
}
