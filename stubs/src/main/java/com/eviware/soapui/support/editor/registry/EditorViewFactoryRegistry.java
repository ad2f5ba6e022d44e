// Stand-in for the host platform's registry of message-editor view factories, from which the request and response
// editors build their views, in the order of registration.
package com.eviware.soapui.support.editor.registry;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorViewFactoryRegistry {
    private static final EditorViewFactoryRegistry instance = new EditorViewFactoryRegistry();
    private final List<EditorViewFactory> factories = new CopyOnWriteArrayList<>();

    public static EditorViewFactoryRegistry getInstance() {
        return instance;
    }

    /**
     * A factory replaces an earlier one with the same view id.
     */
    public void addFactory(EditorViewFactory factory) {
        factories.removeIf(f -> f.getViewId().equals(factory.getViewId()));
        factories.add(factory);
    }

    public void removeFactory(EditorViewFactory factory) {
        factories.remove(factory);
    }

    public List<EditorViewFactory> getFactories() {
        return new ArrayList<>(factories);
    }

    /**
     * Adds the view of each request factory that has one for the model item.
     */
    public void addRequestViews(XmlEditor editor, ModelItem modelItem) {
        for (EditorViewFactory factory : factories) {
            if (factory instanceof RequestEditorViewFactory requestFactory) {
                add(editor, requestFactory.createRequestEditorView(editor, modelItem));
            }
        }
    }

    /**
     * Adds the view of each response factory that has one for the model item.
     */
    public void addResponseViews(XmlEditor editor, ModelItem modelItem) {
        for (EditorViewFactory factory : factories) {
            if (factory instanceof ResponseEditorViewFactory responseFactory) {
                add(editor, responseFactory.createResponseEditorView(editor, modelItem));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void add(XmlEditor editor, EditorView<?> view) {
        if (view != null) {
            editor.addEditorView(view);
        }
    }
}
