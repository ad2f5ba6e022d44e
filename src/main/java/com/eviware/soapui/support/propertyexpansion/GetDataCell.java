/*
 * Table cell that both renders and edits a value column, showing the value next to a get data
 * button inside a panel built by PropertyExpansionUI. Rendering uses a label with an icon button
 * and takes its font and colours from the table's selection state on each call. Editing uses a
 * text cell with a secondary button tied to the model item, and the edited value is the field's
 * text. One instance serves every row, so each component is reconfigured per call rather than
 * created. A focus listener commits the edit when the field loses focus while no longer showing
 * and its text has changed.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCell;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCellFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang3.StringUtils;

public class GetDataCell extends AbstractCellEditor
    implements TableCellRenderer, TableCellEditor {
    private final JLabel valueLabel;
    private final JPanel getDataRenderPanel;
    private final SBTextCell valueField;
    private final JPanel getDataEditPanel;
    private final JButton getDataEditorButton;
    private final JButton getDataRendererButton;
    /**
     * Text the field held when it last gained focus, compared on focus loss to decide whether to
     * commit.
     */
    private String defaultEditableValue;

    /**
     * The given font lasts only until the first render or edit call, since both replace it with
     * the table's font.
     */
    public GetDataCell(ModelItem modelItem, Font valueComponentFont) {
        this(modelItem);
        valueField.setFont(valueComponentFont);
        valueLabel.setFont(valueComponentFont);
    }

    public GetDataCell(ModelItem modelItem) {
        valueField = SBTextCellFactory.createTextCell().build();
        getDataEditorButton = SBButtonBuilder.createSecondaryButton()
            .setAccessibleName("Get Data Editor")
            .build();
        getDataRendererButton = SBButtonBuilder.createIconButton(
                ImagePath.themed("/get_data.svg"), "add property")
            .setSize(ButtonSize.EXTRA_SMALL)
            .build();
        getDataRendererButton.setBorder(null);
        getDataEditorButton.setBorder(null);

        getDataEditPanel = PropertyExpansionUI.createPanelWithGetDataButton(valueField,
            getDataEditorButton, modelItem);
        valueLabel = new JLabel(" ");
        // Both the label and the field get the same 8-pixel left inset, so the text stays in place
        // when a cell switches between rendering and editing.
        valueLabel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
        valueField.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
        // The render panel receives the field's preferred size instead of the model item.
        getDataRenderPanel = PropertyExpansionUI.createPanelWithGetDataButton(valueLabel,
            getDataRendererButton, valueField.getPreferredSize());
        valueField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent focusEvent) {
                defaultEditableValue = valueField.getText();
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Committing happens only when the field is no longer on screen and its text
                // differs from the focus-gain snapshot; unchanged text leaves the editor alone.
                if (!valueField.isShowing()) {
                    if (!StringUtils.equals(defaultEditableValue, valueField.getText())) {
                        stopCellEditing();
                    }
                }
            }
        });
    }

    /**
     * All rows share one label and panel, so every colour is reset on each call to keep a selected
     * row's colours from carrying over to the next row.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        valueLabel.setFont(table.getFont());
        valueLabel.setText(getStringValue(value));
        Color backgroundColor = isSelected ? table.getSelectionBackground() : table.getBackground();
        Color foregroundColor = isSelected ? table.getSelectionForeground() : table.getForeground();
        getDataRenderPanel.setBackground(backgroundColor);
        getDataRenderPanel.setForeground(foregroundColor);
        valueLabel.setBackground(backgroundColor);
        valueLabel.setForeground(foregroundColor);
        getDataRendererButton.setBackground(backgroundColor);
        getDataRendererButton.setForeground(foregroundColor);
        return getDataRenderPanel;
    }

    protected String getStringValue(Object value) {
        return (value == null) ? "" : value.toString();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        valueField.setText(getStringValue(value));
        valueField.setFont(table.getFont());
        // The field is named after the first-column value of the row; when that is null, the name
        // from the previously edited row remains.
        if(table.getModel().getValueAt(row, 0) != null) {
            valueField.setName(table.getModel().getValueAt(row, 0).toString());
        }
        return getDataEditPanel;
    }

    /**
     * Always a String, whatever type the model originally supplied.
     */
    public Object getCellEditorValue() {
        return valueField.getText();
    }

    /**
     * The label's background is left unchanged, and the next render call overwrites these colours
     * again.
     */
    public void setRendererBackground(Color backgroundColor) {
        getDataRenderPanel.setBackground(backgroundColor);
        getDataRendererButton.setBackground(backgroundColor);
    }

    public void setForeground(Color foregroundColor) {
        valueLabel.setForeground(foregroundColor);
        getDataRenderPanel.setForeground(foregroundColor);
        getDataRendererButton.setForeground(foregroundColor);
    }

    public void selectAll() {
        this.valueField.selectAll();
    }

    public void requestFocus() {
        this.valueField.requestFocusInWindow();
    }
}
