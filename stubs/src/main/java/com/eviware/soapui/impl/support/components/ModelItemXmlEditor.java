// Stand-in for the host platform's message editor of a model item: a header with the editor's title and toolbar
// elements, the views of its document as tabs, and its inspectors in tabs below them.
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.components.Inspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ModelItemXmlEditor<T extends ModelItem, T2 extends XmlDocument> extends XmlEditor<T2> {
    private final T modelItem;
    private final JInspectorPanel inspectorPanel;
    private final JPanel header = new SBPanel(new BorderLayout());
    private final SBLabel headerLabel = SBLabelFactory.createSemiboldLabel("").build();
    private boolean toolbarBuilt;

    public ModelItemXmlEditor(T2 document, T modelItem) {
        super(document);
        this.modelItem = modelItem;
        Component views = getComponent(0);
        remove(views);
        inspectorPanel = JInspectorPanelFactory.build(views);
        header.add(headerLabel, BorderLayout.WEST);
        add(header, BorderLayout.NORTH);
        add(inspectorPanel.getComponent(), BorderLayout.CENTER);
    }

    /**
     * The toolbar elements are asked for when the editor is first shown, once subclasses are built.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        if (!toolbarBuilt) {
            toolbarBuilt = true;
            JPanel toolbar = new SBPanel(new FlowLayout(FlowLayout.RIGHT, 4, 2));
            for (Component element : getToolbarElements()) {
                toolbar.add(element);
            }
            header.add(toolbar, BorderLayout.EAST);
        }
    }

    public T getModelItem() {
        return modelItem;
    }

    public void setEditorHeader(String title) {
        headerLabel.setText(title);
    }

    /**
     * Components shown at the right of the editor's header.
     */
    protected List<Component> getToolbarElements() {
        return new ArrayList<>();
    }

    public void addInspector(EditorInspector<T2> inspector) {
        inspector.init(this);
        inspectorPanel.addInspector(inspector);
    }

    public EditorInspector<T2> getInspector(String inspectorId) {
        @SuppressWarnings("unchecked")
        EditorInspector<T2> inspector = (EditorInspector<T2>) inspectorPanel.getInspector(inspectorId);
        return inspector;
    }

    public List<Inspector> getInspectors() {
        return inspectorPanel.getInspectors();
    }

    public JComponent getInspectorPanelComponent() {
        return inspectorPanel.getComponent();
    }

    @Override
    public void release() {
        super.release();
        inspectorPanel.release();
    }
}
