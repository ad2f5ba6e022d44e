// Stand-in for the host platform's base of script editor models: the item the script belongs to, its name, the
// types of the variables the script sees, and a run action made once.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.ModelItem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;

public abstract class AbstractGroovyEditorModel implements GroovyEditorModel {
    private final ModelItem modelItem;
    private final String name;
    private final Map<String, String> keywordTypes = new LinkedHashMap<>();
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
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

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Tells the editor that the model's "script" (or "keywords") changed, e.g. when it edits another script now.
     */
    protected void notifyPropertyChanged(String propertyName, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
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
