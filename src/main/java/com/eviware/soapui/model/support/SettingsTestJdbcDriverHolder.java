/*
 * Holds the JDBC driver definitions stored in application settings as an XML string and exposes
 * them as a TestJdbcDriverHolder and as a Map of driver name to driver. The constructor parses the
 * settings string into a DriversTypeConfig, falling back to an empty config when the string is
 * blank or cannot be parsed. That config is then wrapped in an XmlBeansJdbcDriversHolder, and
 * almost every method forwards unchanged to that delegate. saveTo() writes the config object back
 * under the same settings key the constructor reads, so a saved holder can be reloaded from those
 * settings.
 */
package com.eviware.soapui.model.support;

import com.eviware.soapui.config.DriversTypeConfig;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.TestJdbcDriverListener;
import com.eviware.soapui.impl.wsdl.support.XmlBeansJdbcDriversHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestJdbcDriver;
import com.eviware.soapui.settings.JdbcDriversSettings;
import com.welvitro.ready.core.Logging;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SettingsTestJdbcDriverHolder implements TestJdbcDriverHolder, Map<String, TestJdbcDriver> {
    public static final Logger log = LogManager.getLogger(SettingsTestPropertyHolder.class);

    /**
     * Delegate that receives every driver and Map operation; it is created once, in the
     * constructor.
     */
    private XmlBeansJdbcDriversHolder driverHolderSupport;
    /**
     * Starts as an empty instance and is replaced only when parsing succeeds; this is the object
     * handed to the delegate and serialized by saveTo().
     */
    private DriversTypeConfig config;
    private final ModelItem modelItem;
    /**
     * Label reported by getDriversLabel(); starts as "Test Properties" unless setDriversLabel()
     * changes it.
     */
    private String driversLabel = "Test Properties";

    public SettingsTestJdbcDriverHolder(Settings settings, ModelItem modelItem) {
        this.modelItem = modelItem;
        // The empty config is created before parsing so that a blank setting or a parse failure
        // still leaves a usable, empty driver set.
        config = DriversTypeConfig.Factory.newInstance();
        try {
            String str = settings.getString(JdbcDriversSettings.DRIVERS, null);
            // A null or whitespace-only setting keeps the empty config.
            if (StringUtils.isNotBlank(str)) {

                config = DriversTypeConfig.Factory.parse(str);
            }
        } catch (Exception e) {
            // Any parse error is logged and construction continues with the empty config, since
            // the assignment inside the try never happened.
            Logging.logError(e);
        }
        // Built after config is settled, so the delegate wraps either the parsed config or the
        // empty fallback.
        driverHolderSupport = new XmlBeansJdbcDriversHolder(null, config);
    }

    @Override
    public TestJdbcDriver addDriver(String name) {
        return driverHolderSupport.addDriver(name);
    }

    @Override
    public void addTestJdbcDriverListener(TestJdbcDriverListener listener) {
        driverHolderSupport.addTestJdbcDriverListener(listener);
    }

    @Override
    public Map<String, TestJdbcDriver> getDrivers() {
        return driverHolderSupport.getDrivers();
    }

    // for DataSourceWizard
    public Map<String, String> getDriversMapForDataSourceWizard() {
        Map<String, String> driversMap = new HashMap<>();
        Map<String, TestJdbcDriver> drivers = driverHolderSupport.getDrivers();
        Iterator driversNames = drivers.keySet().iterator();
        while (driversNames.hasNext()) {
            String drvName = (String) driversNames.next();
            // Looks each key up again in the same map it came from, so every name found during
            // iteration has a driver here.
            driversMap.put(drvName, drivers.get(drvName).getConnectionTemplateString());
        }
        return driversMap;
    }

    @Override
    public XmlBeansJdbcDriversHolder.JdbcDriversStepDriver getDriver(String name) {
        return driverHolderSupport.getDriver(name);
    }

    @Override
    public String[] getDriverNames() {
        return driverHolderSupport.getDriverNames();
    }

    @Override
    public String getDriverConnectionTemplateString(String name) {
        return driverHolderSupport.getDriverConnectionTemplateString(name);
    }

    @Override
    public boolean hasDriver(String name) {
        return driverHolderSupport.hasDriver(name);
    }

    @Override
    public TestJdbcDriver removeDriver(String driverName) {
        return driverHolderSupport.removeDriver(driverName);
    }

    @Override
    public void removeTestJdbcDriverListener(TestJdbcDriverListener listener) {
        driverHolderSupport.removeTestJdbcDriverListener(listener);
    }

    @Override
    public boolean renameDriver(String name, String newName) {
        return driverHolderSupport.renameDriver(name, newName);
    }

    /**
     * Writes the XML text of config under JdbcDriversSettings.DRIVERS, the same key the
     * constructor reads.
     */
    public void saveTo(Settings settings) {
        settings.setString(JdbcDriversSettings.DRIVERS, config.toString());
    }

    @Override
    public void setDriverConnectionTemplateString(String name, String connectionTemplateString) {
        driverHolderSupport.setDriverConnectionTemplateString(name, connectionTemplateString);

    }

    public int addDriversFromFile(String propFile) {
        return driverHolderSupport.addDriversFromFile(propFile);
    }

    public int addDefaultInitialDrivers(DriversTypeConfig drivers) {
        return driverHolderSupport.addDefaultInitialDrivers(drivers);
    }


    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public void moveDriver(String driverName, int targetIndex) {
        driverHolderSupport.moveDriver(driverName, targetIndex);
    }

    @Override
    public TestJdbcDriver getDriverAt(int index) {
        return driverHolderSupport.getDriverAt(index);
    }

    @Override
    public int getDriverCount() {
        return driverHolderSupport.getDriverCount();
    }

    /**
     * The java.util.Map methods from here to values() forward unchanged to the delegate, so this
     * holder can be used wherever a Map from driver name to TestJdbcDriver is expected.
     */
    @Override
    public void clear() {
        driverHolderSupport.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return driverHolderSupport.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return driverHolderSupport.containsValue(value);
    }

    @Override
    public Set<java.util.Map.Entry<String, TestJdbcDriver>> entrySet() {
        return driverHolderSupport.entrySet();
    }

    @Override
    public TestJdbcDriver get(Object key) {
        return driverHolderSupport.get(key);
    }

    @Override
    public boolean isEmpty() {
        return driverHolderSupport.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return driverHolderSupport.keySet();
    }

    @Override
    public TestJdbcDriver put(String key, TestJdbcDriver value) {
        return driverHolderSupport.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends TestJdbcDriver> m) {
        driverHolderSupport.putAll(m);
    }

    @Override
    public TestJdbcDriver remove(Object key) {
        return driverHolderSupport.remove(key);
    }

    @Override
    public int size() {
        return driverHolderSupport.size();
    }

    @Override
    public Collection<TestJdbcDriver> values() {
        return driverHolderSupport.values();
    }

    /**
     * Returns the label held in this object rather than anything from the delegate.
     */
    @Override
    public String getDriversLabel() {
        return driversLabel;
    }

    public void setDriversLabel(String driversLabel) {
        this.driversLabel = driversLabel;
    }

}
