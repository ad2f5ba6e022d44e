// Stand-in for the host platform's setting of the step-by-step run: a regular expression of the context
// properties that the Context table leaves out.
package com.eviware.soapui.settings;

public class DebugContextFilterSettings {
    public static final String DEBUG_CONTEXT_FILTER = "DebugContextFilterSettings@debug-context-filter";
}
