// Stand-in for the host platform's protocols an API Connection step can speak.
package com.eviware.soapui.impl.multiconfiguration;

public enum MCProtocolType {
    KAFKA, REST, GRPC, UNKNOWN
}
