// Stand-in for the host platform's factory of script engines for one scripting language.
package com.eviware.soapui.support.scripting;

import com.eviware.soapui.model.ModelItem;

public interface SoapUIScriptEngineFactory {
    String getLanguage();

    SoapUIScriptEngine createScriptEngine(ModelItem modelItem);
}
