/*
 * Turns a REST service tree into refactoring data and drives the refactoring wizard used by the
 * RAML, Swagger and WADL managers. Callers run initialize first, where a subclass builds
 * newService, and then updateDefinition, which ends in showRefactoringDialog. Both tree walks use
 * reflection: each public getter that passes isAppropriateMethod is invoked, and its List result
 * is visited recursively. init copies the model tree this way, and addDefaultRequests fills
 * methods that have no requests. The params map carries wizard options; it is seeded with
 * defaults, extended through addParam and handed to the wizard with the old service and
 * newService.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.manager;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.RestRefactoringWizard;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRequest;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.exception.ReadyApiException;
import com.welvitro.ready.ui.WizardDialog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractDefinitionManager {

    /**
     * Keys of params; the wizard receives the whole map, so newDefinitionUrl is only present once
     * showRefactoringDialog has run.
     */
    public enum Param {createDefaultRequests, createBackupCopy, newDefinitionUrl};
    /**
     * getClass() resolves to the runtime subclass, so log entries carry the concrete manager's
     * name; RamlDefinitionManager and SwaggerDefinitionManager declare their own log fields that
     * hide this one.
     */
    Logger log = LogManager.getLogger(this.getClass());
    protected AbstractRestService service;
    /**
     * Root of the refactoring tree; it stays null until a subclass initialize builds it, and
     * showRefactoringDialog needs it set.
     */
    protected RestRefactoringData newService;
    protected String uri;
    private static final String DEFAULT_REQUEST_NAME = "Request";
    private static final String DEFAULT_MEDIA_TYPE = "application/json";
    protected AbstractDefinitionManager(){}

    /**
     * Only stores the service and URI and reports success; subclasses call it first and then build
     * newService from uri.
     */
    public boolean initialize(AbstractRestService rs, String uri) {
        this.service = rs;
        this.uri = uri;
        return true;
    }
    /**
     * Double-brace initialisation seeds both flags with true. ConcurrentHashMap rejects null keys
     * and values, so addParam with null, or a null uri put by showRefactoringDialog, throws
     * NullPointerException.
     */
    protected Map<Param, Object> params = new ConcurrentHashMap<Param, Object>() {
        {
            put(Param.createDefaultRequests, true);
            put(Param.createBackupCopy, true);
        }
    };

    // Walks the tree through the child list getters and adds requests to methods that have none
    private void addDefaultRequests(Object root) throws ReadyApiException {
        try {
            Class rootClass = root.getClass();
            Method[] methods = rootClass.getMethods();
            for (Method method : methods) {
                if (!isAppropriateMethod(method)) {
                    continue;
                }
                List childResources = (List) method.invoke(root, null);
                for (Object childResource : childResources) {
                    // Exact class match, so only nodes whose class is exactly
                    // RestRefactoringMethod are filled; every child is still descended into below.
                    if (childResource.getClass().equals(RestRefactoringMethod.class)) {
                        RestRefactoringMethod rm = (RestRefactoringMethod) childResource;
                        List<RestRefactoringRequest> rl = rm.getRequestList();
                        // Only methods whose request list exists and is empty get defaults: one
                        // "Request N" per REQUEST representation, numbered from 1. For example,
                        // representations REQUEST, RESPONSE, REQUEST yield Request 1 and Request
                        // 2, each carrying its representation's media type and sample content.
                        if (rl != null && rl.size() == 0) {
                            List<RestRefactoringRepresentationElement> representationElements = rm.getRepresentations();
                            if (representationElements != null && representationElements.size() > 0) {
                                int requestNumber = 0;
                                for (RestRefactoringRepresentationElement representationElement : representationElements) {
                                    if (representationElement.getType() == RestRepresentation.Type.REQUEST) {
                                        requestNumber++;
                                        RestRefactoringRequest request = new RestRefactoringRequest(DEFAULT_REQUEST_NAME + " " + requestNumber);
                                        request.setDescription(rm.getDescription());
                                        request.setMediaType(representationElement.getMediaType());
                                        request.setRequestContent(representationElement.getSampleContent());
                                        rm.add(request);
                                    }
                                }
                            }
                            // Fallback when rl still reports no entries: a single Request 1 using
                            // the interface media type, or application/json when that is blank.
                            if (rl.size() == 0) {
                                RestRefactoringRequest request = new RestRefactoringRequest(DEFAULT_REQUEST_NAME + " 1");
                                String mediaType = rm.getInterface().getMediaType();
                                request.setMediaType(StringUtils.isNotBlank(mediaType) ? mediaType : DEFAULT_MEDIA_TYPE);
                                rm.add(request);
                            }
                        }
                    }
                    // Recursion runs for every child whatever its class, so methods at any depth
                    // below resources are reached.
                    addDefaultRequests(childResource);
                }
            }
        } catch (Exception e) {
            // Each recursion level logs and wraps again, so a deep failure arrives nested in
            // several ReadyApiException layers.
            log.error(e);
            throw new ReadyApiException(e);
        }
    }

    /**
     * Returns the previous value for the key, or null if there was none; createDefaultRequests
     * must stay a Boolean or the cast in showRefactoringDialog fails.
     */
    public Object addParam(Param name, Object value) {
        return params.put(name, value);
    }

    public abstract void updateDefinition() throws ReadyApiException;

    public abstract void importDefinition() throws ReadyApiException;

    public abstract void exportDefinition() throws ReadyApiException;

    public boolean showRefactoringDialog() throws ReadyApiException {
        // Defaults are added to newService before the wizard is built, so the wizard sees them as
        // part of the new definition.
        if ((Boolean) params.get(Param.createDefaultRequests)) addDefaultRequests(newService);
        params.put(Param.newDefinitionUrl, uri);
        WizardDialog wizard = new RestRefactoringWizard(service, newService, params).getWizardDialog();
        wizard.setResizable(false);
        UISupport.showDialog(wizard);
        // Always reports true; failures surface only as ReadyApiException from addDefaultRequests.
        return true;
    }

    // Mirrors the model tree below root into refactoring data nodes below refactoringRoot
    protected void init(Object root, RestRefactoringData refactoringRoot) throws Exception{
        try {
            // A null target ends the walk; this also stops descent below children whose class
            // matched none of the three cases.
            if (refactoringRoot == null) return;

            Class rootClass = root.getClass();
            Method[] methods = rootClass.getMethods();
            for (Method method : methods) {
                if (!isAppropriateMethod(method)) {
                    continue;
                }
                List childResources = (List) method.invoke(root, null);
                for (Object childResource : childResources) {
                    RestRefactoringData newRefactoringRoot = null;
                    Class clazz = childResource.getClass();
                    // Exact class checks pick the node type; a child of any other class leaves
                    // newRefactoringRoot null, which is still passed to add. Only resources whose
                    // parent node is the service get their interface set.
                    if (clazz.equals(RestResource.class)) {
                        newRefactoringRoot = new RestRefactoringResource((RestResource) childResource);
                        if (refactoringRoot instanceof RestRefactoringService)
                            ((RestRefactoringResource) newRefactoringRoot).setInterface((RestRefactoringService) refactoringRoot);

                    }
                    if (clazz.equals(RestMethod.class)) {
                        newRefactoringRoot = new RestRefactoringMethod((RestMethod) childResource);
                    }
                    if (clazz.equals(RestRequest.class)) {
                        newRefactoringRoot = new RestRefactoringRequest((RestRequest) childResource);
                    }

                    refactoringRoot.add(newRefactoringRoot);
                    init(childResource, newRefactoringRoot);
                }
            }
        } catch (Exception e) {
            log.error(e);
            // Wraps at every recursion level, as addDefaultRequests does, so the cause may be
            // nested several times.
            throw new Exception(e);
        }
    }

    /**
     * Matches by name only (getChildResourceList, getOperationList, getRestMethodList); callers
     * invoke each match with no arguments and cast the result to List.
     */
    private boolean isAppropriateMethod(Method method) {
        String methodName = method.getName();
        if (!methodName.equals("getChildResourceList") && !methodName.equals("getOperationList")
                && !methodName.equals("getRestMethodList")) {
            return false;
        }
        return true;
    }
}
