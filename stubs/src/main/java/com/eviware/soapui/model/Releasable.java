// Stand-in for the host platform's contract of objects that free listeners and resources on release.
package com.eviware.soapui.model;

public interface Releasable {
    void release();
}
