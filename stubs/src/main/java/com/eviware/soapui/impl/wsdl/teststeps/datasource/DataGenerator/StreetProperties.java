// Stand-in for the host platform's settings of the street address generator.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class StreetProperties extends GeneratorProperties {
    private boolean lengthRestricted;
    private int maxLength;

    public void restrictLength(boolean restrict) {
        this.lengthRestricted = restrict;
    }

    public boolean isLengthRestricted() {
        return lengthRestricted;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
