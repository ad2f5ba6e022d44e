/*
 * Handles gRPC definitions, with the open dialog filtered on the proto extension. Import passes
 * the folder list from an advanced options panel to the importer as search folders. Project
 * creation is not offered from this type, because createProject always returns false.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.grpc.support.GrpcApiImporter;
import com.eviware.soapui.impl.support.params.GrpcImportParams;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.ui.project.definitions.utils.GrpcAdvancedOptionsPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;

public class GrpcDefinition extends DefinitionBase {
    public static final String FORMAT_NAME = "gRPC";
    public static final String DEFINITION_FILE_EXTENSION = "proto";

    /**
     * Created only when the panel for index 0 is built. Until then, getAdvancedGrpcDirectoryPaths
     * returns an empty list.
     */
    private GrpcAdvancedOptionsPanel grpcAdvancedOptionsPanel;

    @Override
    public DefinitionType getDefinitionType() {
        return DefinitionType.GRPC;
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
        extensionsMap.put(FORMAT_NAME, new StringList(new String[]{DEFINITION_FILE_EXTENSION}));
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
        GrpcApiImporter importer = new GrpcApiImporter(project);
        // The search folders are read at import time, so whatever the panel holds at that moment
        // is used.
        GrpcService[] grpcServices = importer.importDefinition(definitionUrl, params -> params.withSearchFolders(getAdvancedGrpcDirectoryPaths()));

        // The import may produce several services, but only the first is returned as the model
        // item. A null or empty result returns null.
        if (grpcServices != null && grpcServices.length > 0) {
            return grpcServices[0];
        }
        return null;
    }

    @Override
    protected JPanel buildOptionsPanel(String settingsPrefix, int targetPanelIndex) {
        // Index 0 gets the gRPC folder panel, and any other index gets the no-advanced-options
        // label. Because the base class caches the first panel it builds, whichever index is
        // requested first decides the panel for this instance.
        if (targetPanelIndex == 0) {
            grpcAdvancedOptionsPanel = new GrpcAdvancedOptionsPanel();
            return grpcAdvancedOptionsPanel;
        }else{
            return super.buildOptionsPanel(settingsPrefix, targetPanelIndex);
        }
    }

    public List<String> getAdvancedGrpcDirectoryPaths() {
        // Returns a new empty list when no panel exists yet.
        return grpcAdvancedOptionsPanel != null ? grpcAdvancedOptionsPanel.getAdvancedGrpcDirectoryPaths() : new ArrayList<>();
    }
}
