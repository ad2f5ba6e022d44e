// Stand-in for the host platform's text popup menu: cut, copy, paste and select all on right click.
package com.eviware.soapui.support.swing;

import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class JTextComponentPopupMenu extends JPopupMenu {
    private JTextComponentPopupMenu(JTextComponent textComponent) {
        addItems(this, textComponent);
    }

    private static void addItems(JPopupMenu popupMenu, JTextComponent textComponent) {
        popupMenu.add(textComponent.getActionMap().get(DefaultEditorKit.cutAction)).setText("Cut");
        popupMenu.add(textComponent.getActionMap().get(DefaultEditorKit.copyAction)).setText("Copy");
        popupMenu.add(textComponent.getActionMap().get(DefaultEditorKit.pasteAction)).setText("Paste");
        popupMenu.addSeparator();
        popupMenu.add(textComponent.getActionMap().get(DefaultEditorKit.selectAllAction)).setText("Select All");
    }

    /**
     * Gives the component a pop-up with these items, or adds them once to the pop-up it already has.
     */
    public static JPopupMenu add(JTextComponent textComponent) {
        JPopupMenu popupMenu = textComponent.getComponentPopupMenu();
        if (popupMenu == null) {
            popupMenu = new JTextComponentPopupMenu(textComponent);
            textComponent.setComponentPopupMenu(popupMenu);
        } else if (!PropertyExpansionPopupListener.popupContainsMenu(popupMenu, "Cut")) {
            popupMenu.addSeparator();
            addItems(popupMenu, textComponent);
        }
        return popupMenu;
    }
}
