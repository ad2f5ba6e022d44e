// Stand-in for the host platform's page of the Preferences dialog, shown under its group.
package com.eviware.soapui.actions;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringToStringMap;

public interface GroupedPreferences {
    SimpleForm getForm();

    String getTitle();

    String getGroup();

    /**
     * Fills the form from the settings when the dialog opens.
     */
    void setFormValues(Settings settings);

    /**
     * Writes the form into the settings when the dialog is closed with OK.
     */
    void getFormValues(Settings settings);

    StringToStringMap getValues(Settings settings);

    void storeValues(StringToStringMap values, Settings settings);
}
