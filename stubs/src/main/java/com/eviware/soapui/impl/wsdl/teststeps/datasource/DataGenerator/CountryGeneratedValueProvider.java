// Stand-in for the host platform's country name generator, over the library's countries or a list of them.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.List;

public class CountryGeneratedValueProvider extends StringInternalGenerator {
    public CountryGeneratedValueProvider() {
        this(GeneratorAtomValuesLibrary.Countries);
    }

    public CountryGeneratedValueProvider(List<String> countries) {
        super(countries);
    }
}
