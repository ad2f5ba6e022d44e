// Stand-in for the host platform's test step that holds named properties, in order, and tells its listeners of
// their changes.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.MultiOperationTestPropertyListener;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.welvitro.ready.license.LicensedModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

public abstract class WsdlTestStepWithProperties extends WsdlTestStep implements TestPropertyHolder {
    private final List<TestProperty> properties = new ArrayList<>();
    /**
     * The name each property is filed under, at the same index; a rename takes effect in propertyRenamed.
     */
    private final List<String> names = new ArrayList<>();
    private final List<TestPropertyListener> listeners = new CopyOnWriteArrayList<>();
    private final boolean forLoadTest;
    private Icon icon;

    /**
     * The hasEditor argument is ignored in this stub, unlike soapUI, where the step keeps it and
     * reports it through hasEditor.
     */
    protected WsdlTestStepWithProperties(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor,
                                         boolean forLoadTest) {
        super(testCase, config);
        this.forLoadTest = forLoadTest;
    }

    public WsdlProject getProject() {
        return getTestCase().getTestSuite().getProject();
    }

    public boolean isForLoadTest() {
        return forLoadTest;
    }

    /**
     * The icon is only kept in this stub's own field, which nothing here reads, and no change is
     * fired. In soapUI, by contrast, setting a model item's icon notifies its listeners.
     */
    protected void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * The result of a run that the licence doesn't allow: the step did nothing.
     */
    protected TestStepResult createNoLicenseResult() {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        result.addMessage("Running this step needs a " + LicensedModule.SoapUIPro.getModernName() + " licence");
        return result;
    }

    public void resolve(ResolveContext<?> context) {
    }

    protected void addExternalDependencies(List<ExternalDependency> dependencies) {
    }

    @Override
    public ModelItem getModelItem() {
        return this;
    }

    @Override
    public String[] getPropertyNames() {
        return names.toArray(new String[0]);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    @Override
    public TestProperty getProperty(String name) {
        int index = indexOf(name);
        return index < 0 ? null : properties.get(index);
    }

    @Override
    public TestProperty getPropertyAt(int index) {
        return properties.get(index);
    }

    @Override
    public List<TestProperty> getPropertyList() {
        return new ArrayList<>(properties);
    }

    @Override
    public boolean hasProperty(String name) {
        return indexOf(name) >= 0;
    }

    protected void addProperty(TestProperty property) {
        properties.add(property);
        names.add(property.getName());
    }

    protected TestProperty deleteProperty(String name, boolean notify) {
        int index = indexOf(name);
        if (index < 0) {
            return null;
        }
        TestProperty removed = properties.remove(index);
        names.remove(index);
        if (notify) {
            listeners.forEach(listener -> listener.propertyRemoved(name));
        }
        return removed;
    }

    /**
     * Files the property, which was given a new name, under that name and tells the listeners.
     */
    protected void propertyRenamed(String oldName) {
        int index = indexOf(oldName);
        if (index < 0) {
            return;
        }
        String newName = properties.get(index).getName();
        names.set(index, newName);
        listeners.forEach(listener -> listener.propertyRenamed(oldName, newName));
    }

    public void moveProperty(String name, int targetIndex) {
        int index = indexOf(name);
        if (index < 0) {
            return;
        }
        properties.add(targetIndex, properties.remove(index));
        names.add(targetIndex, names.remove(index));
        listeners.forEach(listener -> listener.propertyMoved(name, index, targetIndex));
    }

    protected void firePropertyAdded(String name) {
        listeners.forEach(listener -> listener.propertyAdded(name));
    }

    protected void firePropertyValueChanged(String name, String oldValue, String newValue) {
        listeners.forEach(listener -> listener.propertyValueChanged(name, oldValue, newValue));
    }

    protected void firePropertiesAdded(List<String> names) {
        for (TestPropertyListener listener : listeners) {
            if (listener instanceof MultiOperationTestPropertyListener multi) {
                multi.propertiesAdded(names);
            } else {
                names.forEach(listener::propertyAdded);
            }
        }
    }

    protected void firePropertiesRemoved(List<String> names) {
        for (TestPropertyListener listener : listeners) {
            if (listener instanceof MultiOperationTestPropertyListener multi) {
                multi.propertiesRemoved(names);
            } else {
                names.forEach(listener::propertyRemoved);
            }
        }
    }

    @Override
    public void addTestPropertyListener(TestPropertyListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTestPropertyListener(TestPropertyListener listener) {
        listeners.remove(listener);
    }

    private int indexOf(String name) {
        return names.indexOf(name);
    }
}
