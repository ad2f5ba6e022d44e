// Stand-in for the host platform's value listener: a JavaFX change listener that only needs the old
// and the new value.
package com.welvitro.soapui.ui.dialogs.tabbed;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public interface ValueListener<T> extends ChangeListener<T> {
    void valueChanged(T oldValue, T newValue);

    @Override
    default void changed(ObservableValue<? extends T> observable, T oldValue, T newValue) {
        valueChanged(oldValue, newValue);
    }
}
