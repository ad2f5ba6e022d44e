// Stand-in for the host platform's base of script editor models: the item the script belongs to, its name, the
// types of the variables the script sees, and a run action made once.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.ModelItem;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;

public abstract class AbstractGroovyEditorModel implements GroovyEditorModel {
    private final ModelItem modelItem;
    private final String name;
    private final Map<String, String> keywordTypes = new LinkedHashMap<>();
    private Action runAction;

    protected AbstractGroovyEditorModel(ModelItem modelItem, String name) {
        this.modelItem = modelItem;
        this.name = name;
    }

    public void setKeywordType(String keyword, String typeName) {
        keywordTypes.put(keyword, typeName);
    }

    @Override
    public String[] getKeywords() {
        return keywordTypes.keySet().toArray(new String[0]);
    }

    @Override
    public String getKeywordType(String keyword) {
        return keywordTypes.get(keyword);
    }

    @Override
    public Action getRunAction() {
        if (runAction == null) {
            runAction = createRunAction();
        }
        return runAction;
    }

    public Action createRunAction() {
        return null;
    }

    @Override
    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public String getScriptName() {
        return name;
    }
}
