// Stand-in for the host platform's property of a test step whose value a handler of the step reads and writes.
package com.eviware.soapui.model.support;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

public class DefaultTestStepProperty implements TestProperty {
    private final boolean readOnly;
    private final PropertyHandler handler;
    private final WsdlTestStep testStep;
    private String name;

    public DefaultTestStepProperty(String name, boolean readOnly, PropertyHandler handler, WsdlTestStep testStep) {
        this.name = name;
        this.readOnly = readOnly;
        this.handler = handler;
        this.testStep = testStep;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return handler.getValue(this);
    }

    @Override
    public void setValue(String value) {
        if (!readOnly) {
            handler.setValue(this, value);
        }
    }

    @Override
    public String getDefaultValue() {
        return null;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public ModelItem getModelItem() {
        return testStep;
    }

    public interface PropertyHandler {
        String getValue(DefaultTestStepProperty property);

        void setValue(DefaultTestStepProperty property, String value);
    }

    /**
     * A handler whose properties can be read only.
     */
    public static class PropertyHandlerAdapter implements PropertyHandler {
        @Override
        public String getValue(DefaultTestStepProperty property) {
            return null;
        }

        @Override
        public void setValue(DefaultTestStepProperty property, String value) {
        }
    }
}
