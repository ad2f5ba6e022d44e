/*
 * Import tab for a definition file on the local disk. Its source field is a file-hint field whose
 * hint lists the supported formats. Each edit tells the tabbed-component listener whether a real
 * path has been entered. When the protocol changes, the file chooser's title, file type, hint and
 * extensions are updated. addApi records an analytics event, checks the path, imports through the
 * base class and closes the window on success; getSelectedApi only checks and returns the path.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SilentApiImporterFacade;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.adding.AddDefinitionEvent;
import com.welvitro.ready.ui.project.TabbedComponentMessage;
import com.welvitro.ready.ui.project.TabbedComponentType;
import com.welvitro.ready.ui.project.definitions.Definition;
import com.welvitro.soapui.ui.components.filechooser.FileHintTextField;

import javax.swing.JComponent;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;

public class MyComputerTab extends BaseImportAPITab {

    private static final String TAB_TITLE = "My Computer";
    private static final String TAB_TYPE = "myComputer";
    private static final String HELP_URL = "https://support.vendor.example/readyapi/docs/apis/add.html#definition";
    private static final String HELP_LINK = "Learn about using definitions";
    private static final String SPECIFY_FILE_PATH_ERROR = "Please specify the file path of the definition";

    /**
     * Created on first use in getDefinitionTextField; the other methods dereference it, so that
     * method must have run first, as it does while the definition panel is built.
     */
    private FileHintTextField definitionTextField = null;


    public MyComputerTab(WsdlProject project, Class dialogModelClass, int tabIndex) {
        super(project, dialogModelClass, tabIndex);
    }

    protected JComponent getDefinitionTextField() {
        if (definitionTextField == null) {
            // The hint reads "Supported Definitions: " followed by the format names joined with ",
            // ".
            definitionTextField = buildFileHintField(SUPPORTED_DEFINITIONS_HINT + String.join(", ", SilentApiImporterFacade.getSupportedFormatNames()), null);
        }
        definitionTextField.getTextField().getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                String text = definitionTextField.getTextField().getText();
                // Text counts as entered only when it is non-empty and does not start with the
                // hint prefix: "" or the hint itself gives false, while "/tmp/api.yaml" gives
                // true.
                tabbedComponentListener.onComponentChanged(new TabbedComponentMessage(
                        text.length() != 0 && !text.startsWith(SUPPORTED_DEFINITIONS_HINT), TabbedComponentType.MY_COMPUTER));
            }
        });

        return definitionTextField;
    }

    protected void updateDefinitionTextField(Definition definition) {
        definitionTextField.setTitle(definition.getOpenDialogTitle());
        definitionTextField.setFileType(definition.getOpenDialogFileType());
        definitionTextField.setHintText(SUPPORTED_DEFINITIONS_HINT + " " + definition.getSupportedDefinitions());
        definitionTextField.setExtensions(definition.getOpenDialogExtensions());
    }

    @Override
    public void addApi() {
        Definition selectedDefinition = getSelectedDefinition();
        // Tracked before the path is checked, so attempts that fail validation are counted too.
        Analytics.getAnalyticsManager().trackEvent(new AddDefinitionEvent(selectedDefinition.getDefinitionType().toAnalyticsType()));
        String definitionPath = definitionTextField.getText();
        // Shows an error for a value that is not a file path or is blank; otherwise the trimmed
        // path is imported and the window closes only when the base addApi returns true, which
        // includes a user cancel.
        if (!PathUtils.isFilePath(definitionPath) || StringUtils.isBlank(definitionPath)) {
            UISupport.showErrorMessage(SPECIFY_FILE_PATH_ERROR);
        } else {
            if (addApi(selectedDefinition, definitionPath.trim())) {
                closeParentWindow();
            }
        }
    }

    @Override
    public String getSelectedApi() {
        String definitionPath = definitionTextField.getText();
        // Returns the untrimmed text and closes the parent window; after an error it returns null
        // and the window stays open.
        if (!PathUtils.isFilePath(definitionPath)) {
            UISupport.showErrorMessage(SPECIFY_FILE_PATH_ERROR);
            return null;
        }
        closeParentWindow();
        return definitionPath;
    }

    public void setDefinition(String defnition) {
        // A null definition leaves the current text unchanged.
        if (defnition != null) {
            definitionTextField.getTextField().setText(defnition);
        }
    }

    @Override
    public String getType() {
        return TAB_TYPE;
    }

    public String getTitle() {
        return TAB_TITLE;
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
