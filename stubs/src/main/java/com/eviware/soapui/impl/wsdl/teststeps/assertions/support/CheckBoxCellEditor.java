// Stand-in for the host platform's check-box table cell editor.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

public class CheckBoxCellEditor extends SelectedCellEditor {
}
