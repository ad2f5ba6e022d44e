/*
 * Swing action that removes the selected row from a metadata parameter table. If that leaves the
 * table empty, it adds a default parameter back. It starts disabled, so the table's owner has to
 * enable it, and release drops the table reference.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class RemoveParameterAction extends AbstractAction implements Releasable {
    private static final String DESCRIPTION = "Remove selected parameter";
    private static final String SHORT_DESCRIPTION = "Remove";

    /**
     * Three states of the same SVG are loaded per instance; only the default one is set as the
     * action's small icon here.
     */
    private final ImageIcon REMOVE_ITEM_ICON = SVGCollectionManager
            .getOrCreateImage("/remove.svg", SVGIconState.DEFAULT);

    private final ImageIcon REMOVE_ITEM_ICON_HOVERED = SVGCollectionManager
            .getOrCreateImage("/remove.svg", SVGIconState.HOVERED);

    private final ImageIcon REMOVE_ITEM_ICON_DISABLED = SVGCollectionManager
            .getOrCreateImage("/remove.svg", SVGIconState.DISABLED);
    private JTable paramsTable;

    public RemoveParameterAction(JTable paramsTable) {
        super(DESCRIPTION);
        this.paramsTable = paramsTable;
        putValue(AbstractAction.SMALL_ICON, REMOVE_ITEM_ICON);
        putValue(AbstractAction.SHORT_DESCRIPTION, SHORT_DESCRIPTION);
        // Starts disabled until the owner enables it.
        setEnabled(false);

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        TableModel originTableModel = paramsTable.getModel();
        // Tables backed by any other model are left untouched.
        if (originTableModel instanceof BaseMetadataTableModel) {

            BaseMetadataTableModel<?> metadataTableModel = (BaseMetadataTableModel<?>) originTableModel;

            metadataTableModel.removeRow(paramsTable.getSelectedRow());
            // Adding a default parameter after removing the last row keeps at least one row in the
            // table.
            if (metadataTableModel.getRowCount() == 0) {
                metadataTableModel.addDefaultTableParameter();
            }

        }
    }

    @Override
    public void release() {
        paramsTable = null;

    }
}
