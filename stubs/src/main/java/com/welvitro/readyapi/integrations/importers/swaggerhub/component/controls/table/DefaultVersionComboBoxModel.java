// Stand-in for the host platform's version combo model of one catalogue API: its versions and which is the default.
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

import javax.swing.DefaultComboBoxModel;

public class DefaultVersionComboBoxModel extends DefaultComboBoxModel<String> {
    private final String defaultVersion;

    public DefaultVersionComboBoxModel(String[] items, String defaultVersion) {
        super(items);
        this.defaultVersion = defaultVersion;
    }

    public String getDefaultVersion() {
        return defaultVersion;
    }
}
