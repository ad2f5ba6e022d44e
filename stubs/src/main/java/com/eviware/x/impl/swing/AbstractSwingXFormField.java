// Stand-in for the host platform's base of a form field that wraps a Swing component and tells its listeners of changes.
package com.eviware.x.impl.swing;

import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

public abstract class AbstractSwingXFormField<T extends JComponent> implements XFormField {
    private final T component;
    private final List<XFormFieldListener> listeners = new CopyOnWriteArrayList<>();

    protected AbstractSwingXFormField(T component) {
        this.component = component;
    }

    public T getComponent() {
        return component;
    }

    @Override
    public void addFormFieldListener(XFormFieldListener listener) {
        listeners.add(listener);
    }

    public void removeFormFieldListener(XFormFieldListener listener) {
        listeners.remove(listener);
    }

    protected void fireValueChanged(String newValue, String oldValue) {
        for (XFormFieldListener listener : listeners) {
            listener.valueChanged(this, newValue, oldValue);
        }
    }
}
