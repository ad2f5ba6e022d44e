/*
 * Edits the value of an XML tree node in a table cell, choosing a combo box when the node's schema
 * type has enumeration values and a text cell otherwise. The table calls
 * getTableCellEditorComponent, which picks and fills the component and stores it in ec.
 * getCellEditorValue then reads the value back from that same component. Both editors are single
 * fields reused for every row.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCell;
import com.welvitro.ready.ui.components.designkit.tables.SBTextCellFactory;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;

public class XmlTreeNodeCellEditor extends DefaultCellEditor implements
		TableCellEditor {
	private XmlTreeNode treeNode;
	/**
	 * Holds the component last handed to the table, so the value is read from the editor actually
	 * shown.
	 */
	private JComponent ec;

	/**
	 * Shared by all rows; its model is replaced on each edit.
	 */
	private JComboBox comboBox = SBComboBoxFactory.small().accessibleName("XmlTreeNodeCellEditor.Value").build();
	private final SBTextCell textCell = SBTextCellFactory.createTextCell().build();



	public XmlTreeNodeCellEditor() {
		this(null);
	}

	/**
	 * A WsdlTestStep gets a get-data menu item, any other non-null item gets a property expansion
	 * popup, and null gets only the text popup menu.
	 */
	public XmlTreeNodeCellEditor(ModelItem modelItem) {
		super( SBTextCellFactory.createTextCell().build() );
		JTextComponentPopupMenu.add(textCell);
		if (modelItem instanceof WsdlTestStep) {
			PropertyExpansionUI.addGetDataMenuItem(textCell, modelItem);
		} else if(modelItem!=null){
			PropertyExpansionPopupListener.addPropertyExpansionPopup(textCell, new JPopupMenu(), modelItem);
		}
	}

	/**
	 * Turns off the property expansion popup added to textCell.
	 */
	public void release(){
		PropertyExpansionPopupListener.disable(textCell);
	}

	public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {

		// Throws ClassCastException if the value is not an XmlTreeNode.
		treeNode = (XmlTreeNode) value;

		// A null value falls back to the component held by DefaultCellEditor.
		if (treeNode == null) {
			ec = (JComponent) super.getTableCellEditorComponent(table, value,
					isSelected, row, column);
		} else {
			ec = getEditorComponent(treeNode);

		}

		return ec;
	}

	public Object getCellEditorValue() {
		return getEditorValue(ec);
	}

	public JComponent getEditorComponent(XmlTreeNode treeNode2) {
		XmlTreeNode treeNode = treeNode2;
		SchemaType schemaType = treeNode.getSchemaType();

		Object value = treeNode.getNodeText();

		if (schemaType != null) {
			String[] values = getEnumerationValues(schemaType);

			// For enumerations {"A","B"} the combo shows both, yet stays editable so other text
			// can still be typed; a null node text selects "".
			if (values.length > 0) {
				comboBox.setModel(new DefaultComboBoxModel<>(values));
				comboBox.setEditable(true);
				comboBox.setSelectedItem(value == null ? "" : value.toString());
				return comboBox;
			}
		}

		// Reached when there is no schema type or it has no enumerations.
		textCell.setText(value == null ? "" : value.toString());
		JTextComponentPopupMenu.add(textCell);
		return textCell;
	}

	public Object getEditorValue(JComponent editor) {
		if (editor instanceof SBTextCell) {
			return ((SBTextCell) editor).getText();
		}

		if (editor instanceof JComboBox) {
			return ((JComboBox) editor).getSelectedItem();
		}

		// Any other component yields null.
		return null;
	}

	public String[] getEnumerationValues(SchemaType schemaType) {
		if (schemaType != null) {
			XmlAnySimpleType[] enumerationValues = schemaType
					.getEnumerationValues();

			if (enumerationValues != null && enumerationValues.length > 0) {
				String[] values = new String[enumerationValues.length];

				for (int c = 0; c < values.length; c++) {
					values[c] = enumerationValues[c].getStringValue();
				}

				return values;
			}
		}

		// Returns an empty array rather than null, so callers only test the length.
		return new String[0];
	}
}
