// Stand-in for the host platform's named resources of a project or environment, such as its database connections:
// the list in order, and the listeners told of each addition, change and removal.
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractResourceContainer<T> {
    public static final String NONE = "<None>";
    public static final String CREATE_NEW = "<Create New>";

    private final List<T> resources = new ArrayList<>();
    private final List<ResourceContainerListener<T>> listeners = new CopyOnWriteArrayList<>();
    private final Function<T, String> nameOf;

    protected AbstractResourceContainer(Function<T, String> nameOf) {
        this.nameOf = nameOf;
    }

    /**
     * What one resource is called in messages, e.g. "JDBC Connection".
     */
    public abstract String getResourceLabel();

    /**
     * A new resource of this name, not yet in the container.
     */
    protected abstract T createResource(String name);

    /**
     * Lets the user edit the resource; true when it was changed.
     */
    protected abstract boolean editResource(T resource);

    /**
     * Connects to the resource on behalf of the model item and tells the user how it went.
     */
    protected abstract void testResource(ModelItem modelItem, T resource);

    /**
     * The choices of a resource combo box: none, the resources, and creating a new one.
     */
    public String[] getResourceNames(Environment environment) {
        List<String> names = new ArrayList<>();
        names.add(NONE);
        names.addAll(getNames());
        names.add(CREATE_NEW);
        return names.toArray(new String[0]);
    }

    /**
     * Asks for the name and then edits the new resource; null when either is cancelled or the name is taken.
     */
    protected T createNewResource(String question, String title) {
        String name = UISupport.prompt(question, title, "");
        if (StringUtils.isBlank(name) || getResourceByName(name) != null) {
            return null;
        }
        T resource = createResource(name);
        if (!editResource(resource)) {
            return null;
        }
        addResource(resource);
        return resource;
    }

    public T getResourceByName(String name) {
        for (T resource : resources) {
            if (nameOf.apply(resource).equals(name)) {
                return resource;
            }
        }
        return null;
    }

    public void addResource(T resource) {
        resources.add(resource);
        listeners.forEach(listener -> listener.resourceAdded(resource));
    }

    public T addResource(String name) {
        T resource = createResource(name);
        addResource(resource);
        return resource;
    }

    /**
     * Removes the resource of that name, if there is one.
     */
    public void removeResourceByName(String name) {
        T resource = getResourceByName(name);
        if (resource != null) {
            removeResourceAt(resources.indexOf(resource));
        }
    }

    public void removeResourceAt(int index) {
        T resource = resources.remove(index);
        listeners.forEach(listener -> listener.resourceRemoved(resource));
    }

    public T getResourceAt(int index) {
        return resources.get(index);
    }

    public List<T> getResourceList() {
        return new ArrayList<>(resources);
    }

    public void configureResource(T resource) {
        if (resource != null && editResource(resource)) {
            listeners.forEach(listener -> listener.resourceUpdated(resource));
        }
    }

    public void configureResourceAt(int index) {
        configureResource(resources.get(index));
    }

    public void testResourceAt(ModelItem modelItem, int index) {
        testResource(modelItem, resources.get(index));
    }

    public void showResourceAlreadyExistsError(String name) {
        UISupport.showErrorMessage(getResourceLabel() + " [" + name + "] already exists");
    }

    public void addResourceContainerListener(ResourceContainerListener<T> listener) {
        listeners.add(listener);
    }

    public void removeResourceContainerListener(ResourceContainerListener<T> listener) {
        listeners.remove(listener);
    }

    protected List<String> getNames() {
        return resources.stream().map(nameOf).toList();
    }
}
