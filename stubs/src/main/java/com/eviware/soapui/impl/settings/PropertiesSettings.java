// Stand-in for the host platform's settings file: an XML properties file that is written back on every change.
package com.eviware.soapui.impl.settings;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.settings.SettingsListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesSettings implements Settings {
    private static final Logger logger = LoggerFactory.getLogger(PropertiesSettings.class);
    private final Properties properties = new Properties();
    private final Path file;
    private final List<SettingsListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A null file keeps the settings in memory only.
     */
    public PropertiesSettings(Path file) {
        this.file = file;
        if (file != null && Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                properties.loadFromXML(in);
            } catch (IOException e) {
                logger.error("Failed to read settings from " + file, e);
            }
        }
    }

    @Override
    public synchronized String getString(String id, String defaultValue) {
        return properties.getProperty(id, defaultValue);
    }

    @Override
    public void setString(String id, String value) {
        String oldValue;
        synchronized (this) {
            oldValue = properties.getProperty(id);
            if (value == null) {
                properties.remove(id);
            } else {
                properties.setProperty(id, value);
            }
            save();
        }
        listeners.forEach(listener -> listener.settingChanged(id, value, oldValue));
    }

    @Override
    public void addSettingsListener(SettingsListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeSettingsListener(SettingsListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean getBoolean(String id, boolean defaultValue) {
        String value = getString(id, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    @Override
    public void setBoolean(String id, boolean value) {
        setString(id, Boolean.toString(value));
    }

    @Override
    public long getLong(String id, long defaultValue) {
        try {
            return Long.parseLong(getString(id, Long.toString(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private void save() {
        if (file == null) {
            return;
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                properties.storeToXML(out, null);
            }
        } catch (IOException e) {
            logger.error("Failed to write settings to " + file, e);
        }
    }
}
