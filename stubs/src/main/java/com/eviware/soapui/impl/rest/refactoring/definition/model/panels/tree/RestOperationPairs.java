// Stand-in for the host platform's pairing of a REST service's items with those of its new definition: resources
// pair by path, their methods by HTTP method, the methods' requests by name.
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.model.ModelItem;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

public class RestOperationPairs {
    private final Map<ModelItem, RestRefactoringData> destinations = new IdentityHashMap<>();
    private final Map<RestRefactoringData, ModelItem> sources = new IdentityHashMap<>();

    public RestOperationPairs(AbstractRestService oldService, RestRefactoringService newService) {
        for (RestResource resource : oldService.getResourceList()) {
            newService.getResourceList().stream().filter(newResource -> Objects.equals(resource.getPath(), newResource.getPath())
                    && !sources.containsKey(newResource)).findFirst().ifPresent(newResource -> pairMethods(resource, newResource));
        }
    }

    private void pairMethods(RestResource resource, RestRefactoringResource newResource) {
        pair(resource, newResource);
        for (RestMethod method : resource.getRestMethodList()) {
            for (RestRefactoringMethod newMethod : newResource.getMethodList()) {
                if (method.getMethod() == newMethod.getMethod() && !sources.containsKey(newMethod)) {
                    pair(method, newMethod);
                    pairRequests(method, newMethod);
                    break;
                }
            }
        }
    }

    private void pairRequests(RestMethod method, RestRefactoringMethod newMethod) {
        for (RestRequest request : method.getRequestList()) {
            newMethod.getRequestList().stream().filter(newRequest -> Objects.equals(request.getName(), newRequest.getName())
                    && !sources.containsKey(newRequest)).findFirst().ifPresent(newRequest -> pair(request, newRequest));
        }
    }

    private void pair(ModelItem oldItem, RestRefactoringData newItem) {
        destinations.put(oldItem, newItem);
        sources.put(newItem, oldItem);
    }

    /**
     * The existing item paired with the new one; null when the new one is added by the definition.
     */
    public ModelItem getSource(RestRefactoringData newItem) {
        return sources.get(newItem);
    }

    /**
     * The new item paired with the existing one; null when the definition drops it.
     */
    public RestRefactoringData getDestination(ModelItem oldItem) {
        return destinations.get(oldItem);
    }
}
