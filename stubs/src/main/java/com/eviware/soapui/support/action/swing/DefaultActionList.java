// Stand-in for the host platform's plain ActionList; a separator is kept as ActionSupport.SEPARATOR_ACTION.
package com.eviware.soapui.support.action.swing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

/**
 * Keeps actions in the order added, reached by index or iterator; the label and default action
 * stay null unless given.
 */
public class DefaultActionList implements ActionList {
    private final String label;
    private final List<Action> actions = new ArrayList<>();
    private Action defaultAction;

    public DefaultActionList() {
        this(null);
    }

    public DefaultActionList(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getActionCount() {
        return actions.size();
    }

    @Override
    public Action getActionAt(int index) {
        return actions.get(index);
    }

    @Override
    public void addAction(Action action) {
        actions.add(action);
    }

    @Override
    public void addSeparator() {
        actions.add(ActionSupport.SEPARATOR_ACTION);
    }

    @Override
    public Action getDefaultAction() {
        return defaultAction;
    }

    @Override
    public void setDefaultAction(Action action) {
        defaultAction = action;
    }

    @Override
    public Iterator<Action> iterator() {
        return actions.iterator();
    }
}
