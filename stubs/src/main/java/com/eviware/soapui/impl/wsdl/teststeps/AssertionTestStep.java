// Stand-in for the host platform's Assertion test step: assertions (entries) on properties of the project, suite, test
// case or earlier steps, checked when the step runs; kept in the step's config.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.config.AssertionTestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssertionTestStep extends WsdlTestStepWithProperties implements Assertable, AssertionEntryMarker {
    private final List<AssertionEntry> entries = new CopyOnWriteArrayList<>();

    public AssertionTestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config, true, false);
        for (AssertionEntryConfig entryConfig : getStepConfig().getEntryList()) {
            entries.add(new AssertionEntry(entryConfig, this, this));
        }
    }

    private AssertionTestStepConfig getStepConfig() {
        TestStepConfig config = getConfig();
        if (config.getConfig() == null) {
            config.addNewConfig();
        }
        return (AssertionTestStepConfig) config.getConfig().changeType(AssertionTestStepConfig.type);
    }

    /**
     * Takes the config its test case moved it to; its entries take theirs and rebuild their assertions.
     */
    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).setConfig(getStepConfig().getEntryArray(i));
        }
        notifyPropertyChanged(ASSERTIONS_PROPERTY, null, null);
    }

    public List<AssertionEntry> getAssertionEntryList() {
        return new ArrayList<>(entries);
    }

    /**
     * Keeps the entry, which buildAssertionEntry made for this step, in the step's config.
     */
    public void addAssertionEntry(AssertionEntry entry) {
        AssertionEntryConfig added = getStepConfig().addNewEntry();
        added.set(entry.getConfig());
        entry.setConfig(added);
        entries.add(entry);
        notifyPropertyChanged(ASSERTIONS_PROPERTY, null, entry);
    }

    /**
     * Whether no assertion of the step has the name.
     */
    public boolean checkForUniqueName(String name) {
        return entries.stream().noneMatch(entry -> entry.getAssertionName().equals(name));
    }

    /**
     * The number to put after an assertion's name to make it unique, e.g. " 2" for a second "XPath Match".
     */
    public String suggestNumberAfterName(String assertionType) {
        String label = TestAssertionRegistry.getInstance().getFactory(assertionType) == null ? assertionType
                : TestAssertionRegistry.getInstance().getFactory(assertionType).getAssertionLabel();
        int number = 2;
        while (!checkForUniqueName(label + " " + number)) {
            number++;
        }
        return " " + number;
    }

    /**
     * The project, suite, test case or step of this test case with the id; null when none has it.
     */
    public TestModelItem findSource(String id) {
        if (id == null) {
            return null;
        }
        WsdlTestCase testCase = getTestCase();
        List<TestModelItem> candidates = new ArrayList<>(List.of(testCase.getTestSuite().getProject(),
                testCase.getTestSuite(), testCase));
        candidates.addAll(testCase.getTestStepList());
        return candidates.stream().filter(item -> id.equals(item.getId())).findFirst().orElse(null);
    }

    /**
     * Checks every entry; the step fails when an assertion fails.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        result.setStatus(TestStepResult.TestStepStatus.OK);
        for (AssertionEntry entry : entries) {
            entry.reevalute();
            if (entry.getAssertion() != null && entry.getAssertion().getStatus() == WsdlMessageAssertion.AssertionStatus.FAILED) {
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                entry.getAssertion().getErrors().forEach(error -> result.addMessage("[" + entry.getAssertionName() + "] " + error));
            }
        }
        result.stopTimer();
        return result;
    }

    @Override
    public String getAssertableContent() {
        return null;
    }

    @Override
    public ModelItem getModelItem() {
        return this;
    }

    @Override
    public TestStep getTestStep() {
        return this;
    }

    @Override
    public List<? extends TestAssertion> getAssertionList() {
        return entries.stream().map(AssertionEntry::getAssertion).toList();
    }

    @Override
    public TestAssertion addAssertion(String assertionLabel) {
        return addAssertion(assertionLabel, null, null);
    }

    /**
     * Adds an assertion of the type with this label on the source's property; the source may be chosen later.
     */
    public TestAssertion addAssertion(String assertionLabel, TestModelItem source, String propertyName) {
        String type = TestAssertionRegistry.getInstance().getAssertionTypeForName(assertionLabel);
        if (type == null) {
            return null;
        }
        String name = checkForUniqueName(assertionLabel) ? assertionLabel : assertionLabel + suggestNumberAfterName(type);
        AssertionEntry entry = AssertionEntry.buildAssertionEntry(type, name, false, this, source, propertyName, this);
        addAssertionEntry(entry);
        return entry.getAssertion();
    }

    @Override
    public void removeAssertion(TestAssertion assertion) {
        for (int index = 0; index < entries.size(); index++) {
            if (entries.get(index).getAssertion() == assertion) {
                entries.remove(index);
                getStepConfig().removeEntry(index);
                notifyPropertyChanged(ASSERTIONS_PROPERTY, assertion, null);
                return;
            }
        }
    }

    @Override
    public TestAssertion moveAssertion(int index, int offset) {
        int target = index + offset;
        if (index < 0 || index >= entries.size() || target < 0 || target >= entries.size()) {
            return null;
        }
        AssertionEntry entry = entries.remove(index);
        AssertionEntryConfig copy = (AssertionEntryConfig) entry.getConfig().copy();
        getStepConfig().removeEntry(index);
        AssertionEntryConfig moved = getStepConfig().insertNewEntry(target);
        moved.set(copy);
        entry.setConfig(moved);
        entries.add(target, entry);
        notifyPropertyChanged(ASSERTIONS_PROPERTY, null, entry);
        return entry.getAssertion();
    }
}
