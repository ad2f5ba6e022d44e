// Stand-in for the host platform's report that an engine can write: its options form, and the files it writes.
package com.eviware.soapui.reporting;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.SoapUITools;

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

    /**
     * Shows the written report in the browser.
     */
    default void openInBrowser(String reportPath) {
        SoapUITools.openURL(reportPath);
    }
}
