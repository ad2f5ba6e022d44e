// Stand-in for the host platform's runner of a security test; no runner is in the build yet.
package com.eviware.soapui.security;

public interface SecurityTestRunner {
    SecurityTest getSecurityTest();
}
