/*
 * A wizard step that takes a WSDL or WADL location, typed into a field or picked with a file
 * dialog, and imports it into a new project in the current workspace when the wizard proceeds. The
 * location's ending selects the import path. A WSDL import fills an array of interfaces, and a
 * WADL import fills one REST service. On success proceed stores the definition type and both
 * results in the wizard context. Any failure removes the new project and makes proceed return
 * false.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.WsdlInterfaceFactory;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class UploadFilePanel extends WizardStepPanel {
    /**
     * Records which import ran, so later steps know whether to read "Interfaces" or "RestService"
     * from the context.
     */
    public enum Definition {WSDL, WADL}

    private static final MessageSupport messages = MessageSupport.getMessages(UploadFilePanel.class);
    private static final String WSDL_EXTENSION = "wsdl";
    private static final String WADL_EXTENSION = "wadl";

    private JTextField filePath;
    /**
     * Set at the start of each proceed, before any import, because both import methods create
     * their project in this workspace and remove it from there on failure.
     */
    private WorkspaceImpl workspace;
    /**
     * Assigned only by importWsdl and never cleared, so it stays null until a WSDL import
     * succeeds.
     */
    private WsdlInterface[] results;
    private RestService restService;
    private Definition definitionType;

    public UploadFilePanel() {
        super();
        setLayout(new MigLayout());
        doBuild();
    }

    public JPanel getPanel() {
        return this;
    }

    @Override
    public String getStepName() {
        return messages.get("UploadFilePanel.StepName");
    }

    /**
     * The context is written only after the import has finished without an exception. Any
     * exception, including one raised only to signal a blank path or an unsupported format, turns
     * into a false result.
     */
    @Override
    public boolean proceed() {
        try {
            workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
            createProjectByDefinitionType();
            getContext().put("DefinitionType", definitionType);
            getContext().put("Interfaces", results);
            getContext().put("RestService", restService);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    protected Component build() {

        // The first column grows to take spare width and holds the text field; the browse button
        // sits in the next column, and columns are separated by 10 px gaps.
        JPanel panel = new SBPanel(new MigLayout("", "10[grow,fill]10[]10[]10", ""));

        SBLabel description = SBLabelFactory.createDefaultLabelNoUppercase(messages.get("UploadFilePanel.Description")).build();
        JButton browse = SBButtonBuilder.createSecondaryButton().setText(messages.get("UploadFilePanel.BrowseButton")).setAction(new SelectFileAction()).build();

        filePath = new JTextField("");
        // Sixty columns sets the field's preferred width, so long paths stay readable before the
        // layout grows it.
        filePath.setColumns(60);
        filePath.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Readiness follows whether the field holds any non-whitespace text, read after
                // the typed key has changed it.
                SwingUtilities.invokeLater(() -> setReadyToProceed(!StringUtils.isBlank(filePath.getText())));
            }
        });
        // The description fills the first row alone; the path field and the browse button share
        // the second row.
        panel.add(description, "wrap");
        panel.add(filePath, "");
        panel.add(browse, "wrap");

        return panel;
    }

    private void createProjectByDefinitionType() throws Exception {
        String url = filePath.getText();
        if (StringUtils.isBlank(url)) {
            UISupport.showErrorMessage(messages.get("UploadFilePanel.EmptyDefinitionError"));
            throw new Exception(messages.get("UploadFilePanel.EmptyDefinitionError"));
        }
        url = url.trim();
        if (url.toLowerCase().endsWith(WSDL_EXTENSION)) {
            createProjectByImportingWSDL();
            // The type is set only after the import has returned normally, so a failed import
            // never changes it.
            definitionType = Definition.WSDL;
        } else if (url.toLowerCase().endsWith(WADL_EXTENSION)) {
            if (!createProjectByImportingWADL()) {
                // The WADL path reports failure as a boolean, so it is turned into an exception
                // carrying the path, and proceed then returns false.
                throw new Exception(url);
            }
            definitionType = Definition.WADL;
        } else {
            UISupport.showErrorMessage(messages.get("UploadFilePanel.UnsupportedFormatError"));
            throw new Exception(messages.get("UploadFilePanel.UnsupportedFormatError"));
        }
    }


    /**
     * Creates an unnamed project through the "wsdl" project factory. If the text names an existing
     * local file, it becomes a file URL, for example "/tmp/a.wsdl" becomes "file:/tmp/a.wsdl"; any
     * other text is passed on as a URL. Every failure removes the project and rethrows wrapped. A
     * dialog is shown for invalid definitions and general errors, but not on cancel.
     */
    private void createProjectByImportingWSDL() throws Exception {
        WsdlProject project = null;
        try {
            project = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl")
                    .createNew((String) null, (Workspace) workspace);
            if (project != null) {
                String url = filePath.getText().trim();
                if (!url.isEmpty()) {
                    if (new File(url).exists()) {
                        url = new File(url).toURI().toURL().toString();
                    }

                    importWsdl(project, url);
                }
            }
        } catch (InvalidDefinitionException ex) {
            UISupport.showInvalidDefinitionExceptionMessage(ex);
            if (project != null) {
                workspace.removeProject(project);
            }
            throw new Exception(ex);
        } catch (CancelException ex) {
            if (project != null) {
                workspace.removeProject(project);
            }
            throw new Exception(ex);
        } catch (Exception ex) {
            UISupport.showErrorMessage(ex);
            if (project != null) {
                workspace.removeProject(project);
            }
            throw new Exception(ex);
        }

    }

    /**
     * The imported interfaces go into results, which proceed then places in the context.
     */
    private void importWsdl(WsdlProject project, String url) throws SoapUIException {
        results = WsdlInterfaceFactory.importWsdl(project, url, true);
    }

    /**
     * Uses the same project factory and local-file conversion as the WSDL path. Any Throwable from
     * importWadl removes the project and returns false with no further dialog here. Failures
     * earlier in this method show an error dialog instead.
     */
    private boolean createProjectByImportingWADL() {
        WsdlProject project = null;
        try {
            project = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl")
                    .createNew((String) null, (Workspace) workspace);
            if (project != null) {
                String url = filePath.getText().trim();
                if (new File(url).exists()) {
                    url = new File(url).toURI().toURL().toString();
                }
                try {
                    restService = importWadl(project, url);
                } catch (Throwable e) {
                    workspace.removeProject(project);
                    return false;
                }
            }
            // True only when a project was created and the import returned; a null project from
            // the factory falls through to false.
            if (project != null) {
                return true;
            }
        } catch (Exception ex) {
            UISupport.showErrorMessage(ex);
            if (project != null) {
                workspace.removeProject(project);
            }
        }
        return false;
    }

    private RestService importWadl(WsdlProject project, String url) throws Exception {
        // Adds a REST interface whose name is built by ModelItemNamer from "Service" and the
        // project's current interfaces.
        RestService restService = (RestService) project.addNewInterface(ModelItemNamer.createName("Service",
                project.getInterfaceList()), "rest");
        try {
            new WadlImporter(restService).importDefinition(url);
        } catch (ReadyApiXmlException | CancelException ex) {
            project.removeInterface((AbstractInterface) restService);
            throw ex;
        } catch (Exception e) {
            project.removeInterface((AbstractInterface) restService);
            UISupport.showErrorMessage(e);
            throw e;
        }
        return restService;
    }

    @SuppressWarnings("serial")
    public class SelectFileAction extends AbstractAction {
        private String selectedDirectory = "";

        public SelectFileAction() {
            super(messages.get("UploadFilePanel.BrowseButton"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            File file = UISupport.getFileDialogs().openFile(this,
                    messages.get("UploadFilePanel.SelectFileBox.Title"), null, "", null);

            if (file != null) {
                // Holds the chosen file's absolute path, which is copied straight into the field.
                selectedDirectory = file.getAbsolutePath();
                filePath.setText(selectedDirectory);
                setReadyToProceed(true);
            }
        }
    }

    /**
     * Both getters return the last successful import's result, or null if none has happened.
     */
    public WsdlInterface[] getInterfaces() {
        return results;
    }

    public RestService getRestService() {
        return restService;
    }
}
