// Stand-in for the host platform's error of a definition update that the service can't take (another API type or
// an older version).
package com.eviware.soapui.impl.support.definition.support;

public class InvalidDefinitionUpdateException extends RuntimeException {
    public InvalidDefinitionUpdateException(String message) {
        super(message);
    }
}
