/*
 * Draws a version cell to look like a combo box: a label with the selected version, a caret icon,
 * and a default-version icon when that version equals the row's default. One panel pair is reused
 * for every cell, so each call resets background, size, border, layout and children. The value is
 * the ComboBoxModel stored in the cell. The default version is read from the table model's entry
 * for the same row.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.COMBOBOX_HEIGHT;
import static com.welvitro.ready.ui.style.SwaggerHubSearchFilterComponentStyle.COMBOBOX_INSETS_SIZE;

public class SwaggerVersionCellRenderer extends DefaultTableCellRenderer {
    private final SwaggerHubTableModel tableModel;
    /**
     * Index 1 puts the default-version icon between the version label at 0 and the caret, which
     * then moves to 2.
     */
    private static final int DEFAULT_VERSION_ICON_POSITION = 1;
    /**
     * This layout has two columns, for label and caret. defaultVersionLayout adds a middle column
     * for the icon.
     */
    private final MigLayout defaultVersionFreeLayout = new MigLayout("", "8[grow,left][right]6", "[center]");
    private final MigLayout defaultVersionLayout = new MigLayout("", "8[grow,left][]8[right]6", "[center]");
    /**
     * On macOS the panel has no vertical gap; elsewhere it has 6 pixels above and below.
     */
    private final JPanel container = UISupport.isMac()
            ? new SBPanel(new MigLayout("", "0[]0", "0[center]0"))
            : new SBPanel(new MigLayout("", "0[]0", "6[center]6"));
    /**
     * Starts with the three-column layout, though it holds only two labels until a default row is
     * drawn.
     */
    private final JPanel innerContainer = new SBPanel(defaultVersionLayout);

    private JLabel versionLabel;
    private JLabel defaultVersionLabel;
    private JLabel caretDownLabel;

    public static Icon createCaretDownIcon() {
        return ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/chevron-down.svg"));
    }

    SwaggerVersionCellRenderer(SwaggerHubTableModel tableModel) {
        this.tableModel = tableModel;
        setUI();
    }

    public void setUI() {
        versionLabel = new JLabel();
        defaultVersionLabel = new JLabel(ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/default-version.svg")));
        caretDownLabel = new JLabel(createCaretDownIcon());

        innerContainer.add(versionLabel);
        innerContainer.add(caretDownLabel);
        container.add(innerContainer);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The default renderer is called only to take its background, so selected and unselected
        // rows keep the table's colours.
        TableCellRenderer sbRenderer = table.getDefaultRenderer(Object.class);
        Component sbStyled = sbRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        final Color backgroundColor = sbStyled.getBackground();

        container.setBackground(backgroundColor);
        innerContainer.setBackground(backgroundColor);

        if (table instanceof SwaggerHubTable thisTable) {
            TableColumn versionColumn = thisTable.getColumnModel().getColumn(SwaggerHubTableColumns.VERSION_COLUMN.getIndex());
            innerContainer.setMaximumSize(new Dimension(versionColumn.getWidth() - COMBOBOX_INSETS_SIZE, COMBOBOX_HEIGHT));
            innerContainer.setPreferredSize(new Dimension(versionColumn.getWidth() - COMBOBOX_INSETS_SIZE, COMBOBOX_HEIGHT));
        }

        // Example: with 4 columns, column 3 gets only the bottom line, while columns 0 to 2 also
        // get a right line.
        boolean isLastColumn = column == table.getColumnCount() - 1;
        int rightBorder = isLastColumn ? 0 : SwaggerHubTable.BORDER_THICKNESS;
        container.setBorder(BorderFactory.createMatteBorder(0, 0, SwaggerHubTable.BORDER_THICKNESS, rightBorder, SwaggerHubTable.HEADER_BORDER_COLOR));

        if (table instanceof SwaggerHubTable thisTable) {
            TableColumn versionColumn = thisTable.getColumnModel().getColumn(SwaggerHubTableColumns.VERSION_COLUMN.getIndex());
            // Example: a version column 200 wide gives comboWidth 192. With row height 40 and
            // BORDER_THICKNESS 1, maxHeight is 39 and the height is min(46, 39) = 39.
            int comboWidth = versionColumn.getWidth() - 8;
            int maxHeight = table.getRowHeight() - SwaggerHubTable.BORDER_THICKNESS;
            int comboHeight = Math.min(46, maxHeight);
            innerContainer.setMaximumSize(new Dimension(comboWidth, comboHeight));
            innerContainer.setPreferredSize(new Dimension(comboWidth, comboHeight));
        }

        if (value instanceof DefaultComboBoxModel model) {
            Object selectedItem = model.getSelectedItem();
            if (selectedItem instanceof String) {
                versionLabel.setText((String) model.getSelectedItem());

                // The default version comes from the table model's entry at this row index, not
                // from the cell's model.
                if (tableModel.getDescriptionEntry(row).getDefaultVersion().equals(model.getSelectedItem())) {
                    // Container.add moves the icon if it is already a child, and remove does
                    // nothing when it is absent, so repeated calls never duplicate it.
                    innerContainer.setLayout(defaultVersionLayout);
                    innerContainer.add(defaultVersionLabel, DEFAULT_VERSION_ICON_POSITION);
                } else {
                    innerContainer.setLayout(defaultVersionFreeLayout);
                    innerContainer.remove(defaultVersionLabel);
                }
            }
        }

        return container;
    }
}
