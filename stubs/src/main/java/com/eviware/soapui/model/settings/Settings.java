// Stand-in for the host platform's string-keyed settings store.
package com.eviware.soapui.model.settings;

public interface Settings {
    String getString(String id, String defaultValue);

    void setString(String id, String value);

    boolean getBoolean(String id, boolean defaultValue);

    default boolean getBoolean(String id) {
        return getBoolean(id, false);
    }

    void setBoolean(String id, boolean value);

    long getLong(String id, long defaultValue);

    default void setLong(String id, long value) {
        setString(id, String.valueOf(value));
    }

    void addSettingsListener(SettingsListener listener);

    void removeSettingsListener(SettingsListener listener);

    default boolean isSet(String id) {
        return getString(id, null) != null;
    }
}
