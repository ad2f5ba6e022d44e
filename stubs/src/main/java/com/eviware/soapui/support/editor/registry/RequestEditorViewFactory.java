// Stand-in for the host platform's factory of a view in the request editor of a model item.
package com.eviware.soapui.support.editor.registry;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public interface RequestEditorViewFactory extends EditorViewFactory {
    /**
     * The view for this model item's request, or null when the factory has none for it.
     */
    EditorView<?> createRequestEditorView(XmlEditor editor, ModelItem modelItem);
}
