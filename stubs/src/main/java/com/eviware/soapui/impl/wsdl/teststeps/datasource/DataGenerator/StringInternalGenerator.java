// Stand-in for the host platform's pick of a random word from a list; an empty list gives empty text.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class StringInternalGenerator extends BaseParrotProvider {
    private final List<String> values;

    public StringInternalGenerator(List<String> values) {
        this.values = values;
    }

    @Override
    protected String getNewValueInternal() {
        return values.isEmpty() ? "" : values.get(ThreadLocalRandom.current().nextInt(values.size()));
    }
}
