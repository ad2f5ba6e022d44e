/*
 * Checks that the JDBC driver holder writes its driver list, with per-driver connection templates,
 * to settings and reads it back. It also checks how the holder keeps driver names unique and
 * ordered. The first test takes the holder from the running test application's injector and writes
 * to the shared application settings, so it clears the list and saves it empty at the end. The
 * second test builds a holder on a properties file in a JUnit temporary folder.
 */
package com.eviware.soapui.model.support;

import com.eviware.soapui.impl.settings.PropertiesSettings;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.settings.JdbcDriversSettings;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SettingsTestJdbcDriverHolderTest {
    @Test
    void theProgramKeepsTheDriverListInTheSettings() {
        SettingsTestJdbcDriverHolder holder = (SettingsTestJdbcDriverHolder) ReadyApiTestApp.injector()
                .getInstance(TestJdbcDriverHolder.class);
        Settings settings = ApplicationEnvironment.getSettings();
        // The application settings are shared by every test, so the list is cleared first to make
        // the driver order start from nothing.
        holder.clear();
        holder.addDriver("org.h2.Driver");
        holder.setDriverConnectionTemplateString("org.h2.Driver", "jdbc:h2:mem:{db}");
        holder.addDriver("org.postgresql.Driver");
        holder.saveTo(settings);

        // A second holder built on the same settings sees only what saveTo wrote, so this proves
        // the round trip and that the order of addition is kept.
        SettingsTestJdbcDriverHolder reloaded = new SettingsTestJdbcDriverHolder(settings, null);
        assertArrayEquals(new String[]{"org.h2.Driver", "org.postgresql.Driver"}, reloaded.getDriverNames());
        assertEquals("jdbc:h2:mem:{db}", reloaded.getDriversMapForDataSourceWizard().get("org.h2.Driver"));
        // Saving an empty list puts the shared settings back for later tests.
        holder.clear();
        holder.saveTo(settings);
    }

    @Test
    void aBrokenSettingGivesAnEmptyListAndDriverNamesStayUnique(@TempDir Path dir) {
        Settings settings = new PropertiesSettings(dir.resolve("settings.properties"));
        // A drivers value that does not parse as XML must give an empty holder rather than an
        // error.
        settings.setString(JdbcDriversSettings.DRIVERS, "<not xml");
        SettingsTestJdbcDriverHolder holder = new SettingsTestJdbcDriverHolder(settings, null);
        assertEquals(0, holder.getDriverCount());

        holder.addDriver("a");
        holder.addDriver("b");
        // Adding an existing name returns null and still leaves a single a. Renaming onto a taken
        // name returns false.
        assertNull(holder.addDriver("a"));
        assertFalse(holder.renameDriver("a", "b"));
        // Moving b to index 0 gives the order b, a. The later rename keeps a's position, so c sits
        // at index 1.
        holder.moveDriver("b", 0);
        assertEquals(List.of("b", "a"), List.copyOf(holder.keySet()));
        assertTrue(holder.renameDriver("a", "c"));
        assertEquals("c", holder.getDriverAt(1).getName());
    }
}
