// Stand-in for the host platform's runnable test item (project, suite or case).
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

public interface TestRunnable extends ModelItem {
}
