// Stand-in for the host platform's ordered list of Swing actions behind a menu or toolbar.
package com.eviware.soapui.support.action.swing;

import javax.swing.Action;

public interface ActionList extends Iterable<Action> {
    String getLabel();

    int getActionCount();

    Action getActionAt(int index);

    void addAction(Action action);

    void addSeparator();

    Action getDefaultAction();

    void setDefaultAction(Action action);
}
