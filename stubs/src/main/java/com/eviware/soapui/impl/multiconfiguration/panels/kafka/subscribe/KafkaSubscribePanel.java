// Stand-in for the host platform's body of an API Connection step's Kafka subscribe view: the messages the step has
// received (kept in step with the step while it listens) and the selected one in full; an assertion selected in the
// Assertions tab shows only the messages that failed it, until the header's Clear.
package com.eviware.soapui.impl.multiconfiguration.panels.kafka.subscribe;

import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscriberStep;
import com.eviware.soapui.impl.multiconfiguration.panels.content.header.ContentHeaderAssertablePanel;
import com.eviware.soapui.impl.multiconfiguration.panels.top.EndpointModelProvider;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.assertions.AssertionFilterHandler;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class KafkaSubscribePanel extends SBPanel implements Releasable {
    private final KafkaSubscriberStep testStep;
    private final DefaultListModel<String> messagesModel = new DefaultListModel<>();
    private final JList<String> messagesList = new JList<>(messagesModel);
    private final RSyntaxTextArea messageArea = SyntaxEditorUtil.createDefaultJsonSyntaxTextArea(true);
    private final ContentHeaderAssertablePanel headerPanel = new ContentHeaderAssertablePanel(false);
    private EndpointModelProvider endpointModelProvider;
    private AssertionsPanel assertionFilterStateListener;
    private volatile TestAssertion filter;

    public KafkaSubscribePanel(KafkaSubscriberStep testStep) {
        super(new BorderLayout());
        this.testStep = testStep;
        Vector<String> types = new Vector<>(List.of(MessageType.JSON.getDisplayValue()));
        headerPanel.initialize(types, types);
        headerPanel.setTitle("Received messages");
        headerPanel.setPropertyChangeListener(event -> {
            if (ContentHeaderAssertablePanel.CLEAR_ASSERTION_FILTER_PROPERTY_NAME.equals(event.getPropertyName())
                    && assertionFilterStateListener != null) {
                assertionFilterStateListener.getAssertionList().clearSelection();
            }
        });
        messagesList.addListSelectionListener(e -> messageArea.setText(messagesList.getSelectedValue()));
        add(headerPanel, BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(messagesList), new JScrollPane(messageArea)),
                BorderLayout.CENTER);
    }

    /**
     * The header panel whose endpoint the messages come from.
     */
    public void setEndpointModelListener(EndpointModelProvider endpointModelProvider) {
        this.endpointModelProvider = endpointModelProvider;
    }

    public EndpointModelProvider getEndpointModelProvider() {
        return endpointModelProvider;
    }

    /**
     * Null shows all messages again.
     */
    public AssertionFilterHandler getFilterHandler() {
        return assertion -> {
            filter = assertion;
            headerPanel.setProperty(ContentHeaderAssertablePanel.ASSERTION_LABEL_TEXT_PROPERTY_NAME,
                    assertion == null ? "" : "Failed [" + assertion.getName() + "]");
            headerPanel.setProperty(ContentHeaderAssertablePanel.ASSERTION_PANEL_VISIBLE_PROPERTY_NAME, assertion != null);
            synchronizeMessages();
        };
    }

    public void setAssertionFilterStateListener(AssertionsPanel assertionsPanel) {
        this.assertionFilterStateListener = assertionsPanel;
    }

    /**
     * Shows the messages the step holds now; may be called from any thread.
     */
    public void synchronizeMessages() {
        TestAssertion assertion = filter;
        List<String> messages = assertion == null ? testStep.getCurrentMessages() : testStep.getMessagesFailing(assertion);
        SwingUtilities.invokeLater(() -> {
            if (!messages.equals(Collections.list(messagesModel.elements()))) {
                messagesModel.clear();
                messagesModel.addAll(messages);
                if (!messages.isEmpty()) {
                    messagesList.setSelectedIndex(0);
                }
            }
        });
    }

    @Override
    public void release() {
        endpointModelProvider = null;
        assertionFilterStateListener = null;
    }
}
