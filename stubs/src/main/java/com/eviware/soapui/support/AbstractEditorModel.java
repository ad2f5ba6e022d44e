// Stand-in for the host platform's base editor model.
package com.eviware.soapui.support;

public abstract class AbstractEditorModel implements EditorModel {
}
