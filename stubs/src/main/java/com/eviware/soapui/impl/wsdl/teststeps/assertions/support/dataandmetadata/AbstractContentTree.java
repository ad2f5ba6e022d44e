// Stand-in for the host platform's contract of the Smart Assertion's rule trees (XML and JSON) and their columns.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

public interface AbstractContentTree {
    String[] columnNames = {"Name", "Validation", "Valid Value", "Case Sensitive", "Current Value", "Active"};

    /**
     * Ticks the "apply to all" headers and so makes an enabled rule for every leaf.
     */
    void setAllSelected();
}
