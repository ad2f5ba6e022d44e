/*
 * Builds the Swing editor for a REST mock response test step. A split pane shows the incoming
 * request above or beside the response: method, endpoint and raw request on one side, and status
 * code, media type, body editor, raw response and headers on the other. The split pane sits inside
 * an inspector panel that also has an Assertions tab. The combo boxes and the body editor write
 * their changes straight back to the model item, while the two raw views listen for the model's
 * "request" and "send_response" property changes and redraw their text. The panel is also a run
 * listener, so it can lock the response body while a run is in progress; release removes every
 * listener it added.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.CompleteHttpStatus;
import com.eviware.soapui.impl.HttpStatusCodeComboBoxModel;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockResult;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RunListener;
import com.eviware.soapui.model.testsuite.TestRunContext;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.MediaTypeComboBoxCreator;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersInspector;
import com.eviware.soapui.support.editor.inspectors.httpheaders.HttpHeadersProInspector;
import com.eviware.soapui.support.editor.views.xml.raw.RawXmlEditor;
import com.eviware.soapui.support.editor.views.xml.raw.RawXmlEditorFactory;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.http.impl.EnglishReasonPhraseCatalog;

/**
 * The run listener callbacks and release dereference requestRepresentation and
 * responseRestMessageXmlEditor, so both must already exist, which buildDesktopPanelUI in the
 * constructor ensures.
 */
public class RestMockResponseTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<RestMockResponseTestStep> implements RunListener {

    private static final String REQUEST_METHOD_CAPTION = "Method:";
    private static final String REQUEST_METHOD_DESCRIPTION = "Set the desired HTTP method";
    private static final String REQUEST_ENDPOINT_CAPTION = "Endpoint:";
    private static final String RESPONSE_STATUS_CODE_CAPTION = "HTTP Status Code:";
    private static final String RESPONSE_STATUS_CODE_DESCRIPTION = "Set the desired HTTP status code";

    private static final String RESPONSE_MEDIA_TYPE_CAPTION = "Content | Media type:";

    private static final String VIEW_RAW_REQUEST_DESCRIPTION = "Show raw request content";
    private static final String VIEW_EDITOR_CAPTION = "Editor";
    private static final String VIEW_RAW_RESPONSE_DESCRIPTION = "Show raw response content";
    private static final String VIEW_RAW_CAPTION = "Raw";
    private static final String VIEW_HEADERS_EMPTY_BODY_MESSAGE = "No responses were sent";

    /**
     * Fixed caption widths keep the labels aligned within each half: 70 px for the request rows
     * and 120 px for the response rows.
     */
    private static final int REQUEST_CAPTION_PROPERTY_WIDTH = 70;
    private static final int RESPONSE_CAPTION_PROPERTY_WIDTH = 120;

    /**
     * Pseudo-header key under which the status line is handed to the raw content builder; the
     * template becomes, for example, "HTTP/1.1 404 Not Found".
     */
    private static final String HEADER_PROPERTY_STATUS_NAME = "#status#";
    private static final String HEADER_PROPERTY_STATUS_TEMPLATE = "HTTP/1.1 %s %s";

    private JInspectorPanel inspectorPanel;
    private AssertionsPanel assertionsPanel;
    private JComponentInspector<JComponent> assertionInspector;
    private JSplitPane requestResponseSplitPane;

    private RestMockRawRequestRepresentation requestRepresentation;
    private ResponseRestMessageXmlEditor responseRestMessageXmlEditor;

    /**
     * The run listener is registered before the UI is built, and release removes it again;
     * building the UI creates the editors that the run callbacks toggle.
     */
    public RestMockResponseTestStepDesktopPanel(RestMockResponseTestStep modelItem) {
        super(modelItem);
        getModelItem().addRunListener(this);
        buildDesktopPanelUI();
    }

    /**
     * Draws a 1 px line on the left edge only, plus 8 px of empty padding above and below the
     * header content.
     */
    protected Border createHeaderPanelBorder() {
        Border outsideBorder = BorderFactory.createMatteBorder( 0, 1, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR);
        Border insideBorder = BorderFactory.createEmptyBorder(8, 0, 8, 0);
        return BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
    }

    /**
     * Each raw view and the response editor unhooks its own model listeners before this panel
     * drops its run listener and hands off to the base release.
     */
    @Override
    protected boolean release() {
        requestRepresentation.release();
        responseRestMessageXmlEditor.release();
        getModelItem().removeRunListener(this);
        return super.release();
    }

    @Override
    protected MigLayout desktopPanelLayout() {
        // One column with 16 px side insets; of the four rows, only the last grows and fills the
        // remaining height.
        return new MigLayout( "wrap", "16[grow, fill]16", "16[]0[]0[]0[grow, fill]16");
    }

    @Override
    protected Border createLeftMatteBorder() {
        return BorderFactory.createEmptyBorder();
    }

    /**
     * Returns null, so this panel supplies no toolbar component.
     */
    protected Component buildToolbar() {
        return null;
    }

    @Override
    protected Component buildViewContainer() {
        JPanel viewContainer = new SBPanel(new BorderLayout());
        viewContainer.add(buildMainPanel());
        return viewContainer;
    }

    /**
     * Wraps the request/response split in an inspector panel and adds an Assertions tab whose icon
     * is set at once from the model's current assertion status. A zero minimum size lets the
     * assertions panel be shrunk fully when the inspector area is resized.
     */
    private JComponent buildMainPanel() {
        JSplitPane splitPane = buildSplitPane();
        inspectorPanel = JInspectorPanelFactory.buildRequestInspectorPanel(splitPane, getModelItemSimpleName());

        assertionsPanel = buildAssertionsPanel();
        assertionsPanel.setMinimumSize(new Dimension(0,0));

        assertionInspector = new JComponentInspector<>(assertionsPanel, "Assertions", "Assertions for this Request", true);
        inspectorPanel.addInspector(assertionInspector);
        updateStatusIcon(getModelItem().getAssertionStatus(), assertionInspector, inspectorPanel);

        inspectorPanel.clearTabSelection();
        return inspectorPanel.getComponent();
    }

    /**
     * Built only once; later calls return the same split pane, so the editors inside it are never
     * rebuilt. A resize weight of 0.5 shares any extra space equally between the request and
     * response sides.
     */
    private JSplitPane buildSplitPane() {
        if (requestResponseSplitPane == null) {
            requestResponseSplitPane = UISupport.createHorizontalSplit();
            requestResponseSplitPane.setResizeWeight(0.5);

            JComponent requestEditor = buildRequestEditor();
            requestEditor.setBorder(BorderFactory.createLineBorder(GlobalStyles.Borders.DEFAULT_COLOR));

            JComponent responseEditor = buildResponseEditor();
            responseEditor.setBorder(BorderFactory.createLineBorder(GlobalStyles.Borders.DEFAULT_COLOR));

            requestResponseSplitPane.setTopComponent(requestEditor);
            requestResponseSplitPane.setBottomComponent(responseEditor);

            requestResponseSplitPane.setDividerLocation(0.5);
        }

        return requestResponseSplitPane;
    }

    /**
     * Anonymous subclass: selecting an assertion error moves focus to the raw request view instead
     * of the base behaviour. The panel is assigned to the field here and returned too.
     */
    private AssertionsPanel buildAssertionsPanel() {
        assertionsPanel = new AssertionsPanel((Assertable) getModelItem(), true,
                ReadyApiActions.APPLY_ASSERTION, ReadyApiActions.CONFIGURE_ASSERTION,
                ReadyApiActions.REMOVE_ASSERTION, ReadyApiActions.REMOVE_ASSERTIONS) {
            protected void selectError(com.eviware.soapui.model.testsuite.AssertionError error) {
                requestRepresentation.requestFocus();
            }
        };

        return assertionsPanel;
    }

    /**
     * Swing fires an ItemEvent for both the deselected and the selected item, so setMethod runs
     * twice per change. Both calls read the combo's current selection, so the model ends up with
     * the new method.
     */
    private JPanel createMethodComboBoxRow() {
        SBLabel methodLabel = SBLabelFactory.createDefaultLabel(REQUEST_METHOD_CAPTION).build();
        methodLabel.setPreferredSize(new Dimension(REQUEST_CAPTION_PROPERTY_WIDTH, 20));

        JComboBox<Object> methodCombo = SBComboBoxFactory.small()
                .items(RestRequestInterface.HttpMethod.getMethods())
                .selectedItem(getModelItem().getMethod())
                .accessibleName("RestMockResponseTestStepDesktopPanel.Method")
                .build();
        methodCombo.addItemListener(e -> getModelItem().setMethod((RestRequestInterface.HttpMethod) methodCombo.getSelectedItem()));
        methodCombo.setToolTipText(REQUEST_METHOD_DESCRIPTION);


        JPanel comboPanel = new SBPanel( new BorderLayout());
        comboPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        comboPanel.add(methodLabel, BorderLayout.WEST);
        comboPanel.add(methodCombo);

        return comboPanel;
    }

    private JPanel createEndpointRow() {
        SBLabel captionLabel = SBLabelFactory.createDefaultLabel(REQUEST_ENDPOINT_CAPTION).build();
        captionLabel.setPreferredSize(new Dimension(REQUEST_CAPTION_PROPERTY_WIDTH, 20));

        String endpoint = "http://" + getModelItem().getHost();
        int port = getModelItem().getPort();
        if (port > 0) {
            endpoint += ":" + String.valueOf(port);
        }
        endpoint += "/";
        String path = getModelItem().getPath();
        // avoid a double separator after the host part
        if (path.startsWith("/") || path.startsWith("\\")) {
            path = path.substring(1);
        }
        endpoint += path;

        SBLabel endpointLabel = SBLabelFactory.createDefaultLabelNoUppercase(endpoint).build();

        JPanel resultPanel = new SBPanel(new BorderLayout());
        resultPanel.setBorder(new EmptyBorder(5, 10, 5,10));
        resultPanel.add(captionLabel, BorderLayout.WEST);
        resultPanel.add(endpointLabel);

        return resultPanel;
    }

    /**
     * The initial selection converts the model's numeric status into a CompleteHttpStatus entry.
     * Like the method combo, the listener fires on both deselect and select, and it always writes
     * the selected item's status code.
     */
    private JPanel createStatusCodeComboRow() {
        SBLabel caption = SBLabelFactory.createDefaultLabelNoUppercase(RESPONSE_STATUS_CODE_CAPTION).build();
        caption.setPreferredSize(new Dimension(RESPONSE_CAPTION_PROPERTY_WIDTH, 20));

        ComboBoxModel httpStatusCodeComboBoxModel = new HttpStatusCodeComboBoxModel();
        JComboBox statusCodeCombo = SBComboBoxFactory.small()
                .model(httpStatusCodeComboBoxModel)
                .selectedItem(CompleteHttpStatus.from(getModelItem().getResponseHttpStatus()))
                .accessibleName("RestMockResponseTestStepDesktopPanel.StatusCode")
                .build();
        statusCodeCombo.addItemListener(e -> getModelItem().setResponseHttpStatus(((CompleteHttpStatus) statusCodeCombo.getSelectedItem()).getStatusCode()));
        statusCodeCombo.setToolTipText(RESPONSE_STATUS_CODE_DESCRIPTION);

        JPanel comboPanel = new SBPanel(new BorderLayout());
        comboPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        comboPanel.add(caption, BorderLayout.WEST);
        comboPanel.add(statusCodeCombo);

        return comboPanel;
    }

    /**
     * Unlike the other combos, this listener reads e.getItem(), which for the DESELECTED event is
     * the old value. Swing sends DESELECTED before SELECTED, so the model briefly receives the old
     * media type and then ends with the new one.
     */
    private JPanel createMediaTypeComboRow() {
        SBLabel caption = SBLabelFactory.createDefaultLabelNoUppercase(RESPONSE_MEDIA_TYPE_CAPTION).build();
        caption.setPreferredSize(new Dimension(RESPONSE_CAPTION_PROPERTY_WIDTH, 20));

        SBComboBox mediaTypeComboBox = MediaTypeComboBoxCreator.createComboBox(getModelItem());
        mediaTypeComboBox.addItemListener(e -> getModelItem().setMediaType(e.getItem().toString()));

        JPanel comboPanel = new SBPanel(new BorderLayout());
        comboPanel.setBorder(new EmptyBorder(5, 10, 0, 10));
        comboPanel.add(caption, BorderLayout.WEST);
        comboPanel.add(mediaTypeComboBox);

        return comboPanel;
    }

    /**
     * Puts basePanel at NORTH and the new component in CENTER. Chaining these calls therefore
     * stacks rows top-down, and only the last component added takes the extra height.
     */
    private JPanel addComponent(JPanel basePanel, JComponent additionalPanel) {
        JPanel resultPanel = new SBPanel(new BorderLayout());
        resultPanel.add(basePanel, BorderLayout.NORTH);
        resultPanel.add(additionalPanel);
        return resultPanel;
    }

    /**
     * The raw request view is created with no owning XmlEditor. documentUpdated is called once so
     * it shows the current request before any "request" change arrives. The stack from top to
     * bottom is method row, endpoint row, raw request.
     */
    protected JComponent buildRequestEditor() {
        requestRepresentation = new RestMockRawRequestRepresentation(VIEW_RAW_CAPTION,
                null, VIEW_RAW_REQUEST_DESCRIPTION);
        requestRepresentation.documentUpdated();

        JPanel jResultPanel = createMethodComboBoxRow();
        jResultPanel = addComponent(jResultPanel, createEndpointRow());

        jResultPanel = addComponent(jResultPanel, requestRepresentation.getComponent());

        return jResultPanel;
    }

    /**
     * A null stored response is shown as an empty document. The stack from top to bottom is status
     * code row, media type row, then the editor with its views and headers inspector.
     */
    protected JComponent buildResponseEditor() {
        RestMockResponseTestStep testStep = getModelItem();
        String response = testStep.getResponse();
        if (response == null) {
            response = "";
        }
        DefaultXmlDocument defaultXmlDocument = new DefaultXmlDocument(response);
        responseRestMessageXmlEditor = new ResponseRestMessageXmlEditor<>(defaultXmlDocument, testStep);

        JPanel responsePanel = createStatusCodeComboRow();
        responsePanel = addComponent(responsePanel, createMediaTypeComboRow());
        responsePanel = addComponent(responsePanel, responseRestMessageXmlEditor);

        return responsePanel;
    }

    /**
     * In addition to the base handling, a change to STATUS_PROPERTY refreshes the Assertions tab
     * icon from the model's assertion status.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        if (evt.getPropertyName().equals(RestMockResponseTestStep.STATUS_PROPERTY)) {
            updateStatusIcon(getModelItem().getAssertionStatus(), assertionInspector, inspectorPanel);
        }
    }

    /**
     * The null checks allow closing before buildMainPanel has created these panels.
     */
    @Override
    public boolean onClose(boolean canCancel) {
        if (assertionsPanel != null) {
            assertionsPanel.release();
        }

        if (inspectorPanel != null) {
            inspectorPanel.release();
        }

        return super.onClose(canCancel);
    }

    /**
     * The response body is made read-only for the duration of a run. afterRun makes it editable
     * again.
     */
    @Override
    public void beforeRun(TestRunner testRunner, TestRunContext runContext) {
        responseRestMessageXmlEditor.setEditable( false );
    }

    @Override
    public void afterRun(TestRunner testRunner, TestRunContext runContext) {
        responseRestMessageXmlEditor.setEditable( true );
    }

    /**
     * Editor for the mock response body with two views: an XML source editor whose text is copied
     * into the model, and a raw view of the response actually sent. It also has a headers
     * inspector bound to the step's response headers.
     */
    protected class ResponseRestMessageXmlEditor<T2 extends XmlDocument> extends ModelItemXmlEditor<RestMockResponseTestStep, T2> {
        public ResponseRestMessageXmlEditor(T2 xmlDocument, RestMockResponseTestStep modelItem) {
            super(xmlDocument, modelItem);

            XmlSourceEditorView responseEditor = new XmlSourceEditorView(null, getModelItem(), false,
                    VIEW_EDITOR_CAPTION) {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    super.propertyChange(evt);
                    // On every document change the whole text of the input area is copied into the
                    // model's response, so the model is always in step with what the user typed.
                    if (evt.getPropertyName().equals(EditorDocument.DOCUMENT_PROPERTY)) {
                        getModelItem().setResponse(getInputArea().getText());
                    }
                }

                // Replaces the default property-expansion popup with a single "get data" menu item
                // tied to the model item.
                protected void addPropertyExpansionPopup() {
                    PropertyExpansionUI.addGetDataMenuItem(getInputArea(), modelItem);
                }
            };
            addEditorView(responseEditor);

            RestMockRawResponseRepresentation rawResponseRepresentation = new RestMockRawResponseRepresentation(VIEW_RAW_CAPTION,
                    null, VIEW_RAW_RESPONSE_DESCRIPTION);
            addEditorView(rawResponseRepresentation);

            // The headers inspector is backed by a RestMockResponseHeadersModel for this step and
            // is enabled explicitly before it is added.
            HttpHeadersInspector inspector = new HttpHeadersProInspector(new RestMockResponseHeadersModel(getModelItem()));
            inspector.setEnabled(true);
            addInspector((EditorInspector) inspector);
        }

        @Override
        public void addEditorView(EditorView<T2> editorView) {
            super.addEditorView(editorView);
        }

    }

    /**
     * Read-only raw view of the request the mock received. It redraws whenever the model fires
     * "request".
     */
    protected class RestMockRawRequestRepresentation extends RawXmlEditor<XmlDocument> {
        public RestMockRawRequestRepresentation(String title, XmlEditor<XmlDocument> xmlEditor,
                                                String tooltip) {
            super(title, xmlEditor, tooltip, RawXmlEditor.Mode.REQUEST );
            getModelItem().addPropertyChangeListener("request", this);
        }

        /**
         * The body is encoded with the platform default charset by String.getBytes(). A null body
         * is passed as null bytes, so only the headers reach the builder.
         */
        public String getContent() {
            String requestBody = getModelItem().getRequest();
            byte[] rawRequest = requestBody != null ? requestBody.getBytes() : null;
            return RawXmlEditorFactory.buildRawContent(getModelItem().getRequestHeaders(), rawRequest);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("request")) {
                // documentUpdated makes the view read getContent again, so the text reflects the
                // model's latest request.
                documentUpdated();
            }
        }

        /**
         * The listener is removed here because the constructor added it under the same property
         * name.
         */
        @Override
        public void release() {
            getModelItem().removePropertyChangeListener("request", this);
            super.release();
        }
    }

    /**
     * Raw view of the last response the mock sent, redrawn on each "send_response" property change
     * from the model.
     */
    protected class RestMockRawResponseRepresentation extends RawXmlEditor<XmlDocument> {
        public RestMockRawResponseRepresentation(String title, XmlEditor<XmlDocument> xmlEditor,
                                                String tooltip) {
            super(title, xmlEditor, tooltip, RawXmlEditor.Mode.REQUEST );
            getModelItem().addPropertyChangeListener("send_response", this);
        }

        /**
         * Until a response has been sent, getRestMockResult is null and a fixed message is shown
         * in place of raw content.
         */
        public String getContent() {
            RestMockResult mockResult = getModelItem().getRestMockResult();

            if (mockResult == null) {
                return VIEW_HEADERS_EMPTY_BODY_MESSAGE;
            }

            RestMockResponse mockResponse = mockResult.getMockResponse();

            // The status code becomes the status line through the pseudo-header, for example 201
            // gives "HTTP/1.1 201 Created" with the reason phrase from the English catalog.
            int responseStatusCode = mockResponse.getResponseHttpStatus();
            StringToStringsMap headers = mockResult.getResponseHeaders();

            // the status line is passed to the raw content builder as a pseudo header
            headers.put(HEADER_PROPERTY_STATUS_NAME, String.format(HEADER_PROPERTY_STATUS_TEMPLATE,
                    String.valueOf(responseStatusCode), EnglishReasonPhraseCatalog.INSTANCE.getReason(responseStatusCode, Locale.ENGLISH)));

            // The response body is turned into bytes with the platform default charset and passed
            // after the headers that now carry the status line.
            return RawXmlEditorFactory.buildRawContent(headers, mockResponse.getResponseContent().getBytes());
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("send_response")) {
                // A "send_response" event means a new response was sent, so the view re-reads
                // getContent and shows the new status, headers and body.
                documentUpdated();
            }
        }

        /**
         * The listener is removed here because the constructor added it under the same property
         * name.
         */
        @Override
        public void release() {
            getModelItem().removePropertyChangeListener("send_response", this);
            super.release();
        }
    }

}
