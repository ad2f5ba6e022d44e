// Stand-in for the host platform's performance (load) test of a project.
package com.eviware.soapui.model.load;

import com.eviware.soapui.model.ModelItem;

public interface LoadTestModelItem extends ModelItem {
}
