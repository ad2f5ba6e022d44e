package com.eviware.soapui.support.editor.views.xml.form2.xml;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaType;

/**
 * An item of the schema that a form particle is built for.
 */
public interface SchemaItem {
    QName getName();

    SchemaType getType();

    /**
     * A global element of the schema, which a message holds once.
     */
    class FieldSchemaItem implements SchemaItem {
        private final SchemaGlobalElement element;

        public FieldSchemaItem(SchemaGlobalElement element) {
            this.element = element;
        }

        @Override
        public QName getName() {
            return element.getName();
        }

        @Override
        public SchemaType getType() {
            return element.getType();
        }
    }
}
