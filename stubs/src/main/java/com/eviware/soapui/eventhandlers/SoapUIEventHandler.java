// Stand-in for the host platform's event handler of a project: a script run on an event of the named type.
package com.eviware.soapui.eventhandlers;

public interface SoapUIEventHandler {
    String getName();

    /**
     * The event, e.g. "TestRunListener.beforeRun".
     */
    String getType();

    /**
     * A regular expression for the names of the items whose events the handler takes; blank for all.
     */
    String getTarget();

    boolean isDisabled();
}
