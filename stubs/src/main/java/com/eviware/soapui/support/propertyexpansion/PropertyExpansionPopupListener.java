// Stand-in for the host platform's pop-up on a text field that inserts property expansions of the item's project.
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.text.JTextComponent;

public class PropertyExpansionPopupListener extends PopupMenuListenerAdapter {
    public static final String GET_DATA = "Get Data";

    private final JMenu getDataMenu = new JMenu(GET_DATA);
    private final JTextComponent textField;
    private final ModelItem modelItem;

    private PropertyExpansionPopupListener(JTextComponent textField, ModelItem modelItem) {
        this.textField = textField;
        this.modelItem = modelItem;
    }

    /**
     * Gives the text field a pop-up whose Get Data menu lists the project's properties; choosing one inserts
     * ${#Project#name} at the caret.
     */
    public static void enable(JTextComponent textField, ModelItem modelItem) {
        JPopupMenu popup = textField.getComponentPopupMenu() == null ? new JPopupMenu() : textField.getComponentPopupMenu();
        PropertyExpansionPopupListener listener = new PropertyExpansionPopupListener(textField, modelItem);
        popup.add(listener.getDataMenu);
        popup.addPopupMenuListener(listener);
        textField.setComponentPopupMenu(popup);
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        getDataMenu.removeAll();
        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(modelItem);
        if (project != null) {
            for (PropertyConfig property : project.getConfig().getPropertyList()) {
                String expansion = "${#Project#" + property.getName() + "}";
                JMenuItem item = new JMenuItem(property.getName());
                item.addActionListener(e -> textField.replaceSelection(expansion));
                getDataMenu.add(item);
            }
        }
        getDataMenu.setEnabled(getDataMenu.getItemCount() > 0);
    }
}
