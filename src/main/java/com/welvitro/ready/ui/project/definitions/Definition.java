/*
 * Contract for one kind of API definition used by the new-project and add-API dialogs. It covers
 * labels and file filters for the open dialog, an optional options panel, and the import itself.
 * load and save default to doing nothing, so only types that keep settings need to override them.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.util.StableApi;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;

public interface Definition {
    DefinitionType getDefinitionType();

    @Override
    String toString();

    String getSupportedDefinitions();

    String getOpenDialogTitle();

    String getOpenDialogFileType();

    Map<String, StringList> getOpenDialogExtensions();

    @Nullable
    JPanel getOptionsPanel(String settingsPrefix, int targetPanelIndex);

    @Deprecated
    boolean createProject(String projectName, String definitionUrl);

    @Deprecated
    void addApi(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception;


    /**
     * Preferred import entry point. It returns the model item created by the import, or null when
     * the implementation has none to report.
     */
    @Nullable
    @StableApi
    ModelItem addApiToProject(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception;

    String getDefaultProjectName();

    default void load(String settingsPrefix) {
    }

    default void save(String settingsPrefix) {
    }

}
