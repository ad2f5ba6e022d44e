// Stand-in for the host platform's keys of the project-file settings.
package com.eviware.soapui.settings;

public class WsdlSettings {
    public static final String PRETTY_PRINT_PROJECT_FILES = "WsdlSettings@pretty-print-project-files";
}
