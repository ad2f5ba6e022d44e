// Stand-in for the host platform's factory of a view in the response editor of a model item.
package com.eviware.soapui.support.editor.registry;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public interface ResponseEditorViewFactory extends EditorViewFactory {
    /**
     * The view for this model item's response, or null when the factory has none for it.
     */
    EditorView<?> createResponseEditorView(XmlEditor editor, ModelItem modelItem);
}
