// Stand-in for the host platform's failure of a script, with the script's own error as cause.
package com.eviware.soapui.support.scripting;

public class ScriptException extends Exception {
    public ScriptException(String message, Throwable cause) {
        super(message, cause);
    }
}
