// Stand-in for the host platform's description of the generator of one property of a data generator source: its
// type, settings, and whether and how often each value repeats.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.PropertyTypeBasePanel;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class GeneratorDescriptor {
    @JsonIgnore
    private PropertyTypeBasePanel tab;
    private GeneratorType type;
    private int repetitionCount;
    private boolean repeatValues;
    private GeneratorProperties properties;

    /**
     * The panel that edits this generator; null until one is built.
     */
    public PropertyTypeBasePanel getTab() {
        return tab;
    }

    public void setTab(PropertyTypeBasePanel tab) {
        this.tab = tab;
    }

    public GeneratorType getType() {
        return type;
    }

    public void setType(GeneratorType type) {
        this.type = type;
    }

    public int getRepetitionCount() {
        return repetitionCount;
    }

    public void setRepetitionCount(int repetitionCount) {
        this.repetitionCount = repetitionCount;
    }

    public boolean isRepeatValues() {
        return repeatValues;
    }

    public void setRepeatValues(boolean repeatValues) {
        this.repeatValues = repeatValues;
    }

    public GeneratorProperties getProperties() {
        return properties;
    }

    public void setProperties(GeneratorProperties properties) {
        this.properties = properties;
    }

    /**
     * A new generator of this description's values.
     */
    public BaseParrotProvider createProvider() {
        BaseParrotProvider provider = type.createProvider(this);
        provider.setRepeatValues(repeatValues);
        provider.setIterationCount(repetitionCount);
        return provider;
    }
}
