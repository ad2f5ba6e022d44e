// Stand-in for the host platform's DataGen step: its properties are generated values, made anew each time the step
// runs (STEP mode) or each time they are read (READ mode).
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.config.DataGeneratorStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepWithProperties;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.xmlbeans.XmlCursor;

/**
 * Keeps each generated property paired by index with an element of the config's property array:
 * addProperty, removeProperty, moveProperty and changePropertyType change the property list and
 * that array together, and resetConfigOnMove rebinds the properties by the same index. Values are
 * stored in lastValues by property name. run generates values for STEP-mode properties, while
 * readValue generates them for READ-mode ones using the context and runner kept from the last
 * prepare or run. generate drops the entry when a property yields null. A rename carries the
 * stored value over to the new name, and a type change discards it.
 */
public class WsdlDataGeneratorTestStep extends WsdlTestStepWithProperties {
    private DataGeneratorStepConfig stepConfig;
    private final Map<String, String> lastValues = new ConcurrentHashMap<>();
    private TestCaseRunContext lastContext;
    private TestCaseRunner lastRunner;

    public WsdlDataGeneratorTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
        if (config.getConfig() == null) {
            config.addNewConfig();
        }
        stepConfig = (DataGeneratorStepConfig) config.getConfig().changeType(DataGeneratorStepConfig.type);
        for (DataGeneratorPropertyConfig propertyConfig : stepConfig.getPropertyList()) {
            AbstractDataGeneratorProperty property = DataGeneratorPropertyRegistry.get().create(propertyConfig.getType());
            if (property != null) {
                property.init(propertyConfig, this);
                addProperty(property);
            }
        }
    }

    /**
     * Takes the config its test case moved it to, and so do its properties.
     */
    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (DataGeneratorStepConfig) config.getConfig().changeType(DataGeneratorStepConfig.type);
        for (int i = 0; i < getPropertyCount(); i++) {
            ((AbstractDataGeneratorProperty) getPropertyAt(i)).setConfig(stepConfig.getPropertyArray(i));
        }
    }

    @Override
    public DataGeneratorProperty getPropertyAt(int index) {
        return (DataGeneratorProperty) super.getPropertyAt(index);
    }

    /**
     * A new property of the type at the end; null when the name is taken or the type unknown.
     */
    public DataGeneratorProperty addProperty(String name, String type) {
        AbstractDataGeneratorProperty property = DataGeneratorPropertyRegistry.get().create(type);
        if (property == null || hasProperty(name)) {
            return null;
        }
        DataGeneratorPropertyConfig propertyConfig = stepConfig.addNewProperty();
        propertyConfig.setName(name);
        propertyConfig.setType(type);
        property.init(propertyConfig, this);
        addProperty(property);
        firePropertyAdded(name);
        return property;
    }

    public TestProperty removeProperty(String name) {
        int index = getPropertyIndex(name);
        if (index < 0) {
            return null;
        }
        AbstractDataGeneratorProperty property = (AbstractDataGeneratorProperty) deleteProperty(name, true);
        stepConfig.removeProperty(index);
        lastValues.remove(name);
        property.release();
        return property;
    }

    public boolean renameProperty(String name, String newName) {
        int index = getPropertyIndex(name);
        if (index < 0 || hasProperty(newName)) {
            return false;
        }
        ((AbstractDataGeneratorProperty) getPropertyAt(index)).setName(newName);
        String lastValue = lastValues.remove(name);
        if (lastValue != null) {
            lastValues.put(newName, lastValue);
        }
        propertyRenamed(name);
        return true;
    }

    /**
     * Moves the property at one index to another, in the step and in its config.
     */
    public void moveProperty(int index, int targetIndex) {
        AbstractDataGeneratorProperty property = (AbstractDataGeneratorProperty) getPropertyAt(index);
        String name = property.getName();
        try (XmlCursor moved = stepConfig.getPropertyArray(index).newCursor();
             XmlCursor target = targetIndex < index ? stepConfig.getPropertyArray(targetIndex).newCursor()
                     : stepConfig.newCursor()) {
            if (targetIndex < index) {
                moved.moveXml(target);
            } else if (targetIndex + 1 < stepConfig.sizeOfPropertyArray()) {
                try (XmlCursor next = stepConfig.getPropertyArray(targetIndex + 1).newCursor()) {
                    moved.moveXml(next);
                }
            } else {
                target.toEndToken();
                moved.moveXml(target);
            }
        }
        property.setConfig(stepConfig.getPropertyArray(targetIndex));
        moveProperty(name, targetIndex);
    }

    /**
     * Replaces the property by one of another type under the same name and place; its settings start afresh.
     */
    void changePropertyType(String name, String type) {
        int index = getPropertyIndex(name);
        AbstractDataGeneratorProperty property = DataGeneratorPropertyRegistry.get().create(type);
        if (index < 0 || property == null) {
            return;
        }
        AbstractDataGeneratorProperty old = (AbstractDataGeneratorProperty) deleteProperty(name, false);
        DataGeneratorPropertyConfig propertyConfig = old.getConfig();
        propertyConfig.setType(type);
        propertyConfig.unsetConfiguration();
        old.release();
        property.init(propertyConfig, this);
        addProperty(property);
        moveProperty(name, index);
        lastValues.remove(name);
    }

    public String getLastReturnedValue(String name) {
        return lastValues.get(name);
    }

    /**
     * The value of a property: a new one in READ mode, else the one of the last run.
     */
    String readValue(String name) {
        int index = getPropertyIndex(name);
        if (index < 0) {
            return null;
        }
        DataGeneratorProperty property = getPropertyAt(index);
        if (property.getMode() == DataGeneratorProperty.GenerateMode.READ) {
            generate(property, lastContext, lastRunner);
        }
        return lastValues.get(name);
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        lastContext = context;
        lastRunner = testRunner;
        for (TestProperty property : getPropertyList()) {
            ((DataGeneratorProperty) property).prepare(context, testRunner);
        }
    }

    /**
     * Makes a new value for each property in STEP mode.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        lastContext = context;
        lastRunner = testRunner;
        for (TestProperty property : getPropertyList()) {
            DataGeneratorProperty generated = (DataGeneratorProperty) property;
            if (generated.getMode() == DataGeneratorProperty.GenerateMode.STEP) {
                generate(generated, context, testRunner);
            }
        }
        result.stopTimer();
        result.setStatus(TestStepResult.TestStepStatus.OK);
        return result;
    }

    private void generate(DataGeneratorProperty property, TestCaseRunContext context, TestCaseRunner testRunner) {
        String value = property.getValue(context, testRunner);
        String old = value == null ? lastValues.remove(property.getName()) : lastValues.put(property.getName(), value);
        firePropertyValueChanged(property.getName(), old, value);
    }

    public int getPropertyIndex(String name) {
        return Arrays.asList(getPropertyNames()).indexOf(name);
    }

    @Override
    public void release() {
        for (TestProperty property : getPropertyList()) {
            ((DataGeneratorProperty) property).release();
        }
        super.release();
    }
}
