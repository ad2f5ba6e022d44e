// Stand-in for the host platform's factory of JavaScript engines: Chai assertion scripts run in Rhino.
package com.eviware.soapui.support.scripting.js;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineFactory;

public class JsScriptEngineFactory implements SoapUIScriptEngineFactory {
    public static final String LANGUAGE = "JavaScript";

    @Override
    public String getLanguage() {
        return LANGUAGE;
    }

    @Override
    public SoapUIScriptEngine createScriptEngine(ModelItem modelItem) {
        return new ChaiScriptEngine(JsScriptEngineFactory.class.getClassLoader());
    }
}
