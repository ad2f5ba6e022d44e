// Stand-in for the host platform's licence-service constants.
package com.welvitro.ready.license.slm;

public class SlmConsts {
    // Marks a port that was not given, so the flow uses the server's default port.
    public static final int NO_PORT_VALUE = -1;
}
