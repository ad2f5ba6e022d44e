// Stand-in for the host platform's first step of the "from definition" wizards: a definition file or URL of a chosen
// type, imported into a new project whose APIs the later steps use.
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.project.definitions.Definition;
import com.welvitro.ready.ui.project.definitions.DefinitionRegistry;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

public class ImportDefinitionPanel extends WizardStepPanel {
    /**
     * The path or URL of the imported definition.
     */
    public static final String DEFINITION_URL_KEY = "DefinitionUrl";

    private JComboBox<Definition> definitionComboBox;
    private JTextField definitionField;

    public ImportDefinitionPanel(ModuleType moduleType) {
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    @Override
    public String getStepName() {
        return "Import Definition";
    }

    @Override
    protected Component build() {
        JPanel panel = new SBPanel(new MigLayout("wrap 2", "0[grow, fill]8[]0", "8[]8[]16[]8[]"));
        panel.add(new JLabel("API definition type:"), "span 2");
        definitionComboBox = new JComboBox<>(new DefinitionRegistry().getDefinitions().toArray(new Definition[0]));
        definitionComboBox.setName("definitionType");
        panel.add(definitionComboBox, "span 2");
        panel.add(new JLabel("Path or URL of the definition:"), "span 2");
        definitionField = new JTextField();
        definitionField.setName("definitionPath");
        definitionField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                setReadyToProceed(!definitionField.getText().isBlank());
            }
        });
        panel.add(definitionField);
        JButton browseButton = new JButton("Browse...");
        browseButton.addActionListener(e -> browse());
        panel.add(browseButton);
        return panel;
    }

    private void browse() {
        Definition definition = (Definition) definitionComboBox.getSelectedItem();
        File file = UISupport.getFileDialogs().openFile(this, definition.getOpenDialogTitle(),
                definition.getOpenDialogExtensions(), definition.getOpenDialogFileType(), definitionField.getText());
        if (file != null) {
            definitionField.setText(file.getAbsolutePath());
        }
    }

    /**
     * Imports the definition into a new project (dropping the one of an earlier pass) and hands its APIs on; an
     * import that fails or gives no API is shown, and the wizard stays on this step.
     */
    @Override
    public boolean proceed() {
        removeCurrentProject();
        Definition definition = (Definition) definitionComboBox.getSelectedItem();
        String definitionUrl = definitionField.getText().trim();
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace()
                .createProject(definition.getDefaultProjectName());
        try {
            definition.addApiToProject(project, definitionUrl);
        } catch (Exception e) {
            ApplicationEnvironment.getWorkspace().removeProject(project);
            UISupport.showErrorMessage("Unable to import the definition: " + e.getMessage());
            return false;
        }
        List<Interface> apis = new ArrayList<>(project.getInterfaceList());
        if (apis.isEmpty()) {
            ApplicationEnvironment.getWorkspace().removeProject(project);
            UISupport.showErrorMessage("The definition holds no API");
            return false;
        }
        getContext().put(WizardDialog.IMPORTED_APIS_KEY, apis);
        getContext().put(DEFINITION_URL_KEY, definitionUrl);
        return true;
    }
}
