// Stand-in for the host platform's registry of factories by the type they create; nothing in the build registers
// one yet.
package com.eviware.soapui.support.factory;

import java.util.ArrayList;
import java.util.List;

public class SoapUIFactoryRegistry {
    /**
     * The factories registered for the type; none is registered in the build.
     */
    public <T> List<T> getFactories(Class<T> factoryType) {
        return new ArrayList<>();
    }
}
