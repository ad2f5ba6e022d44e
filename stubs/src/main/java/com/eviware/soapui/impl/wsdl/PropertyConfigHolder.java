// Stand-in for the host platform's holder of properties kept as the property elements of a config, with their
// listeners.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class PropertyConfigHolder implements MutableTestPropertyHolder {
    private final ModelItem modelItem;
    private final MutableTestPropertyHolder owner;
    private final Supplier<List<PropertyConfig>> configs;
    private final Supplier<PropertyConfig> newConfig;
    private final List<TestPropertyListener> propertyListeners = new CopyOnWriteArrayList<>();

    /**
     * The properties of an owner that hands its calls on to this holder; the owner's lookups, which it may have
     * replaced, decide whether a property can be renamed or removed.
     */
    public PropertyConfigHolder(ModelItem modelItem, MutableTestPropertyHolder owner,
            Supplier<List<PropertyConfig>> configs, Supplier<PropertyConfig> newConfig) {
        this.modelItem = modelItem;
        this.owner = owner == null ? this : owner;
        this.configs = configs;
        this.newConfig = newConfig;
    }

    protected PropertyConfigHolder(ModelItem modelItem, Supplier<List<PropertyConfig>> configs,
            Supplier<PropertyConfig> newConfig) {
        this(modelItem, null, configs, newConfig);
    }

    @Override
    public String[] getPropertyNames() {
        return configs.get().stream().map(PropertyConfig::getName).toArray(String[]::new);
    }

    @Override
    public TestProperty getProperty(String name) {
        return configs.get().stream().filter(config -> config.getName().equals(name)).findFirst()
                .map(ConfigTestProperty::new).orElse(null);
    }

    @Override
    public TestProperty getPropertyAt(int index) {
        return new ConfigTestProperty(configs.get().get(index));
    }

    @Override
    public List<TestProperty> getPropertyList() {
        return configs.get().stream().map(config -> (TestProperty) new ConfigTestProperty(config))
                .collect(Collectors.toList());
    }

    @Override
    public boolean hasProperty(String name) {
        return owner.getProperty(name) != null;
    }

    @Override
    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public void addTestPropertyListener(TestPropertyListener listener) {
        propertyListeners.add(listener);
    }

    @Override
    public void removeTestPropertyListener(TestPropertyListener listener) {
        propertyListeners.remove(listener);
    }

    @Override
    public TestProperty addProperty(String name) {
        PropertyConfig config = newConfig.get();
        config.setName(name);
        config.setValue("");
        propertyListeners.forEach(listener -> listener.propertyAdded(name));
        return new ConfigTestProperty(config);
    }

    /**
     * Removes the property; the one returned keeps a copy of its config.
     */
    @Override
    public TestProperty removeProperty(String name) {
        TestProperty property = owner.getProperty(name);
        if (property instanceof ConfigTestProperty configProperty) {
            property = new ConfigTestProperty((PropertyConfig) configProperty.config.copy());
        }
        if (property != null) {
            configs.get().removeIf(config -> config.getName().equals(name));
            propertyListeners.forEach(listener -> listener.propertyRemoved(name));
        }
        return property;
    }

    @Override
    public boolean renameProperty(String name, String newName) {
        if (!owner.hasProperty(name) || owner.hasProperty(newName)) {
            return false;
        }
        configs.get().stream().filter(config -> config.getName().equals(name)).forEach(config -> config.setName(newName));
        propertyListeners.forEach(listener -> listener.propertyRenamed(name, newName));
        return true;
    }

    private class ConfigTestProperty implements RenameableTestProperty {
        private final PropertyConfig config;

        ConfigTestProperty(PropertyConfig config) {
            this.config = config;
        }

        @Override
        public String getName() {
            return config.getName();
        }

        @Override
        public String getValue() {
            return config.getValue();
        }

        @Override
        public void setValue(String value) {
            String oldValue = config.getValue();
            config.setValue(value);
            propertyListeners.forEach(listener -> listener.propertyValueChanged(getName(), oldValue, value));
        }

        @Override
        public String getDefaultValue() {
            return null;
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public ModelItem getModelItem() {
            return modelItem;
        }
    }
}
