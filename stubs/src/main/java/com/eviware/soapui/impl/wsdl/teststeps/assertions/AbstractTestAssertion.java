// Stand-in for the host platform's base of an assertion of a request test step: its type, name and settings, kept in the step's config.
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.StringToStringMapConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestAssertion;

public abstract class AbstractTestAssertion extends AbstractWsdlModelItem<TestAssertionConfig> implements TestAssertion {
    protected AbstractTestAssertion(TestAssertionConfig config, ModelItem assertable) {
        super(config, assertable, "/assertion.svg");
    }

    public String getType() {
        return getConfig().getType();
    }

    /**
     * A setting of the assertion; null when it is not set.
     */
    public String getSetting(String key) {
        StringToStringMapConfig configuration = getConfig().getConfiguration();
        if (configuration == null) {
            return null;
        }
        return configuration.getEntryList().stream().filter(entry -> key.equals(entry.getKey()))
                .map(StringToStringMapConfig.Entry::getValue).findFirst().orElse(null);
    }

    protected void setSetting(String key, String value) {
        StringToStringMapConfig configuration = getConfig().getConfiguration() == null ? getConfig().addNewConfiguration()
                : getConfig().getConfiguration();
        StringToStringMapConfig.Entry entry = configuration.getEntryList().stream().filter(e -> key.equals(e.getKey()))
                .findFirst().orElseGet(configuration::addNewEntry);
        entry.setKey(key);
        entry.setValue(value);
    }
}
