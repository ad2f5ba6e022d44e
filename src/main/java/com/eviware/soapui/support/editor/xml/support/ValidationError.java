/*
 * Validation error that exposes only the line number it refers to.
 */
package com.eviware.soapui.support.editor.xml.support;

public interface ValidationError {
    int getLineNumber();
}
