// Stand-in for the host platform's wizard item of the Schema Compliance assertion: a check box without settings.
package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

public class SchemaComplianceAssertionItem extends CommonAssertionItem {
    public SchemaComplianceAssertionItem(String assertionName) {
        super(assertionName, "Schema Compliance");
    }
}
