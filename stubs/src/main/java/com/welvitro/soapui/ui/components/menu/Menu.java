// Stand-in for the host platform's menu: a JMenu styled by the look and feel.
package com.welvitro.soapui.ui.components.menu;

import javax.swing.JMenu;

public class Menu extends JMenu {
    public Menu(String text) {
        super(text);
    }
}
