// Stand-in for the host platform's helpers of Assertion test step entries: the assertable of a source's property.
package com.eviware.soapui.impl.wsdl.panels.assertions.support;

import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStep;

import java.util.List;

public class AssertionEntrySupport {
    /**
     * The assertable whose content is the value of the source's property, as the Assertion test step checks it.
     */
    public static AssertionEntrySource getAssertable(TestModelItem source, String propertyName, AssertionTestStep step) {
        return new PropertyAssertable(source, propertyName, step);
    }

    private record PropertyAssertable(TestModelItem source, String propertyName, AssertionTestStep step)
            implements AssertionEntrySource {
        @Override
        public TestModelItem getSource() {
            return source;
        }

        @Override
        public String getPropertyName() {
            return propertyName;
        }

        @Override
        public String getAssertableContent() {
            return source == null || propertyName == null ? null : source.getPropertyValue(propertyName);
        }

        @Override
        public ModelItem getModelItem() {
            return step;
        }

        @Override
        public TestStep getTestStep() {
            return step;
        }

        /**
         * The step's assertions on this source's property.
         */
        @Override
        public List<? extends TestAssertion> getAssertionList() {
            return step.getAssertionEntryList().stream()
                    .filter(entry -> source != null && source.getId().equals(entry.getSourceId())
                            && propertyName != null && propertyName.equals(entry.getPropertyName()))
                    .map(AssertionEntry::getAssertion)
                    .toList();
        }

        @Override
        public TestAssertion addAssertion(String assertionLabel) {
            return step.addAssertion(assertionLabel, source, propertyName);
        }

        @Override
        public void removeAssertion(TestAssertion assertion) {
            step.removeAssertion(assertion);
        }

        @Override
        public TestAssertion moveAssertion(int index, int offset) {
            TestAssertion assertion = getAssertionList().get(index);
            return step.moveAssertion(step.getAssertionList().indexOf(assertion), offset);
        }
    }
}
