/*
 * Formats a project description for the starter page: a null or blank description gives an empty
 * string, and any other text is wrapped as an HTML heading and paragraph.
 */
package com.eviware.soapui.ui.support;

import org.apache.commons.lang3.StringUtils;

public class ProjectDescriptionStarterPageUtil {

    private ProjectDescriptionStarterPageUtil() {
    }

    public static String emptyOrDescriptionWithTitle(String description) {
        return StringUtils.isBlank(description)
                ? ""
                : "<p style=\"margin-bottom:5px\"><b>Project description</b></p><p style=\"margin-top:5px\">" + description + "</p>";
    }
}
