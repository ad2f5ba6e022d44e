// Stand-in for the host platform's base factory of Groovy script engines.
package com.eviware.soapui.support.scripting.groovy;

import com.eviware.soapui.support.scripting.SoapUIScriptEngineFactory;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;

public abstract class GroovyScriptEngineFactory implements SoapUIScriptEngineFactory {
    @Override
    public String getLanguage() {
        return SoapUIScriptEngineRegistry.DEFAULT_SCRIPT_ENGINE_ID;
    }
}
