// Stand-in for the host platform's report parameters of a project, as a property holder; the defaults ship in
// reports/parameters.properties.
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportGlobalProperties implements MutableTestPropertyHolder {
    private final WsdlProjectPro project;
    private final List<TestPropertyListener> listeners = new CopyOnWriteArrayList<>();

    public ReportGlobalProperties(WsdlProjectPro project) {
        this.project = project;
    }

    private PropertiesTypeConfig config() {
        return project.getReporting().getReportParameters();
    }

    /**
     * Replaces the parameters with the default ones, in the order of the defaults file.
     */
    public void setDefault() {
        for (String name : getPropertyNames()) {
            removeProperty(name);
        }
        try (InputStream in = ReportGlobalProperties.class.getResourceAsStream("/reports/parameters.properties")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                int separator = line.indexOf('=');
                if (separator > 0) {
                    addProperty(line.substring(0, separator)).setValue(line.substring(separator + 1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("The default report parameters cannot be read", e);
        }
    }

    @Override
    public String[] getPropertyNames() {
        return config().getPropertyList().stream().map(PropertyConfig::getName).toArray(String[]::new);
    }

    @Override
    public TestProperty getProperty(String name) {
        for (PropertyConfig property : config().getPropertyList()) {
            if (property.getName().equals(name)) {
                return new Parameter(property);
            }
        }
        return null;
    }

    @Override
    public TestProperty getPropertyAt(int index) {
        return new Parameter(config().getPropertyArray(index));
    }

    @Override
    public List<TestProperty> getPropertyList() {
        List<TestProperty> result = new ArrayList<>();
        for (PropertyConfig property : config().getPropertyList()) {
            result.add(new Parameter(property));
        }
        return result;
    }

    @Override
    public boolean hasProperty(String name) {
        return getProperty(name) != null;
    }

    @Override
    public ModelItem getModelItem() {
        return project;
    }

    @Override
    public TestProperty addProperty(String name) {
        PropertyConfig property = config().addNewProperty();
        property.setName(name);
        property.setValue("");
        for (TestPropertyListener listener : listeners) {
            listener.propertyAdded(name);
        }
        return new Parameter(property);
    }

    @Override
    public TestProperty removeProperty(String name) {
        List<PropertyConfig> list = config().getPropertyList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                TestProperty removed = new Parameter((PropertyConfig) list.get(i).copy());
                config().removeProperty(i);
                for (TestPropertyListener listener : listeners) {
                    listener.propertyRemoved(name);
                }
                return removed;
            }
        }
        return null;
    }

    @Override
    public boolean renameProperty(String name, String newName) {
        TestProperty property = getProperty(name);
        if (property == null || (hasProperty(newName) && !name.equals(newName))) {
            return false;
        }
        ((Parameter) property).config.setName(newName);
        for (TestPropertyListener listener : listeners) {
            listener.propertyRenamed(name, newName);
        }
        return true;
    }

    @Override
    public void addTestPropertyListener(TestPropertyListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTestPropertyListener(TestPropertyListener listener) {
        listeners.remove(listener);
    }

    private class Parameter implements TestProperty {
        private final PropertyConfig config;

        Parameter(PropertyConfig config) {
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
            String old = config.getValue();
            config.setValue(value);
            for (TestPropertyListener listener : listeners) {
                listener.propertyValueChanged(getName(), old, value);
            }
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
            return project;
        }
    }
}
