// Stand-in for the host platform's JDBC driver list kept in a drivers config element, in the config's order.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.DriverTypeConfig;
import com.eviware.soapui.config.DriversTypeConfig;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.TestJdbcDriverListener;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestJdbcDriver;
import com.welvitro.ready.core.Logging;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class XmlBeansJdbcDriversHolder extends AbstractMap<String, TestJdbcDriver> {
    private final DriversTypeConfig config;
    private final List<TestJdbcDriverListener> listeners = new ArrayList<>();

    public XmlBeansJdbcDriversHolder(ModelItem modelItem, DriversTypeConfig config) {
        this.config = config;
    }

    public JdbcDriversStepDriver addDriver(String name) {
        if (hasDriver(name)) {
            return null;
        }
        DriverTypeConfig driverConfig = config.addNewDriver();
        driverConfig.setName(name);
        listeners.forEach(listener -> listener.driverAdded(name));
        return new JdbcDriversStepDriver(driverConfig);
    }

    public JdbcDriversStepDriver removeDriver(String name) {
        int index = indexOf(name);
        if (index < 0) {
            return null;
        }
        JdbcDriversStepDriver removed = new JdbcDriversStepDriver((DriverTypeConfig) config.getDriverArray(index).copy());
        config.removeDriver(index);
        listeners.forEach(listener -> listener.driverRemoved(name));
        return removed;
    }

    public boolean renameDriver(String name, String newName) {
        int index = indexOf(name);
        if (index < 0 || hasDriver(newName)) {
            return false;
        }
        config.getDriverArray(index).setName(newName);
        listeners.forEach(listener -> listener.driverRenamed(name, newName));
        return true;
    }

    public void moveDriver(String name, int targetIndex) {
        int index = indexOf(name);
        if (index < 0 || index == targetIndex || targetIndex < 0 || targetIndex >= config.sizeOfDriverArray()) {
            return;
        }
        DriverTypeConfig moved = (DriverTypeConfig) config.getDriverArray(index).copy();
        config.removeDriver(index);
        config.insertNewDriver(targetIndex).set(moved);
        listeners.forEach(listener -> listener.driverMoved(name, index, targetIndex));
    }

    public JdbcDriversStepDriver getDriver(String name) {
        int index = indexOf(name);
        return index < 0 ? null : getDriverAt(index);
    }

    public JdbcDriversStepDriver getDriverAt(int index) {
        return new JdbcDriversStepDriver(config.getDriverArray(index));
    }

    public int getDriverCount() {
        return config.sizeOfDriverArray();
    }

    public String[] getDriverNames() {
        String[] names = new String[getDriverCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = config.getDriverArray(i).getName();
        }
        return names;
    }

    public Map<String, TestJdbcDriver> getDrivers() {
        Map<String, TestJdbcDriver> drivers = new LinkedHashMap<>();
        for (int i = 0; i < getDriverCount(); i++) {
            drivers.put(config.getDriverArray(i).getName(), getDriverAt(i));
        }
        return drivers;
    }

    public boolean hasDriver(String name) {
        return indexOf(name) >= 0;
    }

    public String getDriverConnectionTemplateString(String name) {
        JdbcDriversStepDriver driver = getDriver(name);
        return driver == null ? null : driver.getConnectionTemplateString();
    }

    public void setDriverConnectionTemplateString(String name, String connectionTemplateString) {
        JdbcDriversStepDriver driver = getDriver(name);
        if (driver != null) {
            driver.setConnectionTemplateString(connectionTemplateString);
        }
    }

    /**
     * Adds the drivers of a properties file (driver class = connection template) that are not in the list yet.
     */
    public int addDriversFromFile(String propFile) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(propFile)) {
            properties.load(in);
        } catch (IOException e) {
            Logging.logError(e);
            return 0;
        }
        int added = 0;
        for (String name : properties.stringPropertyNames()) {
            if (addDriver(name) != null) {
                setDriverConnectionTemplateString(name, properties.getProperty(name));
                added++;
            }
        }
        return added;
    }

    /**
     * Adds the drivers of the given list that are not in this list yet.
     */
    public int addDefaultInitialDrivers(DriversTypeConfig drivers) {
        int added = 0;
        for (DriverTypeConfig driverConfig : drivers.getDriverList()) {
            if (addDriver(driverConfig.getName()) != null) {
                setDriverConnectionTemplateString(driverConfig.getName(), driverConfig.getConnectionTemplate());
                added++;
            }
        }
        return added;
    }

    public void addTestJdbcDriverListener(TestJdbcDriverListener listener) {
        listeners.add(listener);
    }

    public void removeTestJdbcDriverListener(TestJdbcDriverListener listener) {
        listeners.remove(listener);
    }

    @Override
    public TestJdbcDriver put(String name, TestJdbcDriver driver) {
        TestJdbcDriver old = getDriver(name);
        if (old == null) {
            addDriver(name);
        }
        setDriverConnectionTemplateString(name, driver.getConnectionTemplateString());
        return old;
    }

    @Override
    public TestJdbcDriver remove(Object name) {
        return name instanceof String driverName ? removeDriver(driverName) : null;
    }

    @Override
    public void clear() {
        for (String name : getDriverNames()) {
            removeDriver(name);
        }
    }

    @Override
    public Set<Entry<String, TestJdbcDriver>> entrySet() {
        return new LinkedHashSet<>(getDrivers().entrySet());
    }

    private int indexOf(String name) {
        for (int i = 0; i < config.sizeOfDriverArray(); i++) {
            if (config.getDriverArray(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static class JdbcDriversStepDriver implements TestJdbcDriver {
        private final DriverTypeConfig config;

        public JdbcDriversStepDriver(DriverTypeConfig config) {
            this.config = config;
        }

        @Override
        public String getName() {
            return config.getName();
        }

        @Override
        public String getConnectionTemplateString() {
            return config.getConnectionTemplate();
        }

        @Override
        public void setConnectionTemplateString(String connectionTemplateString) {
            config.setConnectionTemplate(connectionTemplateString);
        }
    }
}
