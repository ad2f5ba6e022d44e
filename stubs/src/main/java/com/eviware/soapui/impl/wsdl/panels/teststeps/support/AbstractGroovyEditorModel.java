// Stand-in for the host platform's model of a Groovy script editor: the item the script belongs to, its name,
// the declared types of its variables, the script text and the action that runs it.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.ModelItem;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;

public abstract class AbstractGroovyEditorModel implements GroovyEditorModel {
    private final ModelItem modelItem;
    private final String name;
    private final Map<String, String> keywordTypes = new LinkedHashMap<>();

    protected AbstractGroovyEditorModel(ModelItem modelItem, String name) {
        this.modelItem = modelItem;
        this.name = name;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public String getScriptName() {
        return name;
    }

    /**
     * Declares the class of a variable that the script sees.
     */
    public void setKeywordType(String keyword, String className) {
        keywordTypes.put(keyword, className);
    }

    public Map<String, String> getKeywordTypes() {
        return keywordTypes;
    }

    @Override
    public String[] getKeywords() {
        return keywordTypes.keySet().toArray(new String[0]);
    }

    @Override
    public String getKeywordType(String keyword) {
        return keywordTypes.get(keyword);
    }

    public abstract String getScript();

    public abstract void setScript(String text);

    public abstract Action getRunAction();
}
