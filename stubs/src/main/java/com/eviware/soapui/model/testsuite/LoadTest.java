// Stand-in for the host platform's load test model item.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

public interface LoadTest extends ModelItem {

}
