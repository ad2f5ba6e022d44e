// Stand-in for the host platform's pairing of a REST service's items with those of its new definition: resources
// pair by path, their methods by HTTP method, the methods' requests by name; and the changes that carry the new
// definition over to the service.
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.ModelItemDiffSummary;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.ModelItemDiffSummary.ModelItemDiff;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.RestManualRefactoringHelper.PropertyNames;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.RestManualRefactoringHelper.RefactoredItem;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameterHolder;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRequest;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class RestOperationPairs {
    private final Map<ModelItem, RestRefactoringData> destinations = new LinkedHashMap<>();
    private final Map<RestRefactoringData, ModelItem> sources = new IdentityHashMap<>();
    private final RestRefactoringService newService;

    public RestOperationPairs(AbstractRestService oldService, RestRefactoringService newService) {
        this.newService = newService;
        for (RestResource resource : oldService.getResourceList()) {
            newService.getOperationList().stream().filter(newResource -> Objects.equals(resource.getPath(), newResource.getPath())
                    && !sources.containsKey(newResource)).findFirst().ifPresent(newResource -> pairMethods(resource, newResource));
        }
    }

    private void pairMethods(RestResource resource, RestRefactoringResource newResource) {
        pair(resource, newResource);
        for (RestMethod method : resource.getRestMethodList()) {
            for (RestRefactoringMethod newMethod : newResource.getRestMethodList()) {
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

    /**
     * The differences of each pair that differs, resources first, then methods, then requests.
     */
    public List<ModelItemDiffSummary> updateLinks() {
        List<ModelItemDiffSummary> summaries = new ArrayList<>();
        for (Class<?> type : List.of(RestResource.class, RestMethod.class, RestRequest.class)) {
            destinations.forEach((oldItem, newItem) -> {
                if (type.isInstance(oldItem)) {
                    HashMap<String, ModelItemDiff> diffs = diffs(oldItem, newItem);
                    if (!diffs.isEmpty()) {
                        summaries.add(new ModelItemDiffSummary(oldItem, newItem, diffs));
                    }
                }
            });
        }
        return summaries;
    }

    private static HashMap<String, ModelItemDiff> diffs(ModelItem oldItem, RestRefactoringData newItem) {
        HashMap<String, ModelItemDiff> diffs = new HashMap<>();
        addDiff(diffs, PropertyNames.NAME, oldItem.getName(), newItem.getName());
        if (oldItem instanceof RestResource resource) {
            addDiff(diffs, PropertyNames.PATH, resource.getPath(), ((RestRefactoringResource) newItem).getPath());
            addParameterDiffs(diffs, resource.getParams(), (RestRefactoringParameterHolder) newItem);
        } else if (oldItem instanceof RestMethod method) {
            RestRefactoringMethod newMethod = (RestRefactoringMethod) newItem;
            addDiff(diffs, PropertyNames.METHOD, method.getMethod(), newMethod.getMethod());
            addDiff(diffs, PropertyNames.REPRESENTATIONS, representations(new RestRefactoringMethod(method)), representations(newMethod));
            addParameterDiffs(diffs, method.getParams(), newMethod);
        } else if (oldItem instanceof RestRequest request) {
            RestRefactoringRequest newRequest = (RestRefactoringRequest) newItem;
            addDiff(diffs, PropertyNames.DESCRIPTION, request.getDescription(), newRequest.getDescription());
            addDiff(diffs, PropertyNames.MEDIATYPE, request.getMediaType(), newRequest.getMediaType());
            addDiff(diffs, PropertyNames.REQUEST_CONTENT, request.getRequestContent(), newRequest.getRequestContent());
        }
        return diffs;
    }

    /**
     * A blank new value is no difference: the definition says nothing about it.
     */
    private static void addDiff(HashMap<String, ModelItemDiff> diffs, String name, Object oldValue, Object newValue) {
        if (newValue != null && StringUtils.isNotBlank(newValue.toString()) && !Objects.equals(oldValue, newValue)) {
            diffs.put(name, new ModelItemDiff(oldValue, newValue));
        }
    }

    private static List<String> representations(RestRefactoringMethod method) {
        return method.getRepresentations().stream().map(representation -> representation.getType() + " "
                + representation.getStatusCode() + " " + representation.getMediaType()).sorted().collect(Collectors.toList());
    }

    private static void addParameterDiffs(HashMap<String, ModelItemDiff> diffs, RestParamsPropertyHolder oldParams,
                                          RestRefactoringParameterHolder newItem) {
        Map<String, RestRefactoringParameter> newParams = newItem.getParameterList().stream().collect(
                Collectors.toMap(RestRefactoringParameter::getName, parameter -> parameter, (first, second) -> first, LinkedHashMap::new));
        Set<String> oldNames = oldParams.getPropertyList().stream().map(RestParamProperty::getName).collect(Collectors.toSet());
        List<RestRefactoringParameter> added = newParams.values().stream().filter(parameter -> !oldNames.contains(parameter.getName()))
                .collect(Collectors.toList());
        List<RestParamProperty> removed = oldParams.getPropertyList().stream().filter(parameter -> !newParams.containsKey(parameter.getName()))
                .collect(Collectors.toList());
        List<RestParamProperty> restyledOld = oldParams.getPropertyList().stream().filter(parameter -> newParams.containsKey(parameter.getName())
                && !parameter.getStyle().name().equalsIgnoreCase(newParams.get(parameter.getName()).getStyle())).collect(Collectors.toList());
        if (!added.isEmpty()) {
            diffs.put(PropertyNames.ADDED_RESOURCE_PARAMS, new ModelItemDiff(null, added));
        }
        if (!removed.isEmpty()) {
            diffs.put(PropertyNames.REMOVED_RESOURCE_PARAMS, new ModelItemDiff(removed, null));
        }
        if (!restyledOld.isEmpty()) {
            diffs.put(PropertyNames.RESTYLED_RESOURCE_PARAMS, new ModelItemDiff(restyledOld, restyledOld.stream()
                    .map(parameter -> newParams.get(parameter.getName())).collect(Collectors.toList())));
        }
    }

    /**
     * Carries the new definition over to every paired item of the service.
     */
    public void overwriteAllLinked(AbstractRestService oldService) {
        overwriteRemainingItems(oldService, List.of());
    }

    /**
     * Carries the new definition over to the paired items of the service that the user did not settle by hand.
     */
    public void overwriteRemainingItems(AbstractRestService oldService, List<RestRefactoringData> refactoredData) {
        overwriteRemainingItems(oldService, refactoredData, true);
    }

    /**
     * As above; the parameters that the definition lacks are removed only when asked. The REST request steps of a
     * renamed method take its new name.
     */
    public void overwriteRemainingItems(AbstractRestService oldService, List<RestRefactoringData> refactoredData,
                                        boolean removeOtherParameters) {
        Set<ModelItem> settled = refactoredData.stream().filter(data -> data instanceof RefactoredItem)
                .map(data -> ((RefactoredItem) data).getOldItem()).collect(Collectors.toSet());
        Map<RestTestRequestStep, RestMethod> stepMethods = oldService.getProject().getTestSuiteList().stream()
                .flatMap(suite -> suite.getTestCaseList().stream()).flatMap(testCase -> testCase.getTestStepList().stream())
                .filter(RestTestRequestStep.class::isInstance).map(RestTestRequestStep.class::cast)
                .filter(step -> step.getRestMethod() != null).collect(Collectors.toMap(step -> step, RestTestRequestStep::getRestMethod));
        new ArrayList<>(destinations.entrySet()).stream().filter(entry -> !settled.contains(entry.getKey()))
                .forEach(entry -> overwrite(entry.getKey(), entry.getValue(), removeOtherParameters));
        stepMethods.forEach((step, method) -> step.getRequestStepConfig().setMethodName(method.getName()));
    }

    private static void overwrite(ModelItem oldItem, RestRefactoringData newItem, boolean removeOtherParameters) {
        if (StringUtils.isNotBlank(newItem.getName())) {
            ((AbstractWsdlModelItem<?>) oldItem).setName(newItem.getName());
        }
        if (oldItem instanceof RestResource resource) {
            RestRefactoringResource newResource = (RestRefactoringResource) newItem;
            if (newResource.getPath() != null) {
                resource.setPath(newResource.getPath());
            }
            overwriteParameters(resource.getParams(), newResource, removeOtherParameters);
            resource.getService().fireOperationUpdated(resource);
        } else if (oldItem instanceof RestMethod method) {
            RestRefactoringMethod newMethod = (RestRefactoringMethod) newItem;
            if (newMethod.getMethod() != null) {
                method.setMethod(newMethod.getMethod());
            }
            if (!newMethod.getRepresentations().isEmpty()) {
                for (RestRepresentation representation : method.getRepresentations()) {
                    method.removeRepresentation(representation);
                }
                addRepresentations(method, newMethod);
            }
            overwriteParameters(method.getParams(), newMethod, removeOtherParameters);
            method.getResource().getService().fireOperationUpdated(method.getResource());
        } else if (oldItem instanceof RestRequest request) {
            RestRefactoringRequest newRequest = (RestRefactoringRequest) newItem;
            if (StringUtils.isNotBlank(newRequest.getDescription())) {
                request.setDescription(newRequest.getDescription());
            }
            if (StringUtils.isNotBlank(newRequest.getMediaType())) {
                request.setMediaType(newRequest.getMediaType());
            }
            if (StringUtils.isNotBlank(newRequest.getRequestContent())) {
                request.setRequestContent(newRequest.getRequestContent());
            }
        }
    }

    /**
     * The parameters become those of the definition: missing ones are added with the definition's default, the others
     * take the definition's style, description and required flag, and, when asked, those it lacks are removed.
     */
    private static void overwriteParameters(RestParamsPropertyHolder params, RestRefactoringParameterHolder newItem,
                                            boolean removeOthers) {
        Set<String> newNames = newItem.getParameterList().stream().map(RestRefactoringParameter::getName).collect(Collectors.toSet());
        for (RestParamProperty parameter : params.getPropertyList()) {
            if (removeOthers && !newNames.contains(parameter.getName())) {
                params.removeProperty(parameter.getName());
            }
        }
        for (RestRefactoringParameter newParameter : newItem.getParameterList()) {
            RestParamProperty parameter = params.getProperty(newParameter.getName());
            if (parameter == null) {
                parameter = params.addProperty(newParameter.getName());
                parameter.setDefaultValue(newParameter.getDefaultValue());
            }
            if (StringUtils.isNotBlank(newParameter.getStyle())) {
                parameter.setStyle(RestParamsPropertyHolder.ParameterStyle.valueOf(newParameter.getStyle().toUpperCase()));
            }
            if (newParameter.getDescription() != null) {
                parameter.setDescription(newParameter.getDescription());
            }
            parameter.setRequired(newParameter.isRequired());
        }
    }

    private static void addRepresentations(RestMethod method, RestRefactoringMethod newMethod) {
        for (RestRefactoringRepresentationElement newRepresentation : newMethod.getRepresentations()) {
            RestRepresentation representation = method.addNewRepresentation(newRepresentation.getType());
            if (newRepresentation.getStatusCode() != null) {
                representation.setStatus(List.of(newRepresentation.getStatusCode()));
            }
            representation.setMediaType(newRepresentation.getMediaType());
            representation.setSampleContent(newRepresentation.getSampleContent());
            representation.setDescription(newRepresentation.getDescription());
        }
    }

    /**
     * Adds the resources, methods and, when asked, requests of the definition that nothing in the service is paired
     * with; the navigator shows a method added to a resource that was there.
     */
    public void addNewResources(AbstractRestService oldService, Boolean createRequests) {
        for (RestRefactoringResource newResource : newService.getOperationList()) {
            RestResource resource = (RestResource) sources.get(newResource);
            if (resource == null) {
                resource = oldService.addNewResource(newResource.getName(), newResource.getPath());
                resource.setDescription(newResource.getDescription());
                overwriteParameters(resource.getParams(), newResource, true);
                pair(resource, newResource);
            }
            for (RestRefactoringMethod newMethod : newResource.getRestMethodList()) {
                RestMethod method = (RestMethod) sources.get(newMethod);
                if (method == null) {
                    method = resource.addNewMethod(newMethod.getName());
                    method.setMethod(newMethod.getMethod());
                    method.setDescription(newMethod.getDescription());
                    overwriteParameters(method.getParams(), newMethod, true);
                    addRepresentations(method, newMethod);
                    pair(method, newMethod);
                    oldService.fireOperationUpdated(resource);
                }
                for (RestRefactoringRequest newRequest : Boolean.TRUE.equals(createRequests) ? newMethod.getRequestList()
                        : List.<RestRefactoringRequest>of()) {
                    if (!sources.containsKey(newRequest)) {
                        RestRequest request = method.addNewRequest(newRequest.getName());
                        overwrite(request, newRequest, true);
                        pair(request, newRequest);
                    }
                }
            }
        }
    }

    /**
     * Deletes the resources and methods of the service that the definition no longer has; requests stay, as a
     * definition has none of its own.
     */
    public void deleteOldSources(AbstractRestService oldService) {
        deleteUnpaired(oldService, true, true);
    }

    /**
     * Deletes the unpaired resources, or the unpaired methods of the paired resources, or both.
     */
    public void deleteUnpaired(AbstractRestService oldService, boolean resources, boolean methods) {
        for (RestResource resource : oldService.getResourceList()) {
            if (!destinations.containsKey(resource)) {
                if (resources) {
                    oldService.deleteResource(resource);
                }
                continue;
            }
            for (RestMethod method : resource.getRestMethodList()) {
                if (methods && !destinations.containsKey(method)) {
                    resource.deleteMethod(method);
                }
            }
        }
    }
}
