/*
 * An import tab whose only input is a single text field holding a definition URL.
 * getDefinitionTextField creates that field on first use and attaches a listener that reports the
 * tab usable whenever the text is not blank. addApi checks that the trimmed text is an HTTP path
 * before importing it with the selected definition. getSelectedApi closes the dialog and returns
 * the same trimmed text to the Select dialog.
 */
package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.project.BaseTab;
import com.welvitro.ready.ui.project.TabbedComponentMessage;
import com.welvitro.ready.ui.project.TabbedComponentType;
import com.welvitro.ready.ui.project.definitions.Definition;
import com.welvitro.soapui.ui.components.textfield.TextField;

import javax.swing.JComponent;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;

/**
 * Import tab that takes the URL of a definition.
 */
public class URLTab extends BaseImportAPITab {
    private static final String SPECIFY_URL_ERROR = "Please specify the URL of the definition";
    private TextField definitionTextField;

    public URLTab(WsdlProject project, Class dialogModelClass, int tabIndex) {
        super(project, dialogModelClass, tabIndex);
    }

    @Override
    protected JComponent getDefinitionTextField() {
        // The field is created lazily. updateDefinitionTextField, addApi and getSelectedApi read
        // definitionTextField directly and rely on this having run first, which setDefinition
        // makes sure of by calling it.
        if (definitionTextField == null) {
            definitionTextField = BaseTab.buildTextField();
            definitionTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                public void update(Document document) {
                    // This fires on every edit and uses the listener installed by bind, so bind
                    // must come before any typing. Text of only spaces, such as two blanks, counts
                    // as unusable and leaves only Cancel enabled.
                    tabbedComponentListener.onComponentChanged(new TabbedComponentMessage(
                            StringUtils.isNotBlank(definitionTextField.getText()), TabbedComponentType.URL));
                }
            });
        }
        return definitionTextField;
    }

    @Override
    protected void updateDefinitionTextField(Definition definition) {
        definitionTextField.withHint(SUPPORTED_DEFINITIONS_HINT + definition.getSupportedDefinitions());
    }

    @Override
    public void addApi() {
        String url = definitionTextField.getText().trim();
        // Non-blank text that is not an HTTP path still enables the button, so it is caught here
        // with an error message. The window stays open in that case, and also when the import
        // returns false.
        if (!PathUtils.isHttpPath(url)) {
            UISupport.showErrorMessage(SPECIFY_URL_ERROR);
        } else if (addApi(getSelectedDefinition(), url)) {
            closeParentWindow();
        }
    }

    @Override
    public String getSelectedApi() {
        // The window is disposed before the field is read; the field object itself stays, so its
        // text is still returned.
        closeParentWindow();
        return definitionTextField.getText().trim();
    }

    public void setDefinition(String definition) {
        getDefinitionTextField();
        definitionTextField.setText(definition);
    }

    @Override
    public String getType() {
        return "url";
    }

    @Override
    public String getTitle() {
        return "URL";
    }

    @Override
    public String getHelpUrl() {
        return null;
    }

    @Override
    public String getHelpLink() {
        return null;
    }
}
