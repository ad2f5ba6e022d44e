// Stand-in for the host platform's list data listener adapter: empty methods to override.
package com.eviware.soapui.support;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public abstract class ListDataListenerAdapter implements ListDataListener {
    @Override
    public void intervalAdded(ListDataEvent e) {
        update(e);
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        update(e);
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        update(e);
    }

    /**
     * Called on any change of the list.
     */
    protected void update(ListDataEvent e) {
    }
}
