// Stand-in for the host platform's text popup menu: cut, copy, paste and select all on right click.
package com.eviware.soapui.support.swing;

import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class JTextComponentPopupMenu extends JPopupMenu {
    private JTextComponentPopupMenu(JTextComponent textComponent) {
        add(textComponent.getActionMap().get(DefaultEditorKit.cutAction)).setText("Cut");
        add(textComponent.getActionMap().get(DefaultEditorKit.copyAction)).setText("Copy");
        add(textComponent.getActionMap().get(DefaultEditorKit.pasteAction)).setText("Paste");
        addSeparator();
        add(textComponent.getActionMap().get(DefaultEditorKit.selectAllAction)).setText("Select All");
    }

    public static JTextComponentPopupMenu add(JTextComponent textComponent) {
        JTextComponentPopupMenu popupMenu = new JTextComponentPopupMenu(textComponent);
        textComponent.setComponentPopupMenu(popupMenu);
        return popupMenu;
    }
}
