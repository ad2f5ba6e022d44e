// Stand-in for the host platform's model item whose properties are the property elements of its config.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

/**
 * Keeps the item's properties in its config's property elements, which subclasses expose through
 * getPropertyConfigList and addNewPropertyConfig, and passes every property call to one
 * PropertyConfigHolder. Setting a property that is absent adds it first. runScript builds one
 * engine per call, binds the given variables and a log named groovy.log, and releases the engine
 * even when the script throws.
 */
public abstract class AbstractTestPropertyHolderWsdlModelItem<T extends ModelItemConfig> extends AbstractWsdlModelItem<T>
        implements MutableTestPropertyHolder {
    private final PropertyConfigHolder properties = new PropertyConfigHolder(this, this, this::getPropertyConfigList,
            this::addNewPropertyConfig);

    protected AbstractTestPropertyHolderWsdlModelItem(T config, ModelItem parent, String iconPath) {
        super(config, parent, iconPath);
    }

    protected abstract List<PropertyConfig> getPropertyConfigList();

    protected abstract PropertyConfig addNewPropertyConfig();

    @Override
    public String[] getPropertyNames() {
        return properties.getPropertyNames();
    }

    @Override
    public TestProperty getProperty(String name) {
        return properties.getProperty(name);
    }

    @Override
    public TestProperty getPropertyAt(int index) {
        return properties.getPropertyAt(index);
    }

    @Override
    public List<TestProperty> getPropertyList() {
        return properties.getPropertyList();
    }

    @Override
    public boolean hasProperty(String name) {
        return properties.hasProperty(name);
    }

    @Override
    public ModelItem getModelItem() {
        return this;
    }

    @Override
    public void addTestPropertyListener(TestPropertyListener listener) {
        properties.addTestPropertyListener(listener);
    }

    @Override
    public void removeTestPropertyListener(TestPropertyListener listener) {
        properties.removeTestPropertyListener(listener);
    }

    @Override
    public TestProperty addProperty(String name) {
        return properties.addProperty(name);
    }

    /**
     * Sets the property's value; a property that is missing is added, as a script setting it expects.
     */
    @Override
    public void setPropertyValue(String name, String value) {
        TestProperty property = getProperty(name);
        (property == null ? addProperty(name) : property).setValue(value);
    }

    @Override
    public TestProperty removeProperty(String name) {
        return properties.removeProperty(name);
    }

    @Override
    public boolean renameProperty(String name, String newName) {
        return properties.renameProperty(name, newName);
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
