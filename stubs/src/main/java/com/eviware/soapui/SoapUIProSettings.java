// Stand-in for the host platform's settings keys of the licensed edition.
package com.eviware.soapui;

public interface SoapUIProSettings {
    /**
     * The largest message, in characters, that the Outline and Overview views show without asking; 0 or less for no
     * limit.
     */
    String OUTLINE_EDITOR_LIMIT = SoapUIProSettings.class.getSimpleName() + "@outline_editor_limit";
}
