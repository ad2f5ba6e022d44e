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
    private final java.awt.Container targetMenu;
    private final java.util.function.Consumer<String> inserter;
    private final ModelItem modelItem;

    private PropertyExpansionPopupListener(JTextComponent textField, ModelItem modelItem) {
        this.targetMenu = null;
        this.inserter = textField::replaceSelection;
        this.modelItem = modelItem;
    }

    /**
     * Adds the Get Data menu to the target menu each time the pop-up opens; a chosen property's expansion becomes the
     * target's value.
     */
    public PropertyExpansionPopupListener(java.awt.Container targetMenu, ModelItem modelItem, PropertyExpansionTarget target) {
        this.targetMenu = targetMenu;
        this.inserter = expansion -> target.appendPropertyExpansionToField(null, expansion);
        this.modelItem = modelItem;
    }

    private PropertyExpansionPopupListener(JPopupMenu popup, ModelItem modelItem, java.util.function.Consumer<String> inserter) {
        this.targetMenu = popup;
        this.inserter = inserter;
        this.modelItem = modelItem;
    }

    /**
     * Adds a menu with this title to the pop-up, filled with the project's properties each time the pop-up opens; a
     * chosen property's expansion becomes the target's value.
     */
    public static void addMenu(JPopupMenu popup, String title, ModelItem modelItem, PropertyExpansionTarget target) {
        PropertyExpansionPopupListener listener = new PropertyExpansionPopupListener(popup, modelItem,
                expansion -> target.appendPropertyExpansionToField("", expansion));
        listener.getDataMenu.setText(title);
        popup.addPopupMenuListener(listener);
    }

    /**
     * Takes the menus and listeners of addMenu off the pop-up.
     */
    public static void disable(JPopupMenu popup) {
        if (popup == null) {
            return;
        }
        for (javax.swing.event.PopupMenuListener listener : popup.getPopupMenuListeners()) {
            if (listener instanceof PropertyExpansionPopupListener expansionListener) {
                popup.removePopupMenuListener(listener);
                popup.remove(expansionListener.getDataMenu);
            }
        }
    }

    /**
     * Gives the text field the pop-up with the Get Data menu; the panel that holds the field is what a form shows.
     */
    public static javax.swing.JPanel addPropertyExpansionPopup(JTextComponent textField, JPopupMenu popup, ModelItem modelItem) {
        enable(textField, modelItem, popup);
        javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.BorderLayout());
        panel.setOpaque(false);
        panel.add(textField, java.awt.BorderLayout.CENTER);
        return panel;
    }

    public static void enable(JTextComponent textField, ModelItem modelItem, JPopupMenu popup) {
        textField.setComponentPopupMenu(popup);
        enable(textField, modelItem);
    }

    /**
     * Takes the Get Data menu off the pop-up of the combo box's text editor.
     */
    public static void disable(javax.swing.ComboBoxEditor editor) {
        if (editor.getEditorComponent() instanceof JTextComponent textField) {
            disable(textField);
        }
    }

    /**
     * Takes the Get Data menu and its listener off the text field's pop-up.
     */
    public static void disable(JTextComponent textField) {
        disable(textField.getComponentPopupMenu());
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

    /**
     * Whether the pop-up already holds a menu item with this text.
     */
    public static boolean popupContainsMenu(JPopupMenu popup, String text) {
        for (java.awt.Component component : popup.getComponents()) {
            if (component instanceof JMenuItem item && text.equals(item.getText())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        getDataMenu.removeAll();
        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(modelItem);
        if (project != null) {
            for (PropertyConfig property : project.getConfig().getPropertyList()) {
                String expansion = "${#Project#" + property.getName() + "}";
                JMenuItem item = new JMenuItem(property.getName());
                item.addActionListener(e -> inserter.accept(expansion));
                getDataMenu.add(item);
            }
        }
        getDataMenu.setEnabled(getDataMenu.getItemCount() > 0);
        if (targetMenu != null) {
            targetMenu.add(getDataMenu);
        }
    }
}
