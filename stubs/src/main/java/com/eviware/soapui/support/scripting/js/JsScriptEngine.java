// Stand-in for the host platform's JavaScript engine base: the script text, its variables and the class
// loader that Rhino loads Java classes through; subclasses run the script.
package com.eviware.soapui.support.scripting.js;

import com.eviware.soapui.support.scripting.SoapUIScriptEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class JsScriptEngine implements SoapUIScriptEngine {
    protected final ClassLoader parentClassLoader;
    protected final Map<String, Object> properties = new HashMap<>();
    protected String scriptText;

    protected JsScriptEngine(ClassLoader parentClassLoader) {
        this.parentClassLoader = parentClassLoader;
    }

    @Override
    public void setScript(String scriptText) {
        this.scriptText = scriptText;
    }

    @Override
    public void setVariable(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public void clearVariables() {
        properties.clear();
    }

    @Override
    public void release() {
    }

    /**
     * A JavaScript script is interpreted, so there is no class to name.
     */
    @Override
    public String recompileWithNewName() {
        return null;
    }

    @Override
    public void kill() {
    }
}
