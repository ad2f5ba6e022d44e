/*
 * Refactors an existing REST service against a new WADL, RAML or Swagger/OpenAPI definition.
 * perform checks the license, shows a settings dialog prefilled from the service's current
 * definition, and turns a local file path into a file URL. It then confirms the target exists,
 * using a SwaggerHub API key when requested, and picks a definition manager for the chosen format.
 * The manager is initialised, given the create-requests option, and asked to update the service. A
 * Swagger definition is first imported into a temporary project, which is released in finally,
 * where the selected SwaggerHub entry is also cleared.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.AbstractDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.RamlDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.SwaggerDefinitionManager;
import com.eviware.soapui.impl.rest.refactoring.definition.manager.WadlDefinitionManager;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.Plugin;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.support.XFormRadioGroup;
import com.welvitro.ready.core.exception.ReadyApiException;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;
import com.welvitro.ready.ui.project.importapi.DefinitionFormField;
import com.welvitro.ready.ui.project.importapi.SelectApiDialog;
import com.welvitro.swagger.AbstractSwaggerImporter;
import com.welvitro.swagger.SwaggerImporterFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractAction;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType = AbstractRestService.class)
public class RestRefactoringDefinitionAction extends BaseDefinitionAction {

    private static final MessageSupport messages = MessageSupport.getMessages(RestRefactoringDefinitionAction.class);
    private static final Logger log = LoggerFactory.getLogger(RestRefactoringDefinitionAction.class);

    public static final String SOAPUI_ACTION_ID = "RestRefactoringDefinitionAction";
    public static final String SOAPUI_VALID_LICENCE_ERROR = "No valid license available to use this feature!";

    /**
     * Formatted with the target service's name for the selector dialog's prompt.
     */
    private static final String SELECTOR_DIALOG_DESCRIPTION = "Choose an API definition that will be used to refactor %s:";

    // index of the SwaggerHub tab in the API selection dialog
    private static final int SWAGGERHUB_TAB = 2;

    public RestRefactoringDefinitionAction() {
        super(messages.get("RestRefactoringDefinitionAction.Name"), messages.get("RestRefactoringDefinitionAction.Description"));
    }

    /**
     * Defaults to WADL and switches by the lower-cased URL. For example, "Api.JSON" or any
     * SwaggerHub URL selects Swagger, and "x.raml" selects RAML only when isRamlPluginInstalled,
     * as last set by initDialog, is true; otherwise it stays WADL. RAML is checked last, so it
     * would override a Swagger match.
     */
    private void setDialogDefinitionType(String defaultUrl) {
        dialog.setValue(RefactorDefinitionSettingsDialog.DEFINITION_FORMAT, RefactorDefinitionSettingsDialog.TYPE_WADL);
        if (StringUtils.isBlank(defaultUrl)) {
            return;
        }
        String defaultUrlLowCase = defaultUrl.toLowerCase(Locale.ROOT);
        if (defaultUrlLowCase.endsWith(SWAGGER_EXTENSION)
                || defaultUrlLowCase.endsWith(JSON_EXTENSION)
                || defaultUrlLowCase.endsWith(YAML_EXTENSION)
                || defaultUrlLowCase.startsWith(SWAGGERHUB_URL)) {
            dialog.setValue(RefactorDefinitionSettingsDialog.DEFINITION_FORMAT, RefactorDefinitionSettingsDialog.TYPE_SWAGGER);
        }
        if (isRamlPluginInstalled && defaultUrlLowCase.endsWith(RAML_EXTENSION)) {
            dialog.setValue(RefactorDefinitionSettingsDialog.DEFINITION_FORMAT, RefactorDefinitionSettingsDialog.TYPE_RAML);
        }
    }

    /**
     * A pick from the SwaggerHub tab is always Swagger, whatever the URL's extension.
     */
    private void setSelectorDialogDefinitionType(String defaultUrl, int selectedTab) {
        if (selectedTab == SWAGGERHUB_TAB) {
            dialog.setValue(RefactorDefinitionSettingsDialog.DEFINITION_FORMAT, RefactorDefinitionSettingsDialog.TYPE_SWAGGER);
        } else {
            setDialogDefinitionType(defaultUrl);
        }
    }


    /**
     * A RestServiceEx always starts as Swagger. Other services are guessed from their current
     * definition URL.
     */
    private void setInitialDialogDefinitionType(AbstractRestService restService) {
        if (restService instanceof RestServiceEx) {
            dialog.setValue(RefactorDefinitionSettingsDialog.DEFINITION_FORMAT, RefactorDefinitionSettingsDialog.TYPE_SWAGGER);
        } else {
            setDialogDefinitionType(restService.getDefinition());
        }
    }

    /**
     * Any installed plugin whose id name contains "RAML" enables RAML support, and the |= keeps
     * the flag true once it is found. Without such a plugin the RAML radio button is hidden, so
     * the user cannot pick a format that has no manager support.
     */
    private void initDialog() {
        isRamlPluginInstalled = false;
    
        PluginManager pluginManager = SoapUIProCore.getInstance().getPluginManager();
    
        for (Plugin plugin : pluginManager.getInstalledPlugins()) {
            isRamlPluginInstalled |= plugin.getInfo().getId().getName().contains("RAML");
        }
    
        XFormRadioGroup definitionFormatGroup = (XFormRadioGroup) dialog.getFormField(RefactorDefinitionSettingsDialog.DEFINITION_FORMAT);
        if (!isRamlPluginInstalled) {
            SBRadioButton ramlRadioButton = definitionFormatGroup.getComponentFromGroup("RAML");
            ramlRadioButton.setVisible(false);
        }
    }

    private void setUpDefinitionField() {
        String definitionUrl = restService.getDefinition();
        // The field shows the definition path expanded against the service, and its Choose button
        // opens the API selector for this service.
        definitionField = new DefinitionFormField(PathUtils.expandPath(definitionUrl, (AbstractWsdlModelItem) restService), "ChooseAPIRefactorTextField", new AbstractAction("Choose...") {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectApiDefinition(restService);
            }
        });
        // Keeps the include-API-key checkbox in step with every URL the user types or picks.
        definitionField.addValueChangedListener(newUrl -> syncIncludeApiKeyCheckbox(newUrl,RefactorDefinitionSettingsDialog.INCLUDE_API_KEY));
        dialog.getFormField(RefactorDefinitionSettingsDialog.DEFINITION_URL).setProperty("component", definitionField);
        dialog.getFormField(RefactorDefinitionSettingsDialog.DEFINITION_URL).setProperty("preferredSize", new Dimension(TEXTFIELD_WIDTH, TEXTFIELD_HEIGHT));
    }

    /**
     * Builds the form on each call, with create-requests ticked by default. The field must exist
     * before the format and URL are preset. The current definition is put in the field only if it
     * can be reached, using the stored API key only for SwaggerHub URLs. Returns whether the user
     * confirmed the dialog.
     */
    private boolean showMainDialog() {
        dialog = ADialogBuilder.buildDialog(RefactorDefinitionSettingsDialog.class);
        dialog.setBooleanValue(RefactorDefinitionSettingsDialog.CREATE_REQUESTS, true);
        dialog.setResizable(false);
        setUpDefinitionField();
        setInitialDialogDefinitionType(restService);
        String definitionUrl = restService.getDefinition();
        String preCheckApiKey = isSwaggerHubUrl(definitionUrl) ? getSwaggerApiKey() : null;
        if (PathUtils.targetPathExists(definitionUrl, preCheckApiKey)) {
            definitionField.updateValue(definitionUrl);
        }
        syncIncludeApiKeyCheckbox(definitionUrl, RefactorDefinitionSettingsDialog.INCLUDE_API_KEY);
        initDialog();
        return dialog.show();
    }

    /**
     * The SwaggerHub entry is remembered only for a pick from that tab. A null selection leaves
     * the field, format and checkbox unchanged. The API key is included when the pick came from
     * the SwaggerHub tab or its URL is recognised as SwaggerHub.
     */
    private void selectApiDefinition(AbstractRestService target) {
        SelectApiDialog definitionSelectorDialog = new SelectApiDialog(target, String.format(SELECTOR_DIALOG_DESCRIPTION, target.getName()));
        UISupport.showDialog(definitionSelectorDialog);
        String selectedApiDefinition = definitionSelectorDialog.getSelectedApi();
    
        if (definitionSelectorDialog.getSelectionTab() == SWAGGERHUB_TAB) {
            selectedSwaggerApiDescriptionEntry = definitionSelectorDialog.getSelectedApiDescriptionEntry();
        }
    
        if (selectedApiDefinition != null) {
            boolean fromSwaggerHub = definitionSelectorDialog.getSelectionTab() == SWAGGERHUB_TAB ||
                    isSwaggerHubUrl(selectedApiDefinition);
            definitionField.updateValue(selectedApiDefinition);
            setSelectorDialogDefinitionType(selectedApiDefinition, definitionSelectorDialog.getSelectionTab());
            dialog.setBooleanValue(RefactorDefinitionSettingsDialog.INCLUDE_API_KEY, fromSwaggerHub);
        }
    }

    @Override
    public void perform(AbstractRestService restService, Object param) {
        // Analytics are recorded only when no parameter is passed.
        if (param == null) {
            Analytics.trackAction(ReadyApiActions.REFACTOR_DEFINITION_NAVIGATOR, "DefinitionType", "REST");
        }
    
        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            UISupport.showErrorMessage(SOAPUI_VALID_LICENCE_ERROR);
            return;
        }
    
        this.restService = restService;
        if (!showMainDialog()) {
            return;
        }
        // A blank field yields null and ends the action with no message.
        String expUrl = getExpUrl();
    
        if (expUrl == null) {
            return;
        }
        boolean includeApiKey = dialog.getBooleanValue(RefactorDefinitionSettingsDialog.INCLUDE_API_KEY);
        // A key is sent only when the checkbox is ticked, and it is still null when no SwaggerHub
        // credentials are active.
        final String apiKey = includeApiKey ? getSwaggerApiKey() : null;
    
        if (!checkIfPathExistsWithProgressDialog(expUrl, apiKey)) {
            UISupport.showErrorMessage(String.format(messages.get("RestRefactoringDefinitionAction.Errors.NonExistingUrl"), expUrl));
            return;
        }
    
        // The manager stays null and the flag stays false when the format is unknown or a Swagger
        // import returns nothing. The check below then returns before either is used.
        AbstractDefinitionManager manager = null;
        boolean isManagerInitialized = false;
        WsdlProject tempProject = null;
        try {
            String definitionType = dialog.getValue(RefactorDefinitionSettingsDialog.DEFINITION_FORMAT);
            if (definitionType.equals(RefactorDefinitionSettingsDialog.TYPE_RAML)) {
                manager = new RamlDefinitionManager();
                if (manager.initialize(restService, expUrl)) {
                    isManagerInitialized = true;
                }
        
            } else if (definitionType.equals(RefactorDefinitionSettingsDialog.TYPE_SWAGGER)) {
                // The imported service needs a project to live in. This throwaway project keeps it
                // out of the user's project and is released in finally.
                tempProject = new WsdlProject();
                String oasVersion = extractOasVersion(expUrl);
                AbstractSwaggerImporter<RestServiceEx> importer = SwaggerImporterFactory.createInstance(tempProject, oasVersion);
                // Only the first imported service is used as the refactoring source.
                RestServiceEx imported = importer.importDefinition(expUrl, params -> params.withApiKey(apiKey))[0];
        
                if (imported != null) {
                    manager = new SwaggerDefinitionManager();
                    if (((SwaggerDefinitionManager) manager).initialize(restService, imported, expUrl)) {
                        isManagerInitialized = true;
                    }
                }
            } else if (definitionType.equals(RefactorDefinitionSettingsDialog.TYPE_WADL)) {
                manager = new WadlDefinitionManager();
                if (manager.initialize(restService, expUrl)) {
                    isManagerInitialized = true;
                }
        
            } else {
                // An unknown format value is only logged, and the uninitialised check below then
                // ends the action.
                log.error(messages.get("RestRefactoringDefinitionAction.Errors.UpdateFromUnknownSource"));
            }
        
            // Returning here still runs the finally block, so the temporary project and the
            // selected entry are cleaned up.
            if (!isManagerInitialized) {
                return;
            }
        
            // The boolean field comes back as text. Boolean.valueOf turns "true" (any case) into
            // TRUE and anything else, including null, into FALSE.
            manager.addParam(AbstractDefinitionManager.Param.createDefaultRequests, Boolean.valueOf(dialog.getValue(RefactorDefinitionSettingsDialog.CREATE_REQUESTS)));
        
            try {
                manager.updateDefinition();
                // The last-updated time is set only when the update completes without throwing.
                restService.setLastUpdated(new Date());
            } catch (ReadyApiException e) {
                log.error(messages.get("RestRefactoringDefinitionAction.Errors.ErrorOccurredDuringUpdateDefinition"), e);
            }
        } catch (Exception e) {
            log.error("An error occurred during interface refactor: ", e);
            UISupport.showErrorMessage(e);
        } finally {
            if (tempProject != null) {
                tempProject.release();
            }
            // Clearing the entry stops a later run from reusing this SwaggerHub pick for version
            // detection.
            selectedSwaggerApiDescriptionEntry = null;
        }
    }

    /**
     * A value naming an existing local file becomes its file URI, so an existing local file path
     * is returned as a file: URL. Anything else, such as an http URL, is returned as typed. If
     * conversion fails, an error is shown and the unconverted text is still returned.
     */
    private String getExpUrl() {
        String url = definitionField.getValue();
        if (StringUtils.isBlank(url)) {
            return null;
        }
    
        try {
            File file = new File(url);
            if (file.exists()) {
                url = file.toURI().toURL().toString();
            }
        } catch (Exception e) {
            log.error("An error occurred when getting url: ", e);
            UISupport.showInvalidDefinitionExceptionMessage(new InvalidDefinitionException(e));
        }
        return url;
    }

    /**
     * Declarative form read by ADialogBuilder. Each field constant is both the localized label and
     * the key used with dialog.getValue and setValue.
     */
    @AForm(description = "RestRefactoringDefinitionAction.Dialog.Description", name = "RestRefactoringDefinitionAction.Name")
    public interface RefactorDefinitionSettingsDialog {

        String TYPE_RAML = "RAML";
        String TYPE_WADL = "WADL";
        /**
         * The radio values below are these exact strings, and perform compares the selected value
         * against them to choose a manager.
         */
        String TYPE_SWAGGER = "Swagger/OpenAPI";

        @AField(name = "RestRefactoringDefinitionAction.Dialog.DefinitionUrlName", description = "RestRefactoringDefinitionAction.Dialog.DefinitionUrlDescription", type = AField.AFieldType.COMPONENT)
        public final static String DEFINITION_URL = messages.get("RestRefactoringDefinitionAction.Dialog.DefinitionUrlName");

        @AField(name = "RestRefactoringDefinitionAction.Dialog.CreateNewRequestName", description = "RestRefactoringDefinitionAction.Dialog.CreateNewRequestDescription", type = AField.AFieldType.BOOLEAN)
        public final static String CREATE_REQUESTS = messages.get("RestRefactoringDefinitionAction.Dialog.CreateNewRequestName");

        @AField(name = "UpdateRESTServiceWizard_RestRefactoringDefinitionAction.IncludeApiKeyName", description = "UpdateRESTServiceWizard_RestRefactoringDefinitionAction.IncludeApiKeyDescription", type = AField.AFieldType.BOOLEAN)
        public final static String INCLUDE_API_KEY = messages.get("UpdateRESTServiceWizard_RestRefactoringDefinitionAction.IncludeApiKeyName");

        @AField(name = "RestRefactoringDefinitionAction.Dialog.DefinitionFormatName", description = "RestRefactoringDefinitionAction.Dialog.DefinitionFormatDescription", type = AField.AFieldType.RADIOGROUP, values = {
                TYPE_WADL, TYPE_RAML, TYPE_SWAGGER})
        public final static String DEFINITION_FORMAT = messages.get("RestRefactoringDefinitionAction.Dialog.DefinitionFormatName");
    }
}
