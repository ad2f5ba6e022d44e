// Stand-in for the host platform's settings of one value generator; kept as JSON in the data source's config.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({@JsonSubTypes.Type(StreetProperties.class), @JsonSubTypes.Type(USZipCodeProperties.class),
        @JsonSubTypes.Type(CustomStringProperties.class), @JsonSubTypes.Type(DateTimeProperties.class)})
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public abstract class GeneratorProperties {
}
