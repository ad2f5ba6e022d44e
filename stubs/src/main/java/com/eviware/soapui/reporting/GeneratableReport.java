// Stand-in for the host platform's report that an engine can write: its options form, and the files it writes.
package com.eviware.soapui.reporting;

import com.eviware.soapui.model.settings.Settings;

import javax.swing.JComponent;

public interface GeneratableReport {
    String getName();

    /**
     * Writes the report as its options say; gives where it was written.
     */
    String generate(Settings settings) throws Exception;

    /**
     * Writes the report in these formats into the folder, without asking.
     */
    String[] generate(Settings settings, String[] formats, String folder) throws Exception;

    JComponent getConfigurationComponent(Settings settings);

    void release();

    void openInBrowser(String reportPath);
}
