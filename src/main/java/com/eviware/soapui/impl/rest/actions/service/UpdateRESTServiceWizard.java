/*
 * Lets a user re-import the API definition of an existing REST service and merge the changes into
 * it. `perform` drives the flow: `initializeActionPerform` prepares and shows the dialog, then
 * expands and validates the chosen location, and the location is checked for existence.
 * `loadRefactorDefinition` then builds a `RestRefactoringService` with the WADL, RAML or
 * Swagger/OpenAPI importer picked by the format radio group, and `UpdateDefinitionManager` applies
 * it using the dialog's checkbox options. The dialog, definition field, RAML-plugin flag and
 * selected SwaggerHub entry are inherited fields shared by these methods. The dialog is built once
 * and reused, while the definition field is rebuilt on every run.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.rest.support.RamlImporter;
import com.eviware.soapui.impl.rest.support.UpdateDefinitionManager;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionUpdateException;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.Plugin;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormRadioGroup;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.project.importapi.DefinitionFormField;
import com.welvitro.ready.ui.project.importapi.SelectApiDialog;
import com.welvitro.swagger.AbstractSwaggerImporter;
import com.welvitro.swagger.SwaggerImporterFactory;
import com.welvitro.swagger.UpdateApiCanceledException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as an action whose target is an `AbstractRestService`; the framework passes that
 * service to `perform`.
 */
@ActionConfiguration(targetType = AbstractRestService.class)
public class UpdateRESTServiceWizard extends BaseDefinitionAction {
    private static final MessageSupport messages = MessageSupport.getMessages(UpdateRESTServiceWizard.class);
    private static final Logger log = LoggerFactory.getLogger(UpdateRESTServiceWizard.class);
    private static final String ACTION_TITLE_TEXT_ID = "Title";
    private static final String ACTION_DESCRIPTION_TEXT_ID = "Description";
    private static final String ACTION_UNKNOWN_ERROR_ID = "UnknownError";

    /**
     * The `%s` placeholder receives the target service's name when the selector dialog is opened.
     */
    private static final String SELECTOR_DIALOG_DESCRIPTION = "Choose an API definition that will be used to update %s:";

    /**
     * Title and description come from the class's message bundle under the "Title" and
     * "Description" keys.
     */
    public UpdateRESTServiceWizard() {
        this(messages.get(ACTION_TITLE_TEXT_ID), messages.get(ACTION_DESCRIPTION_TEXT_ID));
    }

    public UpdateRESTServiceWizard(String name, String description) {
        super(name, description);
    }

    /**
     * Starts from WADL and lets later checks override it, so the RAML check wins over the Swagger
     * one. For example, "Spec.JSON" lowercases to "spec.json" and selects Swagger. "api.raml"
     * selects RAML only when the RAML plugin flag is set, and otherwise stays WADL. A blank URL
     * keeps WADL.
     */
    private void setDialogDefinitionType(String defaultUrl) {
        dialog.setValue(Form.DEFINITION_FORMAT, Form.TYPE_WADL);
        if (StringUtils.isBlank(defaultUrl)) {
            return;
        }
        String defaultUrlLowCase = defaultUrl.toLowerCase();
        if (defaultUrlLowCase.endsWith(".swagger") || defaultUrlLowCase.endsWith(".json") ||
                defaultUrlLowCase.endsWith(".yaml") || defaultUrlLowCase.startsWith("https://api.swaggerhub.com")) {
            dialog.setValue(Form.DEFINITION_FORMAT, Form.TYPE_SWAGGER);
        }
        if (isRamlPluginInstalled && defaultUrlLowCase.endsWith(".raml")) {
            dialog.setValue(Form.DEFINITION_FORMAT, Form.TYPE_RAML);
        }
    }

    /**
     * Tab 2 of the selector dialog is the SwaggerHub tab (see `selectApiDefinition`), so its picks
     * are always Swagger whatever the URL looks like; other tabs fall back to suffix detection.
     */
    private void setSelectorDialogDefinitionType(String defaultUrl, Integer selectedTab) {
        if (selectedTab.equals(2)) {
            dialog.setValue(Form.DEFINITION_FORMAT, Form.TYPE_SWAGGER);
        } else {
            setDialogDefinitionType(defaultUrl);
        }
    }

    /**
     * `RestServiceEx` services always start on Swagger, the only format
     * `checkCurrentServiceCompatibility` accepts for them; other services guess from their stored
     * definition URL.
     */
    private void setInitialDialogDefinitionType(AbstractRestService restService) {
        if (restService instanceof RestServiceEx) {
            dialog.setValue(Form.DEFINITION_FORMAT, Form.TYPE_SWAGGER);
        } else {
            setDialogDefinitionType(restService.getDefinition());
        }
    }

    /**
     * The dialog is created only on the first call, so the three delete options default to false
     * once and then keep the user's last choice across runs. Update endpoints, by contrast, is
     * reset to true every time.
     */
    private void initializeDialog(final AbstractRestService target) {
        if (dialog == null) {
            dialog = ADialogBuilder.buildDialog(Form.class);
            dialog.setBooleanValue(Form.DELETE_CUSTOM_RESOURCES, false);
            dialog.setBooleanValue(Form.DELETE_CUSTOM_METHODS, false);
            dialog.setBooleanValue(Form.DELETE_CUSTOM_PARAMETERS, false);
            dialog.setResizable(false);
            dialog.setSize(900, 450);
        }
        String definitionUrl = target.getDefinition();

        setUpDefinitionField(target);
        dialog.setBooleanValue(Form.UPDATE_ENDPOINTS, true);

        // An API key is sent with the existence pre-check only for SwaggerHub URLs; the stored URL
        // is pre-filled only if it can be reached.
        String preCheckApiKey = isSwaggerHubUrl(definitionUrl) ? getSwaggerApiKey() : null;
        if (PathUtils.targetPathExists(definitionUrl, preCheckApiKey)) {
            definitionField.updateValue(definitionUrl);
        }
        syncIncludeApiKeyCheckbox(definitionUrl, Form.INCLUDE_API_KEY);

        // Recomputed on each run by scanning installed plugins for "RAML" in the name, a
        // case-sensitive match. It must be set before `setInitialDialogDefinitionType`, which
        // reads it.
        isRamlPluginInstalled = false;
        PluginManager pluginManager = SoapUIProCore.getInstance().getPluginManager();
        for (Plugin plugin : pluginManager.getInstalledPlugins()) {
            isRamlPluginInstalled |= plugin.getInfo().getId().getName().contains("RAML");
        }

        // Without the plugin the RAML radio button is hidden, so the user cannot pick a format
        // that has no importer.
        if (!isRamlPluginInstalled) {
            XFormRadioGroup definitionFormatGroup = (XFormRadioGroup) dialog.getFormField(Form.DEFINITION_FORMAT);
            definitionFormatGroup.getComponentFromGroup(Form.TYPE_RAML).setVisible(false);
        }
        setInitialDialogDefinitionType(target);

    }

    /**
     * Builds a new field each run, seeded with the expanded stored definition path. Its
     * "Choose..." button opens the API selector for the same target.
     */
    private void setUpDefinitionField(AbstractRestService target) {

        definitionField = new DefinitionFormField(
                PathUtils.expandPath(target.getDefinition(), (AbstractWsdlModelItem) target), "ChooseAPIUpdateTextField", new AbstractAction("Choose...") {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectApiDefinition(target);
            }
        });

        // Every URL change, typed or chosen, re-syncs the include-API-key checkbox.
        definitionField.addValueChangedListener(newUrl -> syncIncludeApiKeyCheckbox(newUrl, Form.INCLUDE_API_KEY));

        // `DEFINITION_URL` is declared as a COMPONENT field, so the custom field is injected as
        // its Swing component with a fixed preferred size.
        dialog.getFormField(Form.DEFINITION_URL).setProperty("component", definitionField);
        dialog.getFormField(Form.DEFINITION_URL).setProperty("preferredSize", new Dimension(450,40));
    }

    /**
     * Maps the radio group's selected label to the enum; any value other than the RAML or Swagger
     * label, including WADL, yields WADL.
     */
    private Form.DefinitionType getDefinitionType() {
        Form.DefinitionType resultType = Form.DefinitionType.WADL;
        if (dialog.getValue(Form.DEFINITION_FORMAT).equals(Form.TYPE_RAML)) {
            resultType = Form.DefinitionType.RAML;
        } else if (dialog.getValue(Form.DEFINITION_FORMAT).equals(Form.TYPE_SWAGGER)) {
            resultType = Form.DefinitionType.SWAGGER;
        }
        return resultType;
    }

    /**
     * Returns "" when the dialog is cancelled, the URL is blank before or after expansion, or
     * validation fails; `perform` treats a blank result as abort.
     */
    private String initializeActionPerform(AbstractRestService target) {
        String resultUrl = "";
        initializeDialog(target);
        if (!dialog.show()) {
            return resultUrl;
        }
        String url = definitionField.getValue();
        if (StringUtils.isBlank(url)) {
            return resultUrl;
        }

        String expUrl = PathUtils.expandPath(url, (AbstractWsdlModelItem) target);
        if (StringUtils.isBlank(expUrl)) {
            return resultUrl;
        }

        // `resultUrl` is set only after both the URL conversion and the project validation
        // succeed. XML definition errors get the invalid-definition dialog, while any other
        // exception is only logged.
        try {
            expUrl = PathUtils.ensureFilePathIsUrl(expUrl);
            WadlImporter.miniRestProjectValidator(target);
            resultUrl = expUrl;
        } catch (ReadyApiXmlException ex) {
            UISupport.showInvalidDefinitionExceptionMessage(new InvalidDefinitionException(null, ex));
        } catch (Exception e) {
            Logging.logError(e);
        }

        return resultUrl;
    }

    /**
     * Returns null on any failure or cancellation, and `perform` then stops without changing the
     * service. The compatibility check runs first, so a disallowed format change raises
     * `InvalidDefinitionUpdateException`, which is shown to the user as an info message.
     */
    private RestRefactoringService loadRefactorDefinition(AbstractRestService targetService, String targetUrl, String apiKey) {
        RestRefactoringService refactoringService = null;
        UISupport.setHourglassCursor();
        WsdlProject tempProject = null;
        try {
            Form.DefinitionType definitionType = getDefinitionType();
            checkCurrentServiceCompatibility(targetService, definitionType);
            switch (definitionType) {
                // The Swagger importer works against a throwaway project, released in `finally`
                // whether or not the import succeeded. The importer is chosen by the OAS version
                // read from the target URL.
                case SWAGGER:
                    tempProject = new WsdlProject();
                    String oasVersion = extractOasVersion(targetUrl);
                    AbstractSwaggerImporter importer = SwaggerImporterFactory.createInstance(tempProject, oasVersion);
                    refactoringService = importer.loadRestRefactorServer(targetService, targetUrl, apiKey);
                    updateWadlVersion(oasVersion);
                    break;
                case RAML:
                    RamlImporter ramlImporter = new RamlImporter();
                    refactoringService = (RestRefactoringService) ramlImporter.importDefinition(targetUrl);
                    break;
                default:
                    refactoringService = new WadlImporter(targetService).loadRestRefactorServer(targetUrl, true);
                    break;
            }

        } catch (InvalidDefinitionUpdateException ex) {
            UISupport.showInfoMessage(ex.getMessage(), messages.get(ACTION_TITLE_TEXT_ID));
            Logging.logError(ex);
        } catch (UpdateApiCanceledException cancelledException) {
            log.debug("Operation cancelled: " + cancelledException.getMessage());
        } catch (Throwable ex) {
            UISupport.showInfoMessage(String.format(messages.get(ACTION_UNKNOWN_ERROR_ID), ex),
                    messages.get(ACTION_TITLE_TEXT_ID));
            Logging.logError(ex);
        } finally {
            UISupport.resetCursor();
            if (tempProject != null) {
                tempProject.release();
            }
            // Clears the SwaggerHub entry chosen in the selector, so a later run does not reuse a
            // stale selection.
            selectedSwaggerApiDescriptionEntry = null;
        }

        return refactoringService;
    }


    /**
     * Allows exactly two cases. A `RestServiceEx` may be updated only from Swagger. A
     * `RestService` that has a WADL context may be updated only from WADL or RAML. Every other
     * combination throws; for example, a `RestService` with Swagger selected matches neither
     * branch.
     */
    private void checkCurrentServiceCompatibility(AbstractRestService targetService, Form.DefinitionType definitionType) {
        if (targetService instanceof RestServiceEx && definitionType == Form.DefinitionType.SWAGGER) {
            return;
        } else if (definitionType.equals(Form.DefinitionType.WADL) || definitionType.equals(Form.DefinitionType.RAML)) {
            if (targetService instanceof RestService) {
                RestService target = (RestService) targetService;
                if (target.getWadlContext() != null) {
                    return;
                }
            }
        }
        throwInvalidUpdateOperation();
    }

    /**
     * Always throws; the message states that version downgrades and API type changes are not
     * supported here.
     */
    private static void throwInvalidUpdateOperation() {
        throw new InvalidDefinitionUpdateException("ReadyAPI does not support API version downgrade and API type change in this view.");
    }

    /**
     * The dialog is shown modally, so the selection is read only after it closes. On tab 2 the
     * description entry is stored even when no API was picked.
     */
    private void selectApiDefinition(AbstractRestService target) {
        SelectApiDialog updateApiDefinitionDialog = new SelectApiDialog(target, String.format(SELECTOR_DIALOG_DESCRIPTION, target.getName()));
        UISupport.showDialog(updateApiDefinitionDialog);

        String selectedApiDefinition = updateApiDefinitionDialog.getSelectedApi();

        if (updateApiDefinitionDialog.getSelectionTab() == 2) {
            selectedSwaggerApiDescriptionEntry = updateApiDefinitionDialog.getSelectedApiDescriptionEntry();
        }

        if (selectedApiDefinition != null) {
            boolean fromSwaggerHub = updateApiDefinitionDialog.getSelectionTab() == 2 || isSwaggerHubUrl(selectedApiDefinition);
            // `updateValue` fires the change listener, which syncs the API key checkbox. The
            // explicit set afterwards then overrides that result, so SwaggerHub picks always
            // include the key and other picks never do.
            definitionField.updateValue(selectedApiDefinition);
            setSelectorDialogDefinitionType(selectedApiDefinition, updateApiDefinitionDialog.getSelectionTab());
            dialog.setBooleanValue(Form.INCLUDE_API_KEY, fromSwaggerHub);
        }
    }

    /**
     * A null `param` is treated as a launch from the navigator, and only that case is tracked for
     * analytics.
     */
    @Override
    public void perform(final AbstractRestService target, Object param) {
        if (param == null) {
            Analytics.trackAction(ReadyApiActions.UPDATE_DEFINITION_NAVIGATOR, "DefinitionType", "REST");
        }
        // Stored in the inherited field before the dialog runs, so inherited helpers can reach the
        // target service.
        restService = target;
        String targetUrl = initializeActionPerform(target);
        if (StringUtils.isBlank(targetUrl)) {
            log.warn(messages.get("UpdateRESTServiceWizard.TargetUrlEmpty.LogError"));
            return;
        }
        boolean includeApiKey = dialog.getBooleanValue(Form.INCLUDE_API_KEY);
        // The SwaggerHub API key is fetched only when the user left the include-key box checked;
        // otherwise the existence check and import run without it.
        String apiKey = includeApiKey ? getSwaggerApiKey() : null;
        // The existence check runs behind a progress dialog, and an unreachable URL aborts before
        // any import work begins.
        if (!checkIfPathExistsWithProgressDialog(targetUrl, apiKey)) {
            UISupport.showErrorMessage(
                    String.format(messages.get("UpdateRESTServiceWizard.Errors.NonExistingUrl"), targetUrl));
            return;
        }
        RestRefactoringService refactoringService = loadRefactorDefinition(target, targetUrl, apiKey);
        if (refactoringService == null) {
            log.warn(messages.get("UpdateRESTServiceWizard.RefactoringServiceEmpty.LogError"));
            return;
        }

        UISupport.setHourglassCursor();
        try {

            // Each checkbox maps one-to-one onto a manager option. The manager then applies the
            // loaded definition to the target service.
            UpdateDefinitionManager updateDefinitionManager = new UpdateDefinitionManager(refactoringService);

            updateDefinitionManager.setDeleteCustomResources(dialog.getBooleanValue(Form.DELETE_CUSTOM_RESOURCES));
            updateDefinitionManager.setDeleteCustomMethods(dialog.getBooleanValue(Form.DELETE_CUSTOM_METHODS));
            updateDefinitionManager.setDeleteCustomParameters(dialog.getBooleanValue(Form.DELETE_CUSTOM_PARAMETERS));

            updateDefinitionManager.setDeleteCustomMethodsFromVirt(dialog.getBooleanValue(Form.DELETE_CUSTOM_METHODS_FROM_VIRTS));
            updateDefinitionManager.setUpdateEndpoints(dialog.getBooleanValue(Form.UPDATE_ENDPOINTS));
            updateDefinitionManager.setAddNewMethodsToVirts(dialog.getBooleanValue(Form.ADD_NEW_METHODS_TO_VIRTS));

            updateDefinitionManager.updateDefinition(target);

            Analytics.trackAction(ReadyApiActions.UPDATE_DEFINITION_COMPLETE, "DefinitionType", "REST");
            // The last-updated timestamp is set only after `updateDefinition` returns normally;
            // any exception skips it and is reported instead.
            target.setLastUpdated(new Date());
        } catch (ReadyApiXmlException ex) {
            UISupport.showInvalidDefinitionExceptionMessage(
                    new InvalidDefinitionException(targetUrl, ex));
        } catch (Exception ex) {
            UISupport.showInfoMessage(String.format(messages.get(ACTION_UNKNOWN_ERROR_ID), ex), messages.get(ACTION_TITLE_TEXT_ID));
            Logging.logError(ex);
        } finally {
            UISupport.resetCursor();
        }
    }

    /**
     * Drives `ADialogBuilder`: each annotated constant becomes one dialog field. The constant's
     * string value is the key used with `dialog.getValue` and `setValue`.
     */
    @AForm(description = "UpdateRESTServiceWizard.FormDescription", name = "UpdateRESTServiceWizard.Title", helpUrl = "/projects/update/index.html")
    protected interface Form {
        /**
         * These three labels are the radio group's values, so `getValue(DEFINITION_FORMAT)`
         * returns one of them and they can be compared directly.
         */
        String TYPE_RAML = "RAML";
        String TYPE_WADL = "WADL";
        String TYPE_SWAGGER = "Swagger/OpenAPI";
        @AField(name = "UpdateRESTServiceWizard.DefinitionUrlName", description = "UpdateRESTServiceWizard.DefinitionUrlDescription", type = AField.AFieldType.COMPONENT)
        String DEFINITION_URL = messages.get("UpdateRESTServiceWizard.DefinitionUrlLabel");

        @AField(name = "UpdateRESTServiceWizard.DeleteCustomResourcesName", description = "UpdateRESTServiceWizard.DeleteCustomResourcesDescription", type = AField.AFieldType.BOOLEAN)
        String DELETE_CUSTOM_RESOURCES = messages.get("UpdateRESTServiceWizard.DeleteCustomResourcesLabel");
        @AField(name = "UpdateRESTServiceWizard.DeleteCustomMethodsName", description = "UpdateRESTServiceWizard.DeleteCustomMethodsDescription", type = AField.AFieldType.BOOLEAN)
        String DELETE_CUSTOM_METHODS = messages.get("UpdateRESTServiceWizard.DeleteCustomMethodsLabel");
        @AField(name = "UpdateRESTServiceWizard.DeleteCustomParametersName", description = "UpdateRESTServiceWizard.DeleteCustomParametersDescription", type = AField.AFieldType.BOOLEAN)
        String DELETE_CUSTOM_PARAMETERS = messages.get("UpdateRESTServiceWizard.DeleteCustomParametersLabel");

        @AField(name = "Add new methods to virtual services", description = "Add new methods to virtual services", type = AField.AFieldType.BOOLEAN)
        String ADD_NEW_METHODS_TO_VIRTS = "Add new methods to virtual services";
        @AField(name = "Delete custom project methods from virtual services", description = "Delete custom project methods from virtual services", type = AField.AFieldType.BOOLEAN)
        String DELETE_CUSTOM_METHODS_FROM_VIRTS = "Delete custom project methods from virtual services";

        @AField(name = "UpdateRESTServiceWizard.EndpointsUpdateName", description = "UpdateRESTServiceWizard.EndpointsUpdateDescription", type = AField.AFieldType.BOOLEAN)
        String UPDATE_ENDPOINTS = messages.get("UpdateRESTServiceWizard.EndpointsUpdateLabel");

        @AField(name = "UpdateRESTServiceWizard_RestRefactoringDefinitionAction.IncludeApiKeyName", description = "UpdateRESTServiceWizard_RestRefactoringDefinitionAction.IncludeApiKeyDescription", type = AField.AFieldType.BOOLEAN)
        String INCLUDE_API_KEY = messages.get("UpdateRESTServiceWizard_RestRefactoringDefinitionAction.IncludeApiKeyName");

        @AField(name = "UpdateRESTServiceWizard.DefinitionFormatName", description = "UpdateRESTServiceWizard.DefinitionFormatDescription", type = AField.AFieldType.RADIOGROUP, values = {TYPE_WADL, TYPE_RAML, TYPE_SWAGGER})
        String DEFINITION_FORMAT = messages.get("UpdateRESTServiceWizard.DefinitionFormatLabel");


        /**
         * The internal result of `getDefinitionType`, used to pick the importer and to check
         * compatibility.
         */
        enum DefinitionType {
            WADL, SWAGGER, RAML
        }
    }
}
