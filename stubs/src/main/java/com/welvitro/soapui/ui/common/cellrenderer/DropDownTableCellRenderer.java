// Stand-in for the host platform's table cell that shows a value as a closed drop-down.
package com.welvitro.soapui.ui.common.cellrenderer;

import com.eviware.soapui.support.icons.ImagePath;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class DropDownTableCellRenderer extends DefaultTableCellRenderer {
    protected static final Border INNER_BORDER = CellRendererStyle.TABLE_CELL_INSIDE_BORDER;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setIcon(ImagePath.themed("/combobox_arrow_down.svg"));
        setHorizontalTextPosition(SwingConstants.LEFT);
        setBorder(INNER_BORDER);
        return this;
    }
}
