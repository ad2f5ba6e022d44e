package com.welvitro.ready.ui;

import com.eviware.soapui.ready.ModuleDisabledDialog;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.support.PrivateReadyApiModule;

/**
 * A tool module without a GUI of its own: the display dispatcher shows the functional module for
 * it. The user can switch it off in the preferences; it then offers to switch it back on.
 */
public class ToolModule extends PrivateReadyApiModule {
    private final UserPreferences userPreferences = new UserPreferences();

    public ToolModule(ModuleType moduleType, int menuPosition) {
        super(moduleType.getId(), moduleType.getName(), menuPosition, null);
    }

    @Override
    public boolean isEnabled() {
        return userPreferences.isModuleEnabled(getId());
    }

    @Override
    public void displayActivationGui() {
        new ModuleDisabledDialog(getId(), getName()).setVisible(true);
    }
}
