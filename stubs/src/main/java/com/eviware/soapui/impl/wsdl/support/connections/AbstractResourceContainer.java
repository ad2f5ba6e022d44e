// Stand-in for the host platform's named resources of a project or environment, such as its database connections.
package com.eviware.soapui.impl.wsdl.support.connections;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public abstract class AbstractResourceContainer<T> {
    private final List<T> resources = new ArrayList<>();
    private final Function<T, String> nameOf;

    protected AbstractResourceContainer(Function<T, String> nameOf) {
        this.nameOf = nameOf;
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
    }

    /**
     * Removes the resource of that name, if there is one.
     */
    public void removeResourceByName(String name) {
        resources.remove(getResourceByName(name));
    }

    protected List<String> getNames() {
        return resources.stream().map(nameOf).toList();
    }
}
