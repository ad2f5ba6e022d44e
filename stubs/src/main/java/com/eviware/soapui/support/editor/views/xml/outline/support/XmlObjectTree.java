// Stand-in for the host platform's XML outline tree table: the elements and attributes of a message with their values.
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.XmlTreeNodeCellEditor;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;

import org.apache.xmlbeans.SchemaTypeSystem;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class XmlObjectTree extends AbstractOutlineTreeTable<XmlTreeNode, XmlObjectTreeModel> {

    public XmlObjectTree(TableCellSize tableCellSize, XmlObjectTreeModel model, boolean editable) {
        super(tableCellSize, model, editable);
        setDefaultEditor(XmlTreeNode.class, new XmlTreeNodeCellEditor());
        setDefaultRenderer(XmlTreeNode.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int column) {
                // The value column shows the node's text, not the node itself.
                Object text = value instanceof XmlTreeNode node ? node.getNodeText() : value;
                return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
            }
        });
    }

    /**
     * An empty tree whose values the user may edit when editable; the model item is where the value editors look
     * for properties.
     */
    public XmlObjectTree(boolean editable, ModelItem modelItem) {
        this(TableCellSize.SMALL, new XmlObjectTreeModel(null), editable);
        setDefaultEditor(XmlTreeNode.class, new XmlTreeNodeCellEditor(modelItem));
    }

    /**
     * Shows the XML text; the document, when given, supplies the schema types of the nodes.
     */
    @Override
    public boolean setContent(String content, XmlDocument document) {
        if (document != null) {
            getOutlineTreeModel().setTypeSystem(document.getTypeSystem());
        }
        return getOutlineTreeModel().setXml(content);
    }

    public void setTypeSystem(SchemaTypeSystem typeSystem) {
        getOutlineTreeModel().setTypeSystem(typeSystem);
    }

    @Override
    public String getXml() {
        return getOutlineTreeModel().getXml();
    }

    @Override
    public XmlLocation getEditorLocation() {
        return null;
    }

    @Override
    public void setCurrentOffset(int begin, int end) {
    }

    @Override
    public XmlObjectTreeModel getOutlineTreeModel() {
        return (XmlObjectTreeModel) getTreeTableModel();
    }

    @Override
    public void release() {
        getOutlineTreeModel().release();
    }

    @Override
    public void addCustomButtons(JXToolBar toolbar) {
    }

    @Override
    public void removeCustomButtons(JXToolBar toolbar) {
    }
}
