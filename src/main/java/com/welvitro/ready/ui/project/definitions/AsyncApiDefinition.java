/*
 * Describes the AsyncAPI definition type for the project dialogs: fixed labels, a file filter for
 * yml, json and yaml files, and an import step that hands the location to an AsyncAPI importer.
 * Project creation is not offered from this type, because createProject always returns false, so
 * APIs can only be added to an existing project.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.asyncapi.support.AsyncApiDispatchingImporter;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringList;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AsyncApiDefinition extends DefinitionBase {

    public static final String FORMAT_NAME = "AsyncAPI";

    @Override
    public DefinitionType getDefinitionType() {
        return DefinitionType.ASYNC_API;
    }

    @Override
    public String getSupportedDefinitions() {
        return FORMAT_NAME;
    }

    @Override
    public String getOpenDialogTitle() {
        return "Select " + FORMAT_NAME + " Definition File";
    }

    @Override
    public String getOpenDialogFileType() {
        return FORMAT_NAME;
    }

    @Override
    public Map<String, StringList> getOpenDialogExtensions() {
        final Map<String, StringList> extensionsMap = new HashMap<>();
        // A new map is built on each call, so a caller that changes it does not affect later
        // calls.
        extensionsMap.put(FORMAT_NAME, new StringList(new String[]{"yml", "json", "yaml"}));
        return extensionsMap;
    }

    @Override
    public boolean createProject(String projectName, String definitionUrl) {
        return false;
    }

    @Override
    public void addApi(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        addApiToProject(project, definitionUrl);
    }

    @Override
    @Nullable
    public ModelItem addApiToProject(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        File definitionUrlFile = new File(definitionUrl);
        // An existing local path, such as a relative file name, is turned into a file URL before
        // import. Any other string, for example an http address, is passed on unchanged.
        if (definitionUrlFile.exists()) {
            definitionUrl = definitionUrlFile.toURI().toURL().toString();
        }
        AsyncApiDispatchingImporter importer = new AsyncApiDispatchingImporter(project);
        // Returns whatever model item the importer yields, which may be null.
        return importer.importDefinition(definitionUrl);
    }
}
