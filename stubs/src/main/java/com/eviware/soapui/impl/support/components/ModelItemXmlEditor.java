// Stand-in for the host platform's message editor of a model item: the views of its document as tabs, and its
// inspectors in tabs below them.
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.awt.BorderLayout;
import java.awt.Component;

public class ModelItemXmlEditor<T extends ModelItem, T2 extends XmlDocument> extends XmlEditor<T2> {
    private final T modelItem;
    private final JInspectorPanel inspectorPanel;

    public ModelItemXmlEditor(T2 document, T modelItem) {
        super(document);
        this.modelItem = modelItem;
        Component views = getComponent(0);
        remove(views);
        inspectorPanel = JInspectorPanelFactory.build(views);
        add(inspectorPanel.getComponent(), BorderLayout.CENTER);
    }

    public T getModelItem() {
        return modelItem;
    }

    public void addInspector(EditorInspector<T2> inspector) {
        inspector.init(this);
        inspectorPanel.addInspector(inspector);
    }

    @Override
    public void release() {
        super.release();
        inspectorPanel.release();
    }
}
