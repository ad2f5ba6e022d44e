// Stand-in for the host platform's assertion group of an Assertion test step: its entries are checked together and the
// group fails when one of them fails.
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.AssertionEntryConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;

import java.util.ArrayList;
import java.util.List;

public class GroupAssertion extends WsdlMessageAssertion {
    public static final String ID = "Assertion Group";
    private final List<AssertionEntry> assertionEntries = new ArrayList<>();

    public GroupAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, false);
    }

    public List<AssertionEntry> getAssertionEntries() {
        return new ArrayList<>(assertionEntries);
    }

    /**
     * Keeps the new entry in the config of the group's own entry (the parent entry).
     */
    public void addAssertionEntry(AssertionEntry newEntry, AssertionEntryMarker parentEntry) {
        if (parentEntry instanceof AssertionEntry groupEntry) {
            AssertionEntryConfig added = groupEntry.getConfig().addNewEntry();
            added.set(newEntry.getConfig());
            newEntry.setConfig(added);
        }
        assertionEntries.add(newEntry);
    }

    /**
     * Takes an entry that the group's config already holds.
     */
    public void loadAssertionEntry(AssertionEntry entry) {
        assertionEntries.add(entry);
    }

    @Override
    protected List<String> checkContent(String content) {
        List<String> errors = new ArrayList<>();
        for (AssertionEntry entry : assertionEntries) {
            entry.reevalute();
            WsdlMessageAssertion assertion = entry.getAssertion();
            if (assertion != null && assertion.getStatus() == AssertionStatus.FAILED) {
                assertion.getErrors().forEach(error -> errors.add("[" + entry.getAssertionName() + "] " + error));
            }
        }
        return errors;
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, ID, GroupAssertion.class);
        }

        @Override
        public String getCategory() {
            return null;
        }

        /**
         * Groups are made by their own action, not chosen from the catalogue.
         */
        @Override
        public AssertionListEntry getAssertionListEntry() {
            return null;
        }

        @Override
        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return true;
        }
    }
}
