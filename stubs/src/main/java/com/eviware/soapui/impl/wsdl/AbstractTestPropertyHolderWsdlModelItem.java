// Stand-in for the host platform's model item whose properties are the property elements of its config.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

public abstract class AbstractTestPropertyHolderWsdlModelItem<T extends ModelItemConfig> extends AbstractWsdlModelItem<T>
        implements MutableTestPropertyHolder {
    private final List<TestPropertyListener> propertyListeners = new ArrayList<>();

    protected AbstractTestPropertyHolderWsdlModelItem(T config, ModelItem parent, String iconPath) {
        super(config, parent, iconPath);
    }

    protected abstract List<PropertyConfig> getPropertyConfigList();

    protected abstract PropertyConfig addNewPropertyConfig();

    @Override
    public String[] getPropertyNames() {
        return getPropertyConfigList().stream().map(PropertyConfig::getName).toArray(String[]::new);
    }

    @Override
    public TestProperty getProperty(String name) {
        return getPropertyConfigList().stream().filter(config -> config.getName().equals(name)).findFirst()
                .map(ConfigTestProperty::new).orElse(null);
    }

    @Override
    public TestProperty getPropertyAt(int index) {
        return new ConfigTestProperty(getPropertyConfigList().get(index));
    }

    @Override
    public List<TestProperty> getPropertyList() {
        return getPropertyConfigList().stream().map(config -> (TestProperty) new ConfigTestProperty(config)).toList();
    }

    @Override
    public boolean hasProperty(String name) {
        return getProperty(name) != null;
    }

    @Override
    public ModelItem getModelItem() {
        return this;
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
        PropertyConfig config = addNewPropertyConfig();
        config.setName(name);
        config.setValue("");
        propertyListeners.forEach(listener -> listener.propertyAdded(name));
        return new ConfigTestProperty(config);
    }

    @Override
    public TestProperty removeProperty(String name) {
        TestProperty property = getProperty(name);
        if (property != null) {
            getPropertyConfigList().removeIf(config -> config.getName().equals(name));
            propertyListeners.forEach(listener -> listener.propertyRemoved(name));
        }
        return property;
    }

    @Override
    public boolean renameProperty(String name, String newName) {
        if (!hasProperty(name) || hasProperty(newName)) {
            return false;
        }
        getPropertyConfigList().stream().filter(config -> config.getName().equals(name)).forEach(config -> config.setName(newName));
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
            return AbstractTestPropertyHolderWsdlModelItem.this;
        }
    }

    /**
     * Runs a setup or teardown script of this item with these variables and a log; a blank script does nothing.
     */
    protected Object runScript(String script, Map<String, Object> variables) throws Exception {
        if (script == null || script.isBlank()) {
            return null;
        }
        SoapUIScriptEngine engine = SoapUIScriptEngineRegistry.create(this);
        try {
            engine.setScript(script);
            variables.forEach(engine::setVariable);
            engine.setVariable("log", LogManager.getLogger("groovy.log"));
            return engine.run();
        } finally {
            engine.release();
        }
    }
}
