// Stand-in for the host platform's settings of the US ZIP code generator: one of the ZIP code panel's formats.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class USZipCodeProperties extends GeneratorProperties {
    private String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
