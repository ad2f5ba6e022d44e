// Stand-in for the host platform's view of a data source step's property list, as shown in its editor.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import javax.swing.JList;

public interface DataSourcePropertyListProvider {
    JList getPropertyList();
}
