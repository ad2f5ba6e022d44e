// Stand-in for the host platform's resource (path) of a REST service, holding its methods.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;

import java.util.ArrayList;
import java.util.List;

public class RestResource extends AbstractWsdlModelItem<RestResourceConfig> implements Operation {
    private final List<RestMethod> methods = new ArrayList<>();
    private final List<RestResource> childResources = new ArrayList<>();
    private final RestParamsPropertyHolder params;

    public RestResource(AbstractRestService service, RestResourceConfig config) {
        this((ModelItem) service, config);
    }

    /**
     * A resource below a service or, with a path relative to it, below another resource.
     */
    public RestResource(ModelItem parent, RestResourceConfig config) {
        super(config, parent, "/rest_resource.svg");
        params = new RestParamsPropertyHolder(this, () -> config.getParameters() == null ? config.addNewParameters()
                : config.getParameters());
        for (RestMethodConfig methodConfig : config.getMethodList()) {
            methods.add(new RestMethod(this, methodConfig));
        }
        for (RestResourceConfig childConfig : config.getResourceList()) {
            childResources.add(new RestResource(this, childConfig));
        }
    }

    @Override
    public AbstractRestService getInterface() {
        return getService();
    }

    /**
     * The requests of the resource's methods, in method order.
     */
    @Override
    public List<Request> getRequestList() {
        List<Request> requests = new ArrayList<>();
        methods.forEach(method -> requests.addAll(method.getRequestList()));
        return requests;
    }

    @Override
    public int getRequestCount() {
        return getRequestList().size();
    }

    @Override
    public Request getRequestAt(int index) {
        return getRequestList().get(index);
    }

    @Override
    public Request getRequestByName(String requestName) {
        return (Request) getWsdlModelItemByName(getRequestList(), requestName);
    }

    @Override
    public boolean isUnidirectional() {
        return false;
    }

    @Override
    public boolean isBidirectional() {
        return true;
    }

    public AbstractRestService getService() {
        return getParent() instanceof RestResource parentResource ? parentResource.getService()
                : (AbstractRestService) getParent();
    }

    /**
     * The resource this one is below; null for a resource right below its service.
     */
    /**
     * True for the webhook or callback resources of an OpenAPI definition, which are not called but listened on;
     * the importers of the build make none.
     */
    public boolean isWebhookOrCallback() {
        return false;
    }

    public RestResource getParentResource() {
        return getParent() instanceof RestResource parentResource ? parentResource : null;
    }

    public List<RestResource> getChildResourceList() {
        return new ArrayList<>(childResources);
    }

    public String getPath() {
        return getConfig().getPath();
    }

    /**
     * The path below the service: the parent resources' paths joined with this one's, e.g. "/pets/{id}".
     */
    public String getFullPath() {
        String path = getPath() == null ? "" : getPath();
        String parentPath = getParentResource() == null ? "" : getParentResource().getFullPath();
        if (parentPath.endsWith("/") && path.startsWith("/")) {
            return parentPath + path.substring(1);
        }
        return parentPath.isEmpty() || parentPath.endsWith("/") || path.startsWith("/") ? parentPath + path
                : parentPath + "/" + path;
    }

    /**
     * The full path, with the base path of the service in front when asked.
     */
    public String getFullPath(boolean includeBasePath) {
        String basePath = getService().getConfig().getBasePath();
        return includeBasePath && basePath != null ? basePath + getFullPath() : getFullPath();
    }

    public void setPath(String path) {
        String old = getPath();
        getConfig().setPath(path);
        notifyPropertyChanged("path", old, path);
    }

    public RestParamsPropertyHolder getParams() {
        return params;
    }

    public RestMethod addNewMethod(String name) {
        RestMethodConfig methodConfig = getConfig().addNewMethod();
        methodConfig.setName(name);
        RestMethod method = new RestMethod(this, methodConfig);
        methods.add(method);
        notifyPropertyChanged("childAdded", null, method);
        return method;
    }

    /**
     * Listeners and the event bus hear of the deletion while the method's config is still readable.
     */
    public void deleteMethod(RestMethod method) {
        int index = methods.indexOf(method);
        if (index >= 0) {
            methods.remove(index);
            notifyPropertyChanged("childRemoved", method, null);
            EventBus.getEventBus().post(new ModelItemDeletionMessage(method));
            getConfig().removeMethod(index);
            method.release();
        }
    }

    public List<RestMethod> getRestMethodList() {
        return new ArrayList<>(methods);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        List<ModelItem> children = new ArrayList<>(childResources);
        children.addAll(methods);
        return children;
    }

    /**
     * A resource that receives webhook calls rather than requests.
     */
    public boolean isWebhook() {
        return getConfig().getWebhook();
    }
}
