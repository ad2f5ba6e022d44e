/*
 * Shows a searchable SwaggerHub listing inside a tab and turns the chosen entries into API
 * services, either in a newly created project or in the tab's current one. The search component is
 * built lazily by buildComponent and shared by the other methods, so addApi, getSelectedApi and
 * getSelectedApisDescriptionEntries expect it to exist already. For each selected entry, the
 * definition URL is rewritten to the chosen version. The entry's spec version then picks an
 * AsyncAPI or an OpenAPI importer, and the resulting model items are gathered so the first can be
 * shown. An import error for one entry is reported and skipped rather than stopping the loop.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.asyncapi.support.AsyncApiDispatchingImporter;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.params.OasImportParams;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.SwaggerHubSearchFilterComponent;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.swagger.SwaggerImporterFactory;
import com.welvitro.swagger.SwaggerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

public class SwaggerHubTab extends BaseTab {

    public static final String TAB_TYPE = "swaggerhub";
    private static final String HELP_URL = "https://support.welvitro.com/readyapi/docs/apis/add.html#definition";
    private static final String HELP_LINK = "Learn about using definitions";
    private static final String DEFAULT_PROJECT_NAME = "Swagger Project";
    private static final String API_NOT_SELECTED_ERROR = "Please select API.";
    private static final String UNABLE_TO_IMPORT_API_CORRECTLY = "An error occurred when importing the definition:\n";
    /**
     * Stays null until buildComponent first runs; later calls reuse the same instance, so the
     * search and selection state live here for the tab's lifetime.
     */
    private SwaggerHubSearchFilterComponent swaggerHubSearchFilterComponent = null;
    /**
     * Fixed at construction; it sets the table's selection mode and decides whether getSelectedApi
     * returns a URL at all.
     */
    private final boolean isSingleSelection;

    public SwaggerHubTab(WsdlProject wsdlProject, Class dialogModelClass, int tabIndex, boolean isSingleSelection) {
        super(wsdlProject, dialogModelClass, tabIndex);
        this.isSingleSelection = isSingleSelection;
    }

    /**
     * Returns false without touching the workspace when no entry is selected; the blank check
     * guards the generated name.
     */
    public boolean createProject() {
        String projectName = getProjectName();
        if (StringUtils.isBlank(projectName)) {
            UISupport.showErrorMessage("Please specify the name of the project.");
            return false;
        }
        List<SwaggerApiDescriptionEntry> selectedSwaggerHubEntries = getSelectedEntries();
        if (selectedSwaggerHubEntries.isEmpty()) {
            UISupport.showErrorMessage(API_NOT_SELECTED_ERROR);
            return false;
        }

        Project project = null;
        try {
            project = ApplicationEnvironment.getWorkspace().createProject(projectName, null);
            if (project == null) {
                return false;
            }
            setProject((WsdlProject) project);
            addApi();

            return true;
        } catch (Exception ex) {
            UISupport.showErrorMessage(ex.getMessage());
            if (project != null) {
                ApplicationEnvironment.getWorkspace().removeProject(project);
            }
            return false;
        }
    }

    /**
     * Null-safe form that can run before the component is built; it yields an empty list in that
     * case, so createProject reports the missing selection.
     */
    private List<SwaggerApiDescriptionEntry> getSelectedEntries() {
        return swaggerHubSearchFilterComponent == null ? Collections.emptyList() : swaggerHubSearchFilterComponent.getSelectedEntries();
    }

    private String getProjectName() {
        // Derived from the default name so that repeated imports get distinct names instead of
        // colliding with an existing project.
        return ModelItemNamer.getUniqueProjectName(DEFAULT_PROJECT_NAME);
    }

    @Override
    public void addApi() {
        Analytics.trackAction(ReadyApiActions.IMPORT_FROM_SWAGGERHUB);
        List<SwaggerApiDescriptionEntry> selectedEntries = swaggerHubSearchFilterComponent.getSelectedEntries();
        if (selectedEntries.isEmpty()) {
            UISupport.showErrorMessage(API_NOT_SELECTED_ERROR);
            return;
        }
        List<ModelItem> result = new ArrayList<>();
        // Entries are imported in selection order, so the first item that imports successfully is
        // the one selected and shown afterwards.
        for (SwaggerApiDescriptionEntry swaggerApiDescriptionEntry : selectedEntries) {
            importDefinition(result, swaggerApiDescriptionEntry);
        }

        // Shows the first collected item in the projects module, then closes the dialog that hosts
        // this tab.
        UISupport.selectAndShow(result.get(0), ModuleType.PROJECTS.getId());
        closeParentWindow();
    }

    @Override
    public String getSelectedApi() {
        // Only single-selection mode hands back a URL; it is the entry's stored URL, not one
        // rewritten to a selected version, and the dialog is closed before returning.
        if (isSingleSelection) {
            List<SwaggerApiDescriptionEntry> selectedEntries = swaggerHubSearchFilterComponent.getSelectedEntries();
            if (selectedEntries.isEmpty()) {
                UISupport.showErrorMessage(API_NOT_SELECTED_ERROR);
                return null;
            }
            closeParentWindow();
            return selectedEntries.get(0).getSwaggerUrl();
        } else {
            return null;
        }
    }

    public List<SwaggerApiDescriptionEntry> getSelectedApisDescriptionEntries() {
        return swaggerHubSearchFilterComponent.getSelectedEntries();
    }

    @Override
    public void onHide() {
        super.onHide();
        if (swaggerHubSearchFilterComponent != null) {
            // Ends any search still in progress once the tab is hidden; disposal releases the
            // component fully instead.
            swaggerHubSearchFilterComponent.stopSearch();
        }
    }

    @Override
    public void onDispose() {
        super.onDispose();
        if (swaggerHubSearchFilterComponent != null) {
            swaggerHubSearchFilterComponent.release();
        }
    }

    private void importDefinition(List<ModelItem> result, SwaggerApiDescriptionEntry entry) {
        String selectedVersionUrl = resolveSelectedVersionUrl(entry);
        final String oasVersion = entry.getOasVersion();
        try {
            // The component's API key is sent only for private entries; public ones are fetched
            // with a null key.
            String apiKey = entry.isPrivate() ? swaggerHubSearchFilterComponent.getApiKey() : null;
            // The entry's spec version decides the importer. AsyncAPI definitions go through the
            // dispatching importer, which yields at most one item. Others use the factory importer
            // for that version, which may return several services, and all of them are added.
            if (SwaggerUtils.isAsyncAPIDefinition(oasVersion)) {
                ModelItem modelItem = new AsyncApiDispatchingImporter(getProject()).importDefinition(selectedVersionUrl, params -> params
                        .withApiKey(apiKey)
                        .withOasVersion(oasVersion));

                // A null result adds nothing and records no version event.
                if (modelItem != null) {
                    Analytics.trackAction(ReadyApiActions.SWAGGER_OAS_IMPORT_VERSION,
                            "SwaggerOAS_version", oasVersion);
                    result.add(modelItem);
                }
            } else {
                Collections.addAll(
                        result,
                        SwaggerImporterFactory.<RestServiceEx, OasImportParams>createInstance(getProject(), oasVersion)
                                .importDefinition(selectedVersionUrl, params -> params.withApiKey(apiKey)));
            }
        } catch (InvalidDefinitionException e) {
            // Keeps the importer's text but prefixes it with the entry title, so the user can tell
            // which of several selected definitions failed.
            e.setMessage(UNABLE_TO_IMPORT_API_CORRECTLY + entry.getTitle() + "\n" + e.getMessage());
            UISupport.showInvalidDefinitionExceptionMessage(e);
        } catch (Exception e) {
            // Both catch blocks report the error and return normally, so one bad definition does
            // not abort importing the remaining entries.
            String errorMessage = UNABLE_TO_IMPORT_API_CORRECTLY + entry.getTitle();
            UISupport.showErrorMessage(errorMessage);
            Logging.logError(e, errorMessage);
        }
    }

    // Replaces the last path segment of the definition URL with the chosen (or default) version
    private String resolveSelectedVersionUrl(SwaggerApiDescriptionEntry entry) {
        String version = null != entry.getSelectedVersion() ? entry.getSelectedVersion() : entry.getDefaultVersion();
        // Example: the URL "x/api/1.0.0" with selected version "2.0.0" becomes "x/api/2.0.0"; with
        // no selection the default version is used instead. The URL must contain a '/', since
        // lastIndexOf returning -1 makes substring throw.
        return entry.getSwaggerUrl()
                .substring(0, entry.getSwaggerUrl()
                        .lastIndexOf('/')) + "/" + version;
    }

    @Override
    protected JPanel buildComponent() {
        // Built once and reused, so returning to the tab keeps the earlier search results and
        // selection.
        if (swaggerHubSearchFilterComponent == null) {
            swaggerHubSearchFilterComponent = new SwaggerHubSearchFilterComponent(getProject());
            swaggerHubSearchFilterComponent.setComponentListener(tabbedComponentListener);
            swaggerHubSearchFilterComponent.setTableSingleSelectionMode(isSingleSelection);
            swaggerHubSearchFilterComponent.requestTableModelUpdate();
            // Results are shown ten rows per page by default.
            swaggerHubSearchFilterComponent.setDefaultPageSize(10);
        }
        return swaggerHubSearchFilterComponent;
    }

    public void updateSelectedTab() {
        // Does nothing before the component exists; otherwise it asks the component to reload its
        // table.
        if (swaggerHubSearchFilterComponent == null) {
            return;
        }
        swaggerHubSearchFilterComponent.requestTableModelUpdate();
    }

    @Override
    public String getType() {
        return TAB_TYPE;
    }

    public String getTitle() {
        return "Swagger";
    }

    @Override
    public String getHelpUrl() {
        return HELP_URL;
    }

    @Override
    public String getHelpLink() {
        return HELP_LINK;
    }
}
