/*
 * Shows a report template's XML in a scrollable editor and keeps the template's data in step with
 * edits. The editor reads and writes text through TemplateEditorModel, which stores it in
 * xmlTemplate and fires "xmlTemplate" on a private PropertyChangeSupport; a listener installed in
 * the constructor copies each change into the bound report. Text comes from the template's data or
 * from a template file, pretty-printed when read from the file. Methods that empty or replace the
 * text without a template unbind the report first, so that text is not written into it.
 */
package com.eviware.soapui.impl.wsdl.panels.reports;

import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.support.components.SimpleXmlEditor;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.AbstractEditorModel;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.util.RoundedCornerBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Objects;

import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlException;

public class ReportEditor extends SBPanel {
    private static final Color BORDER_COLOR = UIManager.getColor("roundedBorder.default.border.color");
    private TemplateEditorModel editorModel = new TemplateEditorModel();
    private Logger log = LogManager.getLogger(ReportEditor.class);
    private SimpleXmlEditor editor;
    /**
     * Current editor text; getEditorText returns it and setEditorText replaces it.
     */
    private String xmlTemplate = null;
    /**
     * Holds every listener added through this class, see addPropertyChangeListener.
     */
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * Template that receives the editor's text changes; while null, edits are not copied anywhere.
     */
    private ReportTemplate report;

    public ReportEditor() {
        super(new BorderLayout());
        init();
        // Copies each new text into the bound report; PropertyChangeSupport skips the event when
        // the old and new text are equal and non-null.
        pcs.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("xmlTemplate".equals(evt.getPropertyName()) && ReportEditor.this.report != null) {
                    ReportEditor.this.report.setData(ReportEditor.this.xmlTemplate);
                }

            }
        });
    }

    /**
     * Routes listeners to pcs, so they hear the "xmlTemplate" events fired on it.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // called by the superclass constructor before pcs is initialized
        if (Objects.isNull(pcs)) {
            pcs = new PropertyChangeSupport(this);
        }
        pcs.addPropertyChangeListener(listener);
    }

    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    private void init() {
        this.editor = new SimpleXmlEditor(editorModel);

        RoundedCornerBorder tableRoundedBorder = new RoundedCornerBorder(BORDER_COLOR, 16);
        tableRoundedBorder.setBorderInsets(3, 2, 4, 2);
        this.editor.setBorder(tableRoundedBorder);

        SBPanel upperRightScrollbarCornerPanel = new SBPanel();
        this.editor.setCorner(JScrollPane.UPPER_RIGHT_CORNER, upperRightScrollbarCornerPanel);
        // Re-installs the corner panel on every viewport change so the area above the vertical
        // scrollbar stays filled.
        this.editor.getViewport().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                ReportEditor.this.editor.setCorner(JScrollPane.UPPER_RIGHT_CORNER, upperRightScrollbarCornerPanel);
            }
        });

        this.add(this.editor, BorderLayout.CENTER);
    }

    class TemplateEditorModel extends AbstractEditorModel {
        private File templateFile = null;

        /**
         * @return the templateFile
         */
        public File getTemplateFile() {
            return templateFile;
        }

        /**
         * @param templateFile the templateFile to set
         */
        public void setTemplateFile(File templateFile) {
            File oldFile = this.templateFile;
            this.templateFile = templateFile;
            ReportEditor.this.firePropertyChange("templateFile", oldFile, this.templateFile);
        }

        @Override
        public String getEditorText() {
            // When a template file is set and exists, the text is re-read and pretty-printed from
            // it on every call; unparsable XML is logged and the previous text is returned.
            if (templateFile != null) {
                if (templateFile.exists()) {
                    try {
                        ReportEditor.this.xmlTemplate = XmlUtils.prettyPrintXml(XmlUtils.createXmlObject(templateFile));
                    } catch (XmlException e) {
                        ReportEditor.this.log.error(e.getMessage(), e);
                    }
                }
            }
            return ReportEditor.this.xmlTemplate;
        }

        public Settings getSettings() {
            return null;
        }

        @Override
        public void setEditorText(String text) {
            String oldValue = ReportEditor.this.xmlTemplate;
            ReportEditor.this.xmlTemplate = text;
            ReportEditor.this.pcs.firePropertyChange("xmlTemplate", oldValue, ReportEditor.this.xmlTemplate);
        }

    }

    /**
     * Binds the report and loads it: stored data wins and sets editability, read-only for global
     * scope; otherwise a non-empty path selects the template file; otherwise the file is cleared
     * and the text becomes the null data. A null report only unbinds and leaves the text as it
     * was.
     */
    public void setTemplate(ReportTemplate report) {
        this.report = report;
        if (report != null) {
            if (report.getData() != null) {
                this.setText(this.report);
                if (ScopeTypeConfig.GLOBAL.equals(report.getScope())) {
                    this.editor.setEditable(false);
                } else {
                    this.editor.setEditable(true);
                }
            } else if (report.getPath() != null && report.getPath().length() != 0) {
                editorModel.setTemplateFile(new File(report.getPath()));
                this.editor.refreshEditor();
            } else {
                editorModel.setTemplateFile(null);
                editorModel.setEditorText(report.getData());
            }
        }
    }

    /**
     * The result may be re-read from the template file, see getEditorText.
     */
    public String getText() {
        return this.editorModel.getEditorText();
    }

    public void setText(ReportTemplate report) {
        // The report is bound before the text is set, so the listener writes the report's own data
        // back to it; clearing the file makes getEditorText return that data.
        this.report = report;
        this.editorModel.setTemplateFile(null);
        if (this.report != null) {
            this.editorModel.setEditorText(this.report.getData());
        } else {
            this.editorModel.setEditorText("");
        }
        this.editor.refreshEditor();
    }

    public void setEditable(boolean editable) {
        this.editor.setEditable(editable);
    }

    public void clear() {
        // Unbinds first so the empty text is not written into the last shown template.
        this.report = null;
        this.editorModel.setTemplateFile(null);
        this.editorModel.setEditorText("");
        this.editor.refreshEditor();
    }

    public void setText(String value) {
        // Unbinds first so that the given text is not written into any template.
        this.report = null;
        this.editorModel.setTemplateFile(null);
        this.editorModel.setEditorText(value);
        this.editor.refreshEditor();
    }
}
