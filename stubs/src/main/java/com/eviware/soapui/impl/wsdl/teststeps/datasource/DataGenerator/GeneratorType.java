// Stand-in for the host platform's kinds of generated values. The first four are generators of their own, with a
// settings panel, offered for a property of a data generator source; every kind is a macro of a custom string.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.CustomStringPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DateAndTimePanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.PropertyTypeBasePanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.StreetPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.UnitedStatesZIPCodePanel;

import java.util.Arrays;

public enum GeneratorType {
    address("Street Address", "ADDRESS"),
    usZipCode("United States ZIP Code", "USZIPCODE"),
    customString("Custom String", "CUSTOM"),
    dateTime("Date and Time", "DATETIME"),
    bool("Boolean", "BOOL"),
    city("City", "CITY"),
    compAddress("Computer Address", "COMPADDRESS"),
    country("Country", "COUNTRY"),
    email("E-Mail", "EMAIL"),
    guid("GUID", "GUID"),
    integer("Integer", "INTEGER"),
    name("Name", "NAME"),
    phone("Phone Number", "PHONE"),
    real("Real", "REAL"),
    ssn("Social Security Number", "SSN"),
    state("State", "STATE"),
    string("String", "STRING"),
    ukPostCode("United Kingdom Postcode", "UKPOSTCODE"),
    valueFromSet("Value from Set", "VALUESET");

    private final String displayName;
    private final String customStringView;

    GeneratorType(String displayName, String customStringView) {
        this.displayName = displayName;
        this.customStringView = customStringView;
    }

    /**
     * The macro name of this kind in a custom string, written after '%'.
     */
    public String getCustomStringView() {
        return customStringView;
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * The kinds that a property of a data generator source can take.
     */
    public static GeneratorType[] getPropertyTypes() {
        return Arrays.copyOf(values(), 4);
    }

    public GeneratorDescriptor getDefaultDescriptor() {
        return switch (this) {
            case address -> StreetGeneratedValueProvider.getDefaultDescriptor();
            case usZipCode -> USZipCodeDataGeneratorProvider.getDefaultDescriptor();
            case dateTime -> DateTimeGeneratedValueProvider.getDefaultDescriptor();
            default -> CustomStringGeneratedValueProvider.getDefaultDescriptor();
        };
    }

    BaseParrotProvider createProvider(GeneratorDescriptor descriptor) {
        return switch (this) {
            case address -> new StreetGeneratedValueProvider((StreetProperties) descriptor.getProperties());
            case usZipCode -> new USZipCodeDataGeneratorProvider((USZipCodeProperties) descriptor.getProperties());
            case dateTime -> new DateTimeGeneratedValueProvider((DateTimeProperties) descriptor.getProperties());
            default -> new CustomStringGeneratedValueProvider(
                    ((CustomStringProperties) descriptor.getProperties()).getValue());
        };
    }

    public PropertyTypeBasePanel createPanel(GeneratorDescriptor descriptor) {
        return switch (this) {
            case address -> new StreetPanel(descriptor);
            case usZipCode -> new UnitedStatesZIPCodePanel(descriptor);
            case dateTime -> new DateAndTimePanel(descriptor);
            default -> new CustomStringPanel(descriptor);
        };
    }
}
