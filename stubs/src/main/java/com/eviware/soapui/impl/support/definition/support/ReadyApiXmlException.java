// Stand-in for the host platform's error of a definition whose XML can't be parsed.
package com.eviware.soapui.impl.support.definition.support;

public class ReadyApiXmlException extends Exception {
    public ReadyApiXmlException(String message, Throwable cause) {
        super(message, cause);
    }
}
