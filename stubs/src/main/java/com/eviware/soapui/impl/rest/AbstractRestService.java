// Stand-in for the host platform's base REST service: its resources come from the service's config.
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class AbstractRestService extends AbstractInterface<RestServiceConfig, RestResource> {
    private final List<RestResource> resources = new ArrayList<>();
    protected AbstractDefinitionContext definitionContext;

    protected AbstractRestService(WsdlProject project, RestServiceConfig config) {
        super(config, project, "/rest_service.svg");
        for (RestResourceConfig resourceConfig : config.getResourceList()) {
            resources.add(new RestResource(this, resourceConfig));
        }
    }

    public List<RestResource> getResourceList() {
        return new ArrayList<>(resources);
    }

    @Override
    public RestResource getOperationByName(String name) {
        return (RestResource) getWsdlModelItemByName(resources, name);
    }

    public RestResource addNewResource(String name, String path) {
        RestResourceConfig resourceConfig = getConfig().addNewResource();
        resourceConfig.setName(name);
        resourceConfig.setPath(path);
        RestResource resource = new RestResource(this, resourceConfig);
        resources.add(resource);
        fireOperationAdded(resource);
        return resource;
    }

    /**
     * Listeners and the event bus hear of the deletion while the resource's config is still readable.
     */
    public void deleteResource(RestResource resource) {
        int index = resources.indexOf(resource);
        if (index >= 0) {
            resources.remove(index);
            fireOperationRemoved(resource);
            EventBus.getEventBus().post(new ModelItemDeletionMessage(resource));
            getConfig().removeResource(index);
            resource.release();
        }
    }

    public void fireOperationUpdated(RestResource resource) {
        notifyPropertyChanged(OPERATION_UPDATED_PROPERTY, null, resource);
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getResourceList();
    }

    @Override
    public RestResource getOperationAt(int index) {
        return resources.get(index);
    }

    @Override
    public int getOperationCount() {
        return resources.size();
    }

    @Override
    public List<RestResource> getOperationList() {
        return getResourceList();
    }

    public List<RestResource> getAllResources() {
        return getAllOperations();
    }

    /**
     * The resources with the ones below them.
     */
    @Override
    public List<RestResource> getAllOperations() {
        List<RestResource> all = new java.util.ArrayList<>();
        java.util.Deque<RestResource> pending = new java.util.ArrayDeque<>(getResourceList());
        while (!pending.isEmpty()) {
            RestResource resource = pending.removeFirst();
            all.add(resource);
            pending.addAll(resource.getChildResourceList());
        }
        return all;
    }

    @Override
    public String getDefinition() {
        return getConfig().getDefinitionUrl();
    }

    public void setLastUpdated(Date lastUpdated) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastUpdated);
        getConfig().setLastUpdated(calendar);
    }

    public void setDefinitionUrl(String url) {
        String old = getDefinition();
        getConfig().setDefinitionUrl(url);
        notifyPropertyChanged("definitionUrl", old, url);
    }

    /**
     * Points the service at a new definition; updating the cache drops the cached definition, so that the
     * next load reads the new one.
     */
    public void setDefinition(String url, boolean updateCache) {
        if (updateCache && getConfig().getDefinitionCache() != null) {
            getConfig().unsetDefinitionCache();
        }
        setDefinitionUrl(url);
    }

    public void setDefinitionContext(AbstractDefinitionContext definitionContext) {
        this.definitionContext = definitionContext;
    }

    @Override
    public String getType() {
        return "rest";
    }

    @Override
    public String getInterfaceType() {
        return "rest";
    }
}
