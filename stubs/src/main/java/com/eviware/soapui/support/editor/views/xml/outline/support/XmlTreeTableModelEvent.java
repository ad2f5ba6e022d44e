// Stand-in for the host platform's change event of an outline tree-table model: a tree event that also names the
// column that changed (-1 when the tree's structure changed rather than a value).
package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

public class XmlTreeTableModelEvent extends TreeModelEvent {
    private final int column;

    public XmlTreeTableModelEvent(Object source, TreePath path, int[] childIndices, Object[] children, int column) {
        super(source, path, childIndices, children);
        this.column = column;
    }

    public int getColumn() {
        return column;
    }
}
