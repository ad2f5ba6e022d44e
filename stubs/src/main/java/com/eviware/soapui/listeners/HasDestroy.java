// Stand-in for the host platform's contract of services that the application destroys when it shuts down.
package com.eviware.soapui.listeners;

public interface HasDestroy {
    void destroy();
}
