// Stand-in for the host platform's combo box model of the property names of a test step, which can change.
package com.eviware.soapui.support.components;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

public class TestStepPropertyComboBoxModel extends AbstractNameComboBoxModel {
    private final TestPropertyListener listener = new TestPropertyListenerAdapter() {
        @Override
        public void propertyAdded(String name) {
            fireContentsChanged(TestStepPropertyComboBoxModel.this, 0, getSize());
        }

        @Override
        public void propertyRemoved(String name) {
            fireContentsChanged(TestStepPropertyComboBoxModel.this, 0, getSize());
        }

        @Override
        public void propertyRenamed(String oldName, String newName) {
            fireContentsChanged(TestStepPropertyComboBoxModel.this, 0, getSize());
        }
    };
    private TestPropertyHolder testStep;

    /**
     * The step may be null: the model is then empty.
     */
    public TestStepPropertyComboBoxModel(TestPropertyHolder testStep) {
        setTestStep(testStep);
    }

    public void setTestStep(TestPropertyHolder testStep) {
        release();
        this.testStep = testStep;
        if (testStep != null) {
            testStep.addTestPropertyListener(listener);
        }
        fireContentsChanged(this, 0, getSize());
    }

    @Override
    public int getSize() {
        return testStep == null ? 0 : testStep.getPropertyNames().length;
    }

    @Override
    public String getElementAt(int index) {
        return testStep.getPropertyNames()[index];
    }

    public void release() {
        if (testStep != null) {
            testStep.removeTestPropertyListener(listener);
        }
    }
}
