// Stand-in for the host platform's expansion target of a syntax-highlighting editor.
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class RSyntaxTextAreaPropertyExpansionTarget extends JTextComponentPropertyExpansionTarget {
    public RSyntaxTextAreaPropertyExpansionTarget(RSyntaxTextArea textArea, ModelItem modelItem) {
        super(textArea, modelItem);
    }
}
