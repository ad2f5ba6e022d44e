// Stand-in for the host platform's editor of a SOAP VirtResponse step: the operation it answers, its path and port,
// the query and match that pick its request, the last request received beside the response envelope, and the
// assertions on the request.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.panels.assertions.RequestAssertionsPanel;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WsdlMockResponseStepDesktopPanel extends ModelItemHeaderDesktopPanel<WsdlMockResponseTestStep> {
    private final DefaultXmlDocument requestDocument = new DefaultXmlDocument();
    private DefaultXmlDocument responseDocument;
    private JTextField queryField;
    private JTextField matchField;
    private JInspectorPanel inspectorPanel;
    private AssertionsPanel assertionsPanel;
    private JComponentInspector<?> assertionInspector;

    public WsdlMockResponseStepDesktopPanel(WsdlMockResponseTestStep mockResponseStep) {
        super(mockResponseStep);
        buildDesktopPanelUI();
    }

    /**
     * The operation (of the project's SOAP interfaces), the path and the port the step listens on.
     */
    @Override
    protected Component buildToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        JComboBox<WsdlOperation> operationCombo = new JComboBox<>(getModelItem().getProject().getInterfaceList().stream()
                .filter(WsdlInterface.class::isInstance)
                .flatMap(iface -> ((WsdlInterface) iface).getOperationList().stream())
                .toArray(WsdlOperation[]::new));
        operationCombo.setSelectedItem(getModelItem().getOperation());
        operationCombo.addActionListener(e -> getModelItem().setOperation((WsdlOperation) operationCombo.getSelectedItem()));
        toolbar.addLabeledFixed("Operation", operationCombo);
        toolbar.addUnrelatedGap();
        toolbar.addLabeledFixed("Path", boundField(getModelItem().getPath(), getModelItem()::setPath));
        toolbar.addUnrelatedGap();
        toolbar.addLabeledFixed("Port", boundField(String.valueOf(getModelItem().getPort()), text -> {
            if (text.trim().matches("\\d{1,5}")) {
                getModelItem().setPort(Integer.parseInt(text.trim()));
            }
        }));
        return toolbar;
    }

    /**
     * The query XPath and the value it must select in a request for the step to answer it.
     */
    protected JXToolBar buildQueryMatchToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        queryField = boundField(getModelItem().getQuery(), getModelItem()::setQuery);
        matchField = boundField(getModelItem().getMatch(), getModelItem()::setMatch);
        toolbar.addLabeledFixed("Query", queryField);
        toolbar.addUnrelatedGap();
        toolbar.addLabeledFixed("Match", matchField);
        return toolbar;
    }

    private static JTextField boundField(String value, Consumer<String> setter) {
        JTextField field = new JTextField(value, 20);
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                setter.accept(field.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                setter.accept(field.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                setter.accept(field.getText());
            }
        });
        return field;
    }

    @Override
    protected Component buildViewContainer() {
        JPanel panel = new SBPanel(new BorderLayout());
        panel.add(buildQueryMatchToolbar(), BorderLayout.NORTH);

        requestDocument.setDocumentContent(new DocumentContent(null, getModelItem().getAssertableContent()));
        ModelItemXmlEditor<WsdlMockResponseTestStep, DefaultXmlDocument> requestEditor =
                new ModelItemXmlEditor<>(requestDocument, getModelItem());
        requestEditor.setEditorHeader("Last Request");
        EditorViewFactoryRegistry.getInstance().addResponseViews(requestEditor, getModelItem());
        if (requestEditor.getViews().isEmpty()) {
            XmlSourceEditorView<DefaultXmlDocument> requestView = new XmlSourceEditorView<>(requestEditor);
            requestView.setEditable(false);
            requestEditor.addEditorView(requestView);
        }

        responseDocument = new DefaultXmlDocument(getModelItem().getResponseContent()) {
            @Override
            public void setDocumentContent(DocumentContent content) {
                super.setDocumentContent(content);
                getModelItem().setResponseContent(content.getContentAsString());
            }
        };
        ModelItemXmlEditor<WsdlMockResponseTestStep, DefaultXmlDocument> responseEditor =
                new ModelItemXmlEditor<>(responseDocument, getModelItem());
        responseEditor.setEditorHeader("Response");
        responseEditor.addEditorView(new XmlSourceEditorView<>(responseEditor));

        JSplitPane split = UISupport.createHorizontalSplit(requestEditor, responseEditor);
        split.setResizeWeight(0.5);
        inspectorPanel = JInspectorPanelFactory.build(split);
        assertionsPanel = new RequestAssertionsPanel(getModelItem());
        assertionInspector = new JComponentInspector<>(assertionsPanel,
                "Assertions (" + getModelItem().getAssertionList().size() + ")", "Assertions of the request", true);
        inspectorPanel.addInspector(assertionInspector);
        panel.add(inspectorPanel.getComponent(), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Shows a request as it comes, a response, query or match set elsewhere (a chosen operation's response), the
     * assertions' count and their new status.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        SwingUtilities.invokeLater(() -> {
            String name = evt.getPropertyName();
            if (WsdlMockResponseTestStep.REQUEST_PROPERTY.equals(name)) {
                requestDocument.setDocumentContent(new DocumentContent(null, (String) evt.getNewValue()));
            } else if ("response".equals(name)) {
                responseDocument.setDocumentContent(new DocumentContent(null, getModelItem().getResponseContent()));
            } else if ("query".equals(name)) {
                showText(queryField, getModelItem().getQuery());
            } else if ("match".equals(name)) {
                showText(matchField, getModelItem().getMatch());
            } else if (WsdlMockResponseTestStep.ASSERTIONS_PROPERTY.equals(name)) {
                assertionInspector.setTitle("Assertions (" + getModelItem().getAssertionList().size() + ")");
            } else if (WsdlMockResponseTestStep.STATUS_PROPERTY.equals(name)) {
                assertionsPanel.refresh();
                updateStatusIcon(getModelItem().getAssertionStatus(), assertionInspector, inspectorPanel);
            }
        });
    }

    private static void showText(JTextField field, String text) {
        if (field != null && !field.getText().equals(text)) {
            field.setText(text);
        }
    }

    @Override
    protected boolean release() {
        if (assertionsPanel != null) {
            assertionsPanel.release();
        }
        if (inspectorPanel != null) {
            inspectorPanel.release();
        }
        return super.release();
    }
}
