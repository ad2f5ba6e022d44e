/*
 * Handles Swagger and OpenAPI definitions. An options panel holds a default media type, which is
 * stored per settings prefix and passed to the Swagger importer. addApiToProject records the OAS
 * version the importer reports. createProject reads that value right after the import for its
 * analytics event, so the two steps must stay in that order. On any exception, createProject shows
 * an error and removes the project it created.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.impl.actions.SilentSwaggerApiImporterFactory;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.newprojectwizard.CreateProjectFromOASEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.project.BaseTab;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.swagger.AbstractSwaggerImporter;
import com.welvitro.swagger.SwaggerUtils;

import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SwaggerDefinition extends DefinitionBase {
    private static final MessageSupport messages = MessageSupport.getMessages(SwaggerDefinition.class);
    /**
     * Label of the single file filter entry in the open dialog.
     */
    private static final String SWAGGER_IMPORT_FILE_FILTER = "Swagger/OAS";
    private static final String DEFAULT_MEDIA_TYPE_SETTING = "@defaultMediaType";

    /**
     * The media-type field has a fixed preferred and maximum size of 180 by 24 pixels.
     */
    private static final int DEFAULT_MEDIA_TYPE_TEXT_FIELD_WIDTH = 180;
    private static final int DEFAULT_MEDIA_TYPE_TEXT_FIELD_HEIGHT = 24;

    private TextField defaultMediaTypeTextField;
    /**
     * Last OAS version reported by the importer. It stays 0.0 until an import finishes on this
     * instance, and keeps its previous value if a later import throws.
     */
    private double definitionVersion;

    public SwaggerDefinition() {
        this.definitionVersion = 0.0d;
    }


    @Override
    public void addApi(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        addApiToProject(project, definitionUrl);
    }

    @Override
    @Nullable
    public ModelItem addApiToProject(@Nonnull WsdlProject project, @Nonnull String definitionUrl) throws Exception {
        // Existing local paths become file URLs. Other strings, such as http addresses, pass
        // through unchanged.
        File definitionUrlFile = new File(definitionUrl);
        if (definitionUrlFile.exists()) {
            definitionUrl = definitionUrlFile.toURI().toURL().toString();
        }
        // Without an options panel the media type is application/json. With a panel, the field's
        // text is passed as typed, without trimming.
        AbstractSwaggerImporter importer =
                SwaggerUtils.importSwaggerFromUrl(project, definitionUrl, defaultMediaTypeTextField == null ? "application/json" : defaultMediaTypeTextField.getText());
        definitionVersion = importer.getOasVersion();
        // No model item is returned, so addApiToProject on this type always gives null.
        return null;
    }

    @Override
    @Nullable
    protected JPanel buildOptionsPanel(String settingsPrefix, int targetPanelIndex) {

        JPanel optionsPanel = new SBPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]4[]0"));

        optionsPanel.add(BaseTab.buildLightLabel(messages.get("SwaggerDefinition.Option.DefaultMediaType")));

        defaultMediaTypeTextField = BaseTab.buildTextField();

        Dimension size = new Dimension(DEFAULT_MEDIA_TYPE_TEXT_FIELD_WIDTH, DEFAULT_MEDIA_TYPE_TEXT_FIELD_HEIGHT);
        defaultMediaTypeTextField.setPreferredSize(size);
        defaultMediaTypeTextField.setMaximumSize(size);

        optionsPanel.add(defaultMediaTypeTextField);
        // Must follow field creation, because load writes into defaultMediaTypeTextField.
        load(settingsPrefix);
        return optionsPanel;
    }

    @Override
    public boolean createProject(String projectName, String definitionUrl) {
        WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        // Computed before the project is created, so the comparison uses the default name offered
        // beforehand.
        boolean isProjectNameChanged = isProjectNameChanged(projectName);

        WsdlProject project = null;
        try {
            project = workspace.createProject(projectName, null);
            // A null project returns false directly and skips the cleanup below.
            if (project == null) {
                return false;
            }
            //Fill the workspace with the provided information
            addApiToProject(project, definitionUrl);
            // The event carries the version set by the import above and whether the name differs
            // from the default. It also records whether the location is a file path and whether
            // the media type was changed from application/json. With no options panel, that last
            // flag is false.
            Analytics.getAnalyticsManager().trackEvent(new CreateProjectFromOASEvent(definitionVersion, isProjectNameChanged,
                    PathUtils.isFilePath(definitionUrl), defaultMediaTypeTextField != null && !"application/json".equals(defaultMediaTypeTextField.getText())));
            return true;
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
    public DefinitionType getDefinitionType() {
        return DefinitionType.SWAGGER;
    }

    @Override
    public Map<String, StringList> getOpenDialogExtensions() {
        final Map<String, StringList> extensionsMap = new HashMap<>();
        extensionsMap.put(SWAGGER_IMPORT_FILE_FILTER, new StringList(new String[]{"yml", "json", "yaml"}));
        return extensionsMap;
    }

    @Override
    public String getOpenDialogFileType() {
        return messages.get("SwaggerDefinition.OpenDialog.FileType");
    }

    @Override
    public String getOpenDialogTitle() {
        return messages.get("SwaggerDefinition.OpenDialog.Title");
    }

    @Override
    public String getSupportedDefinitions() {
        SilentApiImporterFactory factory = getSilentApiImporterFactory(SilentSwaggerApiImporterFactory.class);
        // Fallback label used when no registered Swagger importer factory is found.
        return factory != null ? factory.getFormatName() : "Swagger 1.x/2.0, OAS 3.0";
    }

    @Override
    public void load(String settingsPrefix) {
        Settings settings = ApplicationEnvironment.getSettings();

        // Defaults to application/json when nothing is stored for this prefix. For example, the
        // prefix "p" reads the key "p@defaultMediaType".
        defaultMediaTypeTextField.setText(settings.getString(settingsPrefix + DEFAULT_MEDIA_TYPE_SETTING, "application/json"));
    }

    @Override
    public void save(String settingsPrefix) {
        Settings settings = ApplicationEnvironment.getSettings();

        // The value is stored trimmed, so " application/xml " is saved as "application/xml".
        settings.setString(settingsPrefix + DEFAULT_MEDIA_TYPE_SETTING, defaultMediaTypeTextField.getText().trim());
    }

    @Override
    protected String getDefaultProjectBaseName() {
        return messages.get("WadlDefinition.DefaultProjectName");
    }
}
