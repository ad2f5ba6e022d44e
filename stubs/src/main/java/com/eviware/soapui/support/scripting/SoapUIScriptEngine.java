// Stand-in for the host platform's script engine contract: one script, its variables, and a run.
package com.eviware.soapui.support.scripting;

public interface SoapUIScriptEngine {
    Object run() throws Exception;

    void setScript(String scriptText);

    void setVariable(String name, Object value);

    void clearVariables();

    void release();

    /**
     * Compiles the script again under a class name of its own and returns that name.
     */
    String recompileWithNewName() throws Exception;

    /**
     * Stops a running script where the engine can.
     */
    void kill();
}
