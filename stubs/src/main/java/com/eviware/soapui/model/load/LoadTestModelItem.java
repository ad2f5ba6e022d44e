// Stand-in for the host platform's performance (load) test of a project.
package com.eviware.soapui.model.load;

import com.eviware.soapui.model.ModelItem;

import java.beans.PropertyChangeListener;

/**
 * It listens to the item it was made from.
 */
public interface LoadTestModelItem extends ModelItem, PropertyChangeListener {
    /**
     * The id of the request, test step or test case the load test was made from.
     */
    String getSoapUiObjectSourceId();

    Object getConfig();
}
