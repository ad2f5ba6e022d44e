/*
 * Edits the path cell of a parameter row and adds a button that opens an XPath node-selection
 * dialog over the XML value of that row's property. getTableCellEditorComponent records the
 * property name from column 1 of the edited row, and the action reads the name from there, so an
 * edit must start before the button works. The chosen path is written into the inherited text
 * area.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;

import org.apache.commons.lang3.StringUtils;

public class ProXPathCellEditor extends XPathCellRender {
	private Map<String, TestProperty> properties;
	private String propertyName;

	/**
	 * Set just before the node-path dialog opens and cleared after it returns normally.
	 */
	public boolean xpathDialog = false;

	public ProXPathCellEditor(Map<String, TestProperty> properties) {
		this.properties = properties;
	}
	@Override
	protected JXToolBar initToolbar( JXToolBar toolbar) {
		// The select button is added before the inherited toolbar buttons, so it comes first on
		// the toolbar.
		toolbar.addFixed(UISupport.createToolbarButton(new SelectSourceXPathAction()));
		super.initToolbar(toolbar);
		return toolbar;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		Component cmp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// Column 1 of the edited row is taken as the property name; until an edit starts the name
		// is null and the lookup finds nothing.
		propertyName = (String)table.getValueAt(row, 1);
		return cmp;
	}

	private class SelectSourceXPathAction extends AbstractAction {
		public SelectSourceXPathAction() {
			putValue(Action.SMALL_ICON, ImagePath.themed("/select_xpath.gif"));
			putValue(Action.SHORT_DESCRIPTION, "Prompts to select the source XPath expression if the specified property holds an XML Value");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (properties.get(propertyName) != null) {
				TestProperty sourceProperty = properties.get(propertyName);
				String value = sourceProperty.getValue();
				// A blank value falls back to the default value, which is used only if it is
				// non-blank and the user confirms.
				if (StringUtils.isBlank(value)) {
					value = sourceProperty.getDefaultValue();
					if (StringUtils.isBlank(value)) {
						UISupport.showErrorMessage("Missing property value to select from");
						return;
					} else if (!UISupport.confirm("Use default property value for selection instead?", "Missing Property Value")) {
						return;
					}
				}

				try {
					// fails for values that are not XML
					XmlUtils.createXmlObject(value);

					xpathDialog = true;
					Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SECURE_MODULE_FROM_INSPECTOR,
							"PathLanguage", PathLanguage.XPATH.toString(), "Source", "XPathCellEditor");
					// The current text is passed as the initial path, so the dialog can start from
					// the existing expression.
					String targetXPathRaw = NodePathSelectDialog.selectNodePath("Select Source XPath", "Select XPath expression for source property", value, textArea.getText(), PathLanguage.XPATH);
					xpathDialog = false;
					// The editor frame is made visible again after the dialog returns, before the
					// result is applied.
					frame.setVisible(true);

					if (targetXPathRaw != null) {
						textArea.setText(targetXPathRaw);
						textArea.requestFocus();
					}
				} catch (Exception e1) {
					UISupport.showErrorMessage("Failed to select XPath for source property value [" + value + "]");
				}
			}
		}
	}
}
