// Stand-in for the host platform's endpoint choice of an API Connection step: the endpoints of its operation's API
// and its own; the step's endpoint is the selection, and text typed into the combo's editor becomes its endpoint.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class EndpointsComboBoxModelPro extends DefaultComboBoxModel<String> {
    private final ProMultiConfigurationTestStep testStep;
    private boolean refreshing;

    public EndpointsComboBoxModelPro(ProMultiConfigurationTestStep testStep) {
        this.testStep = testStep;
        refresh();
    }

    /**
     * Lists the endpoints again, e.g. after the active environment changed.
     */
    public void refresh() {
        refreshing = true;
        try {
            Set<String> endpoints = new LinkedHashSet<>();
            if (testStep.getOperation() != null) {
                endpoints.addAll(java.util.List.of(testStep.getOperation().getInterface().getEndpoints()));
            }
            String endpoint = testStep.getEndpoint();
            if (endpoint != null && !endpoint.isEmpty()) {
                endpoints.add(endpoint);
            }
            removeAllElements();
            addAll(endpoints);
            setSelectedItem(endpoint);
        } finally {
            refreshing = false;
        }
    }

    /**
     * Text edited in the document becomes the step's endpoint.
     */
    public void listenToChangesIn(Document document) {
        document.addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changed(document);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed(document);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changed(document);
            }
        });
    }

    private void changed(Document document) {
        if (refreshing) {
            return;
        }
        try {
            String text = document.getText(0, document.getLength());
            if (!text.equals(testStep.getEndpoint())) {
                // The document may not be changed while it tells its listeners.
                SwingUtilities.invokeLater(() -> testStep.setEndpoint(text));
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
