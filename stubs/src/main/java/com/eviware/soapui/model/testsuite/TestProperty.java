// Stand-in for the host platform's named property of a test item (project, suite, case or step).
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;

public interface TestProperty {
    String getName();

    String getValue();

    void setValue(String value);

    String getDefaultValue();

    boolean isReadOnly();

    ModelItem getModelItem();

    default String getDescription() {
        return null;
    }

    /**
     * The XML schema type of the value, for properties that are part of a request; null for plain properties.
     */
    default QName getType() {
        return null;
    }

    default String getDataType() {
        return null;
    }

    default boolean isRequestPart() {
        return false;
    }

    /**
     * xs:string for plain properties.
     */
    default SchemaType getSchemaType() {
        return XmlString.type;
    }
}
