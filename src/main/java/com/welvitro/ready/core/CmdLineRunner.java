/*
 * Gives a command-line run its configuration through getters only: file locations, output folder,
 * logger, project properties, passwords and an access key.
 */
package com.welvitro.ready.core;

import java.util.Properties;

import org.apache.logging.log4j.Logger;

public interface CmdLineRunner {
    String getProjectFile();

    String getSettingsFile();

    String getOutputFolder();

    Logger getLog();

    Properties getProjectProperties();

    String getProjectPassword();

    String getSoapUISettingsPassword();

    String getSlmAccessKeyFromCommandLine();
}
