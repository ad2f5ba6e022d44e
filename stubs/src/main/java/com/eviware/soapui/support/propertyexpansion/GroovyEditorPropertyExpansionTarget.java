// Stand-in for the host platform's expansion target of a Groovy script editor.
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.model.ModelItem;

public class GroovyEditorPropertyExpansionTarget extends JTextComponentPropertyExpansionTarget {
    public GroovyEditorPropertyExpansionTarget(GroovyEditor groovyEditor, ModelItem modelItem) {
        super(groovyEditor.getEditArea(), modelItem);
    }
}
