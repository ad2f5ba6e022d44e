// Stand-in for the host platform's choice of which model items a navigator shows.
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;

public interface NavigatorModelItemFilter {
    boolean accepts(ModelItem modelItem);

    /**
     * Whether the tree may leave out items of the class without asking accepts for each.
     */
    boolean canExclude(Class<? extends ModelItem> modelItemClass);
}
