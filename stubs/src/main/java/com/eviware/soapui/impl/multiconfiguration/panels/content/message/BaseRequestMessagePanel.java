// Stand-in for the host platform's base of an API Connection step's outgoing message panel: the metadata part above
// the data part, built by the subclass's steps; edits of the message reach the step.
package com.eviware.soapui.impl.multiconfiguration.panels.content.message;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public abstract class BaseRequestMessagePanel extends SBPanel implements Releasable {
    protected JPanel dataPanel;

    protected BaseRequestMessagePanel() {
        super(new BorderLayout());
    }

    /**
     * Creates the message area first, then the metadata and data parts around it, then the area's actions.
     */
    protected void buildUI() {
        initializeMessageAreaControl();
        add(buildMetadataPanel(), BorderLayout.NORTH);
        dataPanel = buildDataPanel();
        add(dataPanel, BorderLayout.CENTER);
        initializeActions();
    }

    protected abstract void initializeMessageAreaControl();

    protected JPanel buildMetadataPanel() {
        JPanel panel = new SBPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }

    protected JPanel buildDataPanel() {
        JPanel panel = new SBPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }

    protected void initializeActions() {
    }

    protected CommonJScrollPane createScrollableContent(JComponent content) {
        return new CommonJScrollPane(content, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * Lays the area out again after its minimum height changed.
     */
    protected void updateMinimumHeight(RSyntaxTextArea area) {
        area.revalidate();
    }

    @Override
    public void release() {
    }

    /**
     * Writes each edit of the message into the step it is pointed at; none while it points at no step.
     */
    protected class MetadataDocumentListener extends DocumentListenerAdapter {
        public MetadataDocumentListener() {
        }

        private ProMultiConfigurationTestStep testStep;

        public void setMultiConfigurationTestStep(ProMultiConfigurationTestStep testStep) {
            this.testStep = testStep;
        }

        @Override
        public void update(Document document) {
            if (testStep == null) {
                return;
            }
            try {
                testStep.setMessageContent(document.getText(0, document.getLength()));
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
