// Stand-in for the host platform's base of the value generators: draws a new value, or, when values repeat, gives
// each value drawn as many times as the iteration count says before drawing the next.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public abstract class BaseParrotProvider {
    private boolean repeatValues;
    private int iterationCount;
    private String lastValue;
    private int given;

    protected abstract String getNewValueInternal();

    public String getNewValue() {
        if (!repeatValues || lastValue == null || given >= iterationCount) {
            lastValue = getNewValueInternal();
            given = 0;
        }
        given++;
        return lastValue;
    }

    public void setRepeatValues(boolean repeatValues) {
        this.repeatValues = repeatValues;
    }

    public void setIterationCount(int iterationCount) {
        this.iterationCount = iterationCount;
    }
}
