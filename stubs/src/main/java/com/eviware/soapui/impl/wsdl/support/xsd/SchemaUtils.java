// Stand-in for the host platform's XML Schema helpers: which types hold binary data or anything at all.
package com.eviware.soapui.impl.wsdl.support.xsd;

import org.apache.xmlbeans.SchemaType;

public class SchemaUtils {
    /**
     * True for xs:base64Binary, xs:hexBinary and the types derived from them.
     */
    public static boolean isBinaryType(SchemaType schemaType) {
        SchemaType primitive = schemaType == null ? null : schemaType.getPrimitiveType();
        return primitive != null && (primitive.getBuiltinTypeCode() == SchemaType.BTC_BASE_64_BINARY
                || primitive.getBuiltinTypeCode() == SchemaType.BTC_HEX_BINARY);
    }

    public static boolean isAnyType(SchemaType schemaType) {
        return schemaType != null && schemaType.getBuiltinTypeCode() == SchemaType.BTC_ANY_TYPE;
    }
}
