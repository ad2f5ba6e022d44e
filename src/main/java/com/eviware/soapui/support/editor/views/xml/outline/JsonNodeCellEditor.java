/*
 * Table cell editor for a JSON outline tree table that edits each node's column value in one text
 * cell, indented in the first column by the node's depth. With a model item, the cell also gets a
 * property-expansion menu. The component handed out by getTableCellEditorComponent is kept in a
 * field so getCellEditorValue can read its text back, and release turns the expansion popup off
 * again.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.fasterxml.jackson.databind.JsonNode;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCell;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCellFactory;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

public class JsonNodeCellEditor extends DefaultCellEditor implements TableCellEditor
{

    /**
     * The component most recently returned for editing; getCellEditorValue reads from it, so
     * getTableCellEditorComponent must have run first.
     */
    private JComponent ec;
    /**
     * Reused for every non-null node; the superclass is given a separate instance, which serves
     * only null values.
     */
    private final SBTextCell textCell = SBTextCellFactory.createTextCell().build();

    public JsonNodeCellEditor( ModelItem modelItem )
    {
        super( SBTextCellFactory.createTextCell().build() );
        textCell.setMargin( new Insets( 0, 0, 0, 0 ) );
        // Test steps get a get-data menu item, other non-null model items get the property
        // expansion popup, and a null model item gets neither.
        if( modelItem instanceof WsdlTestStep )
        {
            PropertyExpansionUI.addGetDataMenuItem( textCell, modelItem );
        }
        else if( modelItem != null )
        {
            PropertyExpansionPopupListener.addPropertyExpansionPopup( textCell, new JPopupMenu(), modelItem );
        }
        JTextComponentPopupMenu.add( textCell );
    }

    public void release()
    {
        PropertyExpansionPopupListener.disable( textCell );
    }

    @Override public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
    {
        JsonTreeNode treeNode = (JsonTreeNode)value;
        if( treeNode == null )
        {
            // The superclass component is also built by SBTextCellFactory, so the SBTextCell cast
            // in getEditorValue holds for both branches.
            ec = (JComponent)super.getTableCellEditorComponent( table, value, isSelected, row, column );
        }
        else
        {
            ec = getEditorComponent( treeNode, column );
        }

        return ec;
    }

    @Override public Object getCellEditorValue()
    {
        return getEditorValue( ec );
    }

    public JComponent getEditorComponent( JsonTreeNode treeNode, int column )
    {
        if( column == 0 )
        {
            int depth = getTreeDepth( treeNode );
            // Twenty pixels per ancestor less one: a root node gets -1 and a node two levels down
            // gets 39.
            textCell.setBorder( new EmptyBorder( new Insets( 0, 20 * depth - 1, 0, 0 ) ) );
        }
        else
        {
            textCell.setBorder( new EmptyBorder( new Insets( 0, 0, 0, 0 ) ) );
        }

        Object value = treeNode.getValue( column );
        String text = "";

        // JsonNode values use asText, so a text node shows its raw string without JSON quotes;
        // other values use toString, and null shows as empty.
        if( value instanceof JsonNode )
        {
            text = ( (JsonNode)value ).asText();
        }
        else if( value != null )
        {
            text = value.toString();
        }
        textCell.setText( text );

        JTextComponentPopupMenu.add( textCell );
        return textCell;
    }

    /**
     * Counts ancestors by following parent links up to the root, so the root is 0 and its children
     * 1.
     */
    private int getTreeDepth( JsonTreeNode treeNode )
    {
        int depth = 0;
        while( true )
        {
            if( treeNode.getParent() == null )
            {
                break;
            }
            else
            {
                depth++;
            }
            treeNode = treeNode.getParent();
        }
        return depth;
    }

    public Object getEditorValue( JComponent editor )
    {
        return ( (SBTextCell)editor ).getText();
    }
}
