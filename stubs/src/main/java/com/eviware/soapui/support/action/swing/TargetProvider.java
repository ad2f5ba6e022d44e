// Stand-in for the host platform's source of the model item an action should work on.
package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.model.ModelItem;

public interface TargetProvider<T extends ModelItem> {
    T getTargetModelItem();
}
