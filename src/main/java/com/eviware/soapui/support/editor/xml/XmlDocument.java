/*
 * Editor document variant that also exposes an XMLBeans schema type system for its content.
 */
package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.EditorDocument;

import org.apache.xmlbeans.SchemaTypeSystem;

public interface XmlDocument extends EditorDocument {

    public SchemaTypeSystem getTypeSystem();

}
