// Stand-in for the host platform's update of a REST service from a new definition: the definition's resources,
// methods and parameters are carried over to the paired items, its new ones added, and, as asked, what it lacks
// deleted and its endpoints added.
package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree.RestOperationPairs;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;

import java.util.Arrays;
import java.util.List;

public class UpdateDefinitionManager {
    private final RestRefactoringService definition;
    private boolean deleteCustomResources;
    private boolean deleteCustomMethods;
    private boolean deleteCustomParameters;
    private boolean updateEndpoints;

    public UpdateDefinitionManager(RestRefactoringService definition) {
        this.definition = definition;
    }

    public void setDeleteCustomResources(boolean deleteCustomResources) {
        this.deleteCustomResources = deleteCustomResources;
    }

    public void setDeleteCustomMethods(boolean deleteCustomMethods) {
        this.deleteCustomMethods = deleteCustomMethods;
    }

    public void setDeleteCustomParameters(boolean deleteCustomParameters) {
        this.deleteCustomParameters = deleteCustomParameters;
    }

    /**
     * No virtual-service model is in the build, so there are no virtual services to delete methods from.
     */
    public void setDeleteCustomMethodsFromVirt(boolean deleteCustomMethodsFromVirt) {
    }

    /**
     * No virtual-service model is in the build, so there are no virtual services to add methods to.
     */
    public void setAddNewMethodsToVirts(boolean addNewMethodsToVirts) {
    }

    public void setUpdateEndpoints(boolean updateEndpoints) {
        this.updateEndpoints = updateEndpoints;
    }

    /**
     * Custom items are those of the service that the definition lacks: resources, methods and parameters. The
     * updated service is checked against the project schema.
     */
    public void updateDefinition(AbstractRestService service) throws ReadyApiXmlException {
        RestOperationPairs pairs = new RestOperationPairs(service, definition);
        pairs.overwriteRemainingItems(service, List.of(), deleteCustomParameters);
        pairs.addNewResources(service, true);
        pairs.deleteUnpaired(service, deleteCustomResources, deleteCustomMethods);
        if (updateEndpoints) {
            definition.getEndpoints().stream().filter(endpoint -> !Arrays.asList(service.getEndpoints()).contains(endpoint))
                    .forEach(service::addEndpoint);
        }
        WadlImporter.miniRestProjectValidator(service);
    }
}
