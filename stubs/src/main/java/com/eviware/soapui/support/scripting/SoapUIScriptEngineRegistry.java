// Stand-in for the host platform's registry of script engine factories by language; a model item's engine
// is of its project's default script language.
package com.eviware.soapui.support.scripting;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoapUIScriptEngineRegistry {
    public static final String DEFAULT_SCRIPT_ENGINE_ID = "Groovy";
    private static final Map<String, SoapUIScriptEngineFactory> factories = new ConcurrentHashMap<>();

    public static void registerScriptEngine(SoapUIScriptEngineFactory factory) {
        factories.put(factory.getLanguage(), factory);
    }

    public static SoapUIScriptEngineFactory getFactory(String language) {
        return factories.get(language);
    }

    public static SoapUIScriptEngine create(ModelItem modelItem) {
        String language = DEFAULT_SCRIPT_ENGINE_ID;
        if (ModelSupport.getModelItemProject(modelItem) instanceof WsdlProject project) {
            language = project.getDefaultScriptLanguage();
        }
        SoapUIScriptEngineFactory factory = factories.get(language);
        if (factory == null) {
            throw new IllegalStateException("No script engine for " + language);
        }
        return factory.createScriptEngine(modelItem);
    }
}
