// Stand-in for the host platform's choice of which model items a navigator shows.
package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;

public interface NavigatorModelItemFilter {
    boolean accept(ModelItem modelItem);
}
