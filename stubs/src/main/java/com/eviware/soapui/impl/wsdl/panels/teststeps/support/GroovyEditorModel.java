// Stand-in for the host platform's model behind a script editor: the script it edits and how to run it.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.ModelItem;

import javax.swing.Action;

public interface GroovyEditorModel {
    String getScript();

    void setScript(String text);

    /**
     * The action of the editor's Run button, or null for a script that is not run from the editor.
     */
    Action getRunAction();

    ModelItem getModelItem();

    String getScriptName();

    /**
     * The variables that the script sees.
     */
    String[] getKeywords();

    /**
     * The class name of a variable that the script sees, or null when it is not declared.
     */
    String getKeywordType(String keyword);
}
