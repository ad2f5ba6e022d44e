// Stand-in for the host platform's wizard item of the Not SOAP Fault assertion: a check box without settings.
package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

public class NotSOAPFaultAssertionItem extends CommonAssertionItem {
    public NotSOAPFaultAssertionItem(String assertionName) {
        super(assertionName, "Not SOAP Fault");
    }
}
