/*
 * Applies manually chosen refactoring data in place to existing REST resources, methods and
 * requests. Each field is replaced only when the data supplies a usable value, and the parameters
 * of resources and methods are synced. Once an item is changed, its service fires an
 * operation-updated event for the affected resource, which for a method or request is its parent
 * resource. refactor dispatches on runtime type and ignores entries of any other type.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.RestManualRefactoringHelper.RefactoredMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.RestManualRefactoringHelper.RefactoredParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.RestManualRefactoringHelper.RefactoredRequest;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.RestManualRefactoringHelper.RefactoredResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import static org.apache.commons.lang3.StringUtils.isNotBlank;

public class RestRefactoringResolver {

    /**
     * Entries are applied in list order, one at a time. Each entry's getOldItem must be the model
     * item matching its type.
     */
    public static void refactor(List<RestRefactoringData> restRefactoringDataList) {
        for (RestRefactoringData refactoringData : restRefactoringDataList) {
            if (refactoringData instanceof RefactoredResource) {
                refactorResource((RefactoredResource) refactoringData);
            }
            else if (refactoringData instanceof RefactoredMethod) {
                refactorMethod((RefactoredMethod) refactoringData);
            }
            else if (refactoringData instanceof RefactoredRequest) {
                refactorRequest((RefactoredRequest) refactoringData);
            }
        }
    }

    private static void refactorResource(RefactoredResource refactoredResource) {
        RestResource oldResource = (RestResource) refactoredResource.getOldItem();
        // A blank name keeps the old name, but only a null path is skipped. So a path of "" is
        // applied, while a name of "  " is ignored.
        if (isNotBlank(refactoredResource.getName())) {
            oldResource.setName(refactoredResource.getName());
        }
        if (refactoredResource.getPath() != null) {
            oldResource.setPath(refactoredResource.getPath());
        }
        refactorParameter(refactoredResource.getParameterList(), oldResource.getParams());
        oldResource.getService().fireOperationUpdated(oldResource);
    }

    private static void refactorMethod(RefactoredMethod refactoredMethod) {
        RestMethod oldMethod = (RestMethod) refactoredMethod.getOldItem();
        if (isNotBlank(refactoredMethod.getName())) {
            oldMethod.setName(refactoredMethod.getName());
        }
        if (refactoredMethod.getMethod() != null) {
            oldMethod.setMethod(refactoredMethod.getMethod());
        }
        // Representations are replaced as a whole, and only when the new list is non-empty. A null
        // or empty list keeps the existing ones. Each new representation gets a one-element status
        // list holding its status code.
        if (CollectionUtils.isNotEmpty(refactoredMethod.getRepresentations())) {
            for (RestRepresentation oldRepresentation : oldMethod.getRepresentations()) {
                oldMethod.removeRepresentation(oldRepresentation);
            }
            for (RestRefactoringRepresentationElement newRepresentation : refactoredMethod.getRepresentations()) {
                RestRepresentation representation = oldMethod.addNewRepresentation(newRepresentation.getType());
                representation.setStatus(Lists.newArrayList(newRepresentation.getStatusCode()));
                representation.setMediaType(newRepresentation.getMediaType());
                representation.setSampleContent(newRepresentation.getSampleContent());
                representation.setDescription(newRepresentation.getDescription());
            }
        }
        refactorParameter(refactoredMethod.getParameterList(), oldMethod.getParams());
        // The event is fired for the method's parent resource, not for the method itself.
        oldMethod.getResource().getService().fireOperationUpdated(oldMethod.getResource());
    }

    private static void refactorRequest(RefactoredRequest refactoredRequest) {
        RestRequest oldRequest = (RestRequest) refactoredRequest.getOldItem();
        if (isNotBlank(refactoredRequest.getName())) {
            oldRequest.setName(refactoredRequest.getName());
        }
        // Blank values are skipped, so this path can never clear a request's description, media
        // type or content.
        if (isNotBlank(refactoredRequest.getDescription())) {
            oldRequest.setDescription(refactoredRequest.getDescription());
        }
        if (isNotBlank(refactoredRequest.getMediaType())) {
            oldRequest.setMediaType(refactoredRequest.getMediaType());
        }
        if (isNotBlank(refactoredRequest.getRequestContent())) {
            oldRequest.setRequestContent(refactoredRequest.getRequestContent());
        }
        oldRequest.getResource().getService().fireOperationUpdated(oldRequest.getResource());
    }

    /**
     * Parameters with no linked parameter are removed by their old name, so they need an old
     * parameter. Parameters with no old parameter are added to the holder under the new name and
     * then filled in like the rest.
     */
    private static void refactorParameter(List<RestRefactoringParameter> parameterList, RestParamsPropertyHolder holder) {
        for (RestRefactoringParameter parameter : parameterList) {
            RefactoredParameter refactoredParameter = (RefactoredParameter) parameter;
            RestParamProperty oldParameter = refactoredParameter.getOldParameter();
            if (refactoredParameter.getLinkedParam() == null) {
                holder.removeProperty(oldParameter.getName());
                continue;
            }
            if (oldParameter == null) {
                oldParameter = holder.addProperty(parameter.getName());
            }
            if (isNotBlank(refactoredParameter.getName()) && !refactoredParameter.getName().equals(oldParameter.getName())) {
                oldParameter.setName(refactoredParameter.getName());
            }
            if (isNotBlank(refactoredParameter.getDescription())) {
                oldParameter.setDescription(refactoredParameter.getDescription());
            }
            // The style text is upper-cased before the enum lookup, so "query" becomes QUERY. Any
            // name with no matching constant makes valueOf throw IllegalArgumentException.
            if (isNotBlank(refactoredParameter.getStyle())) {
                oldParameter.setStyle(RestParamsPropertyHolder.ParameterStyle.valueOf(refactoredParameter.getStyle().toUpperCase()));
            }
            // XOR is true only when the two flags differ: true ^ false updates the flag, while
            // true ^ true leaves it alone.
            if (refactoredParameter.isRequired() ^ oldParameter.getRequired()) {
                oldParameter.setRequired(refactoredParameter.isRequired());
            }
            // The value is set every time, so a null or empty default replaces whatever value the
            // parameter had.
            oldParameter.setValue(refactoredParameter.getDefaultValue());
        }
    }

}
