// Stand-in for the host platform's helpers that turn action lists into Swing menus.
package com.eviware.soapui.support.action.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;

public class ActionSupport {
    public static final Action SEPARATOR_ACTION = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
        }
    };

    /**
     * Returns null for a missing or empty list, so no empty menu is shown.
     */
    public static JMenu buildMenu(ActionList actions) {
        if (actions == null || actions.getActionCount() == 0) {
            return null;
        }
        JMenu menu = new JMenu(actions.getLabel());
        addActions(actions, menu);
        return menu;
    }

    public static void addActions(ActionList actions, JMenu menu) {
        for (int i = 0; i < actions.getActionCount(); i++) {
            Action action = actions.getActionAt(i);
            if (action == SEPARATOR_ACTION) {
                menu.addSeparator();
            } else if (action instanceof ActionListAction) {
                JMenu subMenu = buildMenu(((ActionListAction) action).getActionList());
                if (subMenu != null) {
                    menu.add(subMenu);
                }
            } else {
                menu.add(action);
            }
        }
    }

    /**
     * An entry that opens a nested list of actions.
     */
    public static class ActionListAction extends AbstractAction {
        private final ActionList actionList;

        public ActionListAction(ActionList actionList) {
            super(actionList.getLabel());
            this.actionList = actionList;
        }

        public ActionList getActionList() {
            return actionList;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }
}
