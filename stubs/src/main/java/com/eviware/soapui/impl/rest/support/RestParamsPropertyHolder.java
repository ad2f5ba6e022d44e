// Stand-in for the host platform's ordered set of REST parameters of a resource, method or request.
package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.config.RestParameterConfig;
import com.eviware.soapui.config.RestParametersConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class RestParamsPropertyHolder {
    public enum ParameterStyle {
        QUERY, TEMPLATE, HEADER, MATRIX, PLAIN
    }

    private final ModelItem modelItem;
    private final Supplier<RestParametersConfig> configSupplier;
    private final List<RestParamProperty> properties = new ArrayList<>();
    private RestParametersConfig readConfig;
    private final List<TestPropertyListener> listeners = new ArrayList<>();

    /**
     * The config element is created the first time the parameters are used; the parameters are read again from a
     * new one (the request's config moved with its step).
     */
    public RestParamsPropertyHolder(ModelItem modelItem, Supplier<RestParametersConfig> configSupplier) {
        this.modelItem = modelItem;
        this.configSupplier = configSupplier;
    }

    private RestParametersConfig getConfig() {
        RestParametersConfig config = configSupplier.get();
        if (config != readConfig || properties.isEmpty()) {
            readConfig = config;
            properties.clear();
            for (RestParameterConfig parameterConfig : config.getParameterList()) {
                properties.add(new RestParamProperty(parameterConfig));
            }
        }
        return config;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public List<RestParamProperty> getPropertyList() {
        getConfig();
        return new ArrayList<>(properties);
    }

    public int getPropertyCount() {
        return getPropertyList().size();
    }

    public RestParamProperty getProperty(String name) {
        for (RestParamProperty property : getPropertyList()) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    public RestParamProperty addProperty(String name) {
        RestParameterConfig parameterConfig = getConfig().addNewParameter();
        parameterConfig.setName(name);
        RestParamProperty property = new RestParamProperty(parameterConfig);
        properties.add(property);
        listeners.forEach(listener -> listener.propertyAdded(name));
        return property;
    }

    public RestParamProperty removeProperty(String name) {
        RestParamProperty property = getProperty(name);
        if (property != null) {
            getConfig().removeParameter(properties.indexOf(property));
            properties.remove(property);
            listeners.forEach(listener -> listener.propertyRemoved(name));
        }
        return property;
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        listeners.add(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        listeners.remove(listener);
    }
}
