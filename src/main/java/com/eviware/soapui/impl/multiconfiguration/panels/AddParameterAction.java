/*
 * Swing action that appends a default parameter row to the given table's model, with an add icon
 * and the "Add" tooltip set at construction.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTableModel;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class AddParameterAction extends AbstractAction implements Releasable {
    private static final String DESCRIPTION = "Add new parameter";
    private static final String SHORT_DESCRIPTION = "Add";
    /**
     * Not static, so each action instance loads its own icon.
     */
    private final Icon ADD_ITEM_ICON = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/add_item.svg"));

    private JTable paramsTable;

    public AddParameterAction(JTable paramsTable) {
        super(DESCRIPTION);
        this.paramsTable = paramsTable;
        putValue(Action.SMALL_ICON, ADD_ITEM_ICON);
        putValue(Action.SHORT_DESCRIPTION, SHORT_DESCRIPTION);
    }

    public void actionPerformed(ActionEvent e) {
        // After release the table reference is null and triggering the action does nothing.
        if (paramsTable != null) {
            // The model must be a BaseMetadataTableModel, otherwise the cast throws
            // ClassCastException.
            TableModel originTableModel = paramsTable.getModel();
            ((BaseMetadataTableModel) originTableModel).addDefaultTableParameter();
        }
    }


    public void release() {
        paramsTable = null;
    }
}
