/*
 * Shared base for actions that load a REST service definition. It works out which OpenAPI version
 * to import, decides whether a URL points at SwaggerHub so the API-key checkbox can follow it, and
 * checks that a definition path exists while a progress dialog is shown. Subclasses fill the
 * protected fields (dialog, restService, definitionField, selectedSwaggerApiDescriptionEntry)
 * before calling the helpers. extractOasVersion and updateWadlVersion read restService, and
 * syncIncludeApiKeyCheckbox writes into dialog. Version lookup falls back in a fixed order: the
 * SwaggerHub entry picked by the user, then the URL, then the cached definition.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.components.ProgressDialog;
import com.eviware.x.form.XFormDialog;
import com.welvitro.ready.ui.project.importapi.DefinitionFormField;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.swagger.SwaggerUtils;

import java.util.concurrent.ExecutionException;

import javax.annotation.Nullable;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseDefinitionAction extends AbstractSoapUIAction<AbstractRestService> {

    private static final Logger logger = LoggerFactory.getLogger(BaseDefinitionAction.class);
    protected static final String SWAGGER_EXTENSION = ".swagger";
    protected static final String RAML_EXTENSION = ".raml";
    protected static final String JSON_EXTENSION = ".json";
    protected static final String YAML_EXTENSION = ".yaml";
    /**
     * Public SwaggerHub API root. Any URL starting with it counts as SwaggerHub without consulting
     * stored credentials.
     */
    protected static final String SWAGGERHUB_URL = "https://api.swaggerhub.com";
    protected static final int TEXTFIELD_WIDTH = 450;
    protected static final int TEXTFIELD_HEIGHT = 40;
    protected static final int PROGRESS_DIALOG_LENGTH = 1;
    /**
     * Null until a subclass builds its form, so syncIncludeApiKeyCheckbox must not run before
     * then.
     */
    protected XFormDialog dialog = null;
    protected AbstractRestService restService;
    protected boolean isRamlPluginInstalled;
    protected DefinitionFormField definitionField;
    /**
     * Set only when the user picks an API from SwaggerHub. Its version takes priority in
     * extractOasVersion, so it must be cleared after use or it leaks into the next run.
     */
    protected SwaggerApiDescriptionEntry selectedSwaggerApiDescriptionEntry;

    protected BaseDefinitionAction(String name, String description) {
        super(name, description);
    }

    /**
     * Each source is asked only while the result is still null. For example, an entry reporting
     * "3.0" wins even if the URL would suggest another version, and the cache is read only when
     * the first two sources both give null.
     */
    protected String extractOasVersion(String url) {
        String oasVersion = extractOasVersionFromChosenDefinition();

        oasVersion = (oasVersion == null) ? SwaggerUtils.extractOasVersionFromUrl(url) : oasVersion;

        oasVersion = (oasVersion == null) ? extractOasVersionFromCachedDefinition() : oasVersion;

        return oasVersion;
    }

    @Nullable
    protected String extractOasVersionFromChosenDefinition() {
        return selectedSwaggerApiDescriptionEntry != null ? selectedSwaggerApiDescriptionEntry.getOasVersion() : null;
    }

    /**
     * Reads the type of the first cached definition part. Any type other than the OpenAPI 3
     * identifier maps to "2.0".
     */
    protected String extractOasVersionFromCachedDefinition() {
        String cachedDefType = restService.getConfig().getDefinitionCache().getPartArray()[0]
                .getType();
        logger.warn("Cached definition type is used. To use different definition type, please choose from the Swagger window.");
        return cachedDefType.equals("https://swagger.io/openapiv3/specification") ? "3.0" : "2.0";
    }

    /**
     * Only upgrades a service marked as Swagger 2 to OpenAPI 3, and never downgrades. A new
     * version of "3.0.1" switches the marker, while "2.0" leaves it unchanged. newDefOasVersion
     * must not be null.
     */
    protected void updateWadlVersion(String newDefOasVersion) {
        String wadlVersion = restService.getConfig().getWadlVersion();
        if ("https://swagger.io/swagger2/specification".equals(wadlVersion) && newDefOasVersion.startsWith("3.")) {
            restService.getConfig().setWadlVersion("https://swagger.io/openapiv3/specification");
        }
    }

    /**
     * Returns the key of the active SwaggerHub credentials, or null when none are active.
     */
    protected String getSwaggerApiKey() {
        SwaggerHubCredentials swaggerHubCredentials = SwaggerHubCredentialsStorage.instance().getActiveCredentials();
        return (swaggerHubCredentials != null ? swaggerHubCredentials.getAPIKey() : null);
    }

    /**
     * Both sides get a trailing slash before the prefix test so that path segments match whole. A
     * credential ending in "/reg" becomes ".../reg/", which is not a prefix of ".../registry/x/".
     * Blank credential URLs are skipped because they would become "/" and match every absolute
     * local path.
     */
    protected boolean isSwaggerHubUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(SWAGGERHUB_URL)) {
            return true;
        }
        String normalizedUrl = Strings.CS.appendIfMissing(url, "/");
        for (SwaggerHubCredentials credentials : SwaggerHubCredentialsStorage.instance().getCredentialsList()) {
            String credUrl = credentials.getUrl();
            if (StringUtils.isNotBlank(credUrl)) {
                String normalizedCredUrl = Strings.CS.appendIfMissing(credUrl, "/");
                if (normalizedUrl.startsWith(normalizedCredUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The checkbox is ticked exactly when the URL is recognised as SwaggerHub, which overwrites
     * any manual choice.
     */
    protected void syncIncludeApiKeyCheckbox(String url, String includeApiKeyFieldKey) {
        dialog.setBooleanValue(includeApiKeyFieldKey, isSwaggerHubUrl(url));
    }

    /**
     * The check runs on a SwingWorker while the progress dialog is shown, and get() blocks until
     * the worker finishes. If it is interrupted or fails, the method returns true, so the caller
     * carries on as if the path exists.
     */
    protected boolean checkIfPathExistsWithProgressDialog(final String path, final String authorizationKey) {
        ProgressDialog progressDialog = new ProgressDialog("Checking if path exists",
                "Checking if: " + path  + " exists", PROGRESS_DIALOG_LENGTH, "", true);

        PathExistsSwingWorker pathExistsSwingWorker = new PathExistsSwingWorker(path, authorizationKey, progressDialog);
        progressDialog.run(pathExistsSwingWorker);
        try {
            return pathExistsSwingWorker.get();
        } catch (InterruptedException | ExecutionException e) {
            logger.error("Cannot check if path exists {}", e.getMessage());
            return true;
        }
    }

    /**
     * Runs PathUtils.targetPathExists off the event thread and closes the progress dialog when
     * finished, whatever the result.
     */
    private static class PathExistsSwingWorker extends SwingWorker<Boolean, Void> {
        private final String authorizationKey;
        private final String path;
        private ProgressDialog progressDialog;

        PathExistsSwingWorker(String path, String authorizationKey, ProgressDialog progressDialog) {
            this.path = path;
            this.authorizationKey = authorizationKey;
            this.progressDialog = progressDialog;
        }

        @Override
        protected Boolean doInBackground() {
            return PathUtils.targetPathExists(path, authorizationKey);
        }

        @Override
        protected void done() {
            // Workers are released before the dialog is disposed, and the field is nulled so the
            // finished worker no longer holds the dialog.
            progressDialog.releaseWorkers();
            progressDialog.dispose();
            progressDialog = null;
        }
    }
}
