/*
 * Builds the project settings content as four tabs: description, properties, load script and save
 * script. The description area and both script editors write straight to the project model. The
 * area does so on every document change, and the editors go through models whose setScript
 * forwards to the project's after-load or before-save script setter. The properties table's
 * project listener is attached during construction and removed in release, so release must be
 * called once after construction to detach it and free both editors. Run buttons in each editor
 * execute the stored script and show any exception in an error dialog.
 */
package com.eviware.soapui.ready.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.Document;

public class ProjectSettingsPanel extends SBPanel {

    /**
     * The project being edited; every tab reads from it and writes to it through getModelItem.
     */
    private final WsdlProjectPro modelItem;
    private PropertyHolderTable propertiesTable;
    private SBTextArea descriptionArea;
    private GroovyEditorComponent loadScriptGroovyEditor;
    private GroovyEditorComponent saveScriptGroovyEditor;

    public ProjectSettingsPanel(WsdlProjectPro modelItem) {
        this.modelItem = modelItem;
        setLayout(new BorderLayout());
        add(buildOverviewTab(), BorderLayout.CENTER);
    }

    /**
     * Each builder stores its component in a field that release uses later. The preferred size
     * gives the tab pane a starting size of 600 by 300 pixels.
     */
    protected Component buildOverviewTab() {
        SBTabbedPane tabbedPane = new SBTabbedPane();

        tabbedPane.addTab("Description", buildDescriptionPanel());
        tabbedPane.addTab("Properties", buildPropertiesPanel());
        tabbedPane.addTab("Load Script", buildLoadScriptPanel());
        tabbedPane.addTab("Save Script", buildSaveScriptPanel());
        tabbedPane.setPreferredSize(new Dimension(600, 300));
        return tabbedPane;
    }

    WsdlProjectPro getModelItem() {
        return modelItem;
    }

    private JPanel buildDescriptionPanel() {
        JPanel panel = new SBPanel(new BorderLayout());

        descriptionArea = SBTextAreaFactory.createTextAreaWithText(getModelItem().getDescription()).build();

        // Every change copies the whole text into the project description, so there is no separate
        // save step.
        descriptionArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                getModelItem().setDescription(descriptionArea.getText());
            }
        });

        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(new CommonJScrollPane(descriptionArea), BorderLayout.CENTER);
        UISupport.addTitledBorder(panel, "Project Description");

        return panel;
    }

    /**
     * Assumes the panel was fully constructed, since both editors and the properties table are
     * used without null checks. Listener removal uses the same WsdlProject check as registration,
     * so the two stay paired.
     */
    public void release() {
        loadScriptGroovyEditor.release();
        saveScriptGroovyEditor.release();
        if (getModelItem() instanceof WsdlProject) {
            ((WsdlProject) (getModelItem())).removeProjectListener(propertiesTable.getProjectListener());
        }
    }

    protected GroovyEditorComponent buildLoadScriptPanel() {
        loadScriptGroovyEditor = new GroovyEditorComponent(new LoadScriptGroovyEditorModel(),
                "/projects/ui/projects/settings.html#load-script");

        return loadScriptGroovyEditor;
    }

    protected GroovyEditorComponent buildSaveScriptPanel() {
        saveScriptGroovyEditor = new GroovyEditorComponent(new SaveScriptGroovyEditorModel(),
                "/projects/ui/projects/settings.html#save-script");

        return saveScriptGroovyEditor;
    }

    private JComponent buildPropertiesPanel() {
        JPanel panel = new SBPanel(new BorderLayout());

        propertiesTable = new PropertyHolderTable(getModelItem());
        // The table's project listener stays attached until release removes this same listener.
        if (getModelItem() instanceof WsdlProject) {
            ((WsdlProject) (getModelItem())).addProjectListener(propertiesTable.getProjectListener());
        }

        panel.add(propertiesTable, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Editor model bound to the project's after-load script; the name Load is passed to the base
     * model along with the project.
     */
    private class LoadScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        public LoadScriptGroovyEditorModel() {
            super(ProjectSettingsPanel.this.getModelItem(), "Load");

            // Declares the types for the script keywords log and project.
            setKeywordType("log", "org.apache.logging.log4j.Logger");

            setKeywordType("project", "com.eviware.soapui.impl.wsdl.WsdlProject");
        }

        public String getScript() {
            return ProjectSettingsPanel.this.getModelItem().getAfterLoadScript();
        }

        public void setScript(String text) {
            ProjectSettingsPanel.this.getModelItem().setAfterLoadScript(text);
        }

        public Action getRunAction() {
            return new AfterLoadScriptRunAction();
        }

        /**
         * Runs the project's after-load script on demand. Any exception is shown in an error
         * dialog instead of propagating.
         */
        private final class AfterLoadScriptRunAction extends AbstractAction {
            public AfterLoadScriptRunAction() {
                putValue(Action.SMALL_ICON, ImagePath.themed("/start.svg"));
                putValue(Action.SHORT_DESCRIPTION, "Run this script");
            }

            public void actionPerformed(ActionEvent e) {
                try {
                    ProjectSettingsPanel.this.getModelItem().runAfterLoadScript();
                } catch (Exception ex) {
                    UISupport.showErrorMessage(ex);
                }
            }
        }
    }

    /**
     * Same as the load-script model, but bound to the before-save script with the same keyword
     * types.
     */
    private class SaveScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        public SaveScriptGroovyEditorModel() {
            super(ProjectSettingsPanel.this.getModelItem(), "Save");

            setKeywordType("log", "org.apache.logging.log4j.Logger");

            setKeywordType("project", "com.eviware.soapui.impl.wsdl.WsdlProject");
        }

        public String getScript() {
            return ProjectSettingsPanel.this.getModelItem().getBeforeSaveScript();
        }

        public void setScript(String text) {
            ProjectSettingsPanel.this.getModelItem().setBeforeSaveScript(text);
        }

        public Action getRunAction() {
            return new BeforeSaveScriptRunAction();
        }

        /**
         * Runs the before-save script on demand and reports failures the same way as the
         * load-script action.
         */
        private final class BeforeSaveScriptRunAction extends AbstractAction {
            public BeforeSaveScriptRunAction() {
                putValue(Action.SMALL_ICON, ImagePath.themed("/start.svg"));
                putValue(Action.SHORT_DESCRIPTION, "Run this script");
            }

            public void actionPerformed(ActionEvent e) {
                try {
                    ProjectSettingsPanel.this.getModelItem().runBeforeSaveScript();
                } catch (Exception ex) {
                    UISupport.showErrorMessage(ex);
                }
            }
        }
    }
}
