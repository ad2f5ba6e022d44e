/*
 * Handles GraphQL schema definitions. It offers an options panel with an endpoint field, stores
 * that endpoint under a settings prefix, and imports a schema into a project with the endpoint
 * attached. createProject creates a workspace project, imports into it through addApiToProject,
 * and records an analytics event; if anything throws, it removes the project again. load and save
 * both use the endpoint field, so the options panel must be built through getOptionsPanel before
 * either is called.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentGraphQLApiImporterFactory;
import com.eviware.soapui.impl.graphql.support.GraphQLImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.params.GraphQLImportParams;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.newprojectwizard.CreateProjectFromGraphQLEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.project.BaseTab;
import com.welvitro.soapui.ui.components.textfield.TextField;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class GraphQLDefinition extends DefinitionBase {
    private static final MessageSupport messages = MessageSupport.getMessages(GraphQLDefinition.class);
    /**
     * Suffix appended to the caller's settings prefix. For example, the prefix "newProject" stores
     * the endpoint under "newProject@endpoint".
     */
    private static final String ENDPOINT_SETTING = "@endpoint";
    private static final String GRAPHQL_SCHEMA_EXTENSIONS = "GraphQL";

    /**
     * Null until buildOptionsPanel runs. addApiToProject treats a null field as an empty endpoint.
     */
    private TextField endpointTextField;

    @Override
    public DefinitionType getDefinitionType() {
        return DefinitionType.GRAPHQL;
    }

    @Override
    public String getSupportedDefinitions() {
        SilentApiImporterFactory factory = getSilentApiImporterFactory(SilentGraphQLApiImporterFactory.class);
        // Uses the registered factory's format name when one is found, and otherwise the fixed
        // fallback label.
        return factory != null ? factory.getFormatName() : "GraphQL schema";
    }

    @Override
    public String getOpenDialogTitle() {
        return messages.get("GraphQLDefinition.OpenDialog.Title");
    }

    @Override
    public String getOpenDialogFileType() {
        return messages.get("GraphQLDefinition.OpenDialog.FileType");
    }

    @Override
    public Map<String, StringList> getOpenDialogExtensions() {
        Map<String, StringList> extensionsMap = new HashMap<>();
        extensionsMap.put(GRAPHQL_SCHEMA_EXTENSIONS, new StringList(new String[]{"graphqls", "graphql"}));
        return extensionsMap;
    }

    @Override
    protected JPanel buildOptionsPanel(String settingsPrefix, int targetPanelIndex) {
        JPanel optionsPanel = new SBPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]4[]0"));

        optionsPanel.add(BaseTab.buildLightLabel(messages.get("GraphQLDefinition.Option.Endpoint")));
        endpointTextField = BaseTab.buildTextField();

        optionsPanel.add(endpointTextField);
        // Runs after the field is created, because load writes the stored endpoint into it.
        load(settingsPrefix);
        return optionsPanel;
    }

    @Override
    public boolean createProject(String projectName, String definitionUrl) {
        WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        // Checked before the project is created, so the name is compared with the default name
        // offered before this project existed.
        boolean isProjectNameChanged = isProjectNameChanged(projectName);

        WsdlProject project = null;
        try {
            project = workspace.createProject(projectName, null);
            if (project != null) {
                //Fill the workspace with the provided information
                addApiToProject(project, definitionUrl);

                // Track product usage
                Analytics.getAnalyticsManager().trackEvent(new CreateProjectFromGraphQLEvent(isProjectNameChanged, PathUtils.isFilePath(definitionUrl)));
            }

            // A null project from the workspace is reported as failure, and no message is shown.
            return project != null;
        } catch (InvalidDefinitionException ex) {
            UISupport.showInvalidDefinitionExceptionMessage(ex);
        } catch (Exception ex) {
            UISupport.showErrorMessage(ex);
        }

        if (project != null) {
            //clean up
            workspace.removeProject(project);
        }

        return false;
    }

    @Override
    public void addApi(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        addApiToProject(project,definitionUrl);
    }

    @Override
    @Nullable
    public ModelItem addApiToProject(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        // The project is selected in the UI before import, whether or not a schema location was
        // given.
        UISupport.select(project);

        // A blank location imports nothing and returns null, so the project is left without an
        // API.
        if (StringUtils.isNotBlank(definitionUrl)) {
            File definitionUrlFile = new File(definitionUrl);

            if (definitionUrlFile.exists()) {
                definitionUrl = definitionUrlFile.toURI().toURL().toString();
            }

            // The text is trimmed, so spaces typed around the URL do not reach the import
            // parameters.
            String endpoint = (endpointTextField == null) ? "" :endpointTextField.getText().trim();
            GraphQLImporter importer = new GraphQLImporter(project);
            return importer.importDefinition(definitionUrl, (GraphQLImportParams params) -> params.withEndpoint(endpoint));
        }
        return null;
    }

    @Override
    public void load(String settingsPrefix) {
        // Falls back to an empty endpoint when nothing is stored for this prefix.
        endpointTextField.setText(ApplicationEnvironment.getSettings().getString(settingsPrefix + ENDPOINT_SETTING, ""));
    }

    @Override
    public void save(String settingsPrefix) {
        ApplicationEnvironment.getSettings().setString(settingsPrefix + ENDPOINT_SETTING, endpointTextField.getText().trim());
    }

    @Override
    protected String getDefaultProjectBaseName() {
        return messages.get("GraphQLDefinition.DefaultProjectName");
    }
}
