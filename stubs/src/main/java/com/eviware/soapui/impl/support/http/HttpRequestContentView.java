// Stand-in for the host platform's "HTTP Content" view of a request editor: the request's parameters in a table and,
// for the methods that send one, its body with its media type.
package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.panels.resource.RestParamsTable;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

public class HttpRequestContentView extends AbstractXmlEditorView<AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument> {
    public static final String VIEW_ID = "HTTP Content";
    private static final List<String> MEDIA_TYPES = List.of("application/json", "application/xml", "text/xml",
            "application/x-www-form-urlencoded", "multipart/form-data", "text/plain");

    private final HttpRequestInterface<?> httpRequest;
    private JPanel component;
    protected RSyntaxTextArea contentEditor;
    private RestParamsTable paramsTable;
    private JComboBox<String> mediaTypeCombo;
    private JPanel bodyPanel;
    private boolean updating;

    public HttpRequestContentView(AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor editor,
            HttpRequestInterface<?> httpRequest) {
        super("Request", (com.eviware.soapui.support.editor.xml.XmlEditor) editor, VIEW_ID);
        this.httpRequest = httpRequest;
        httpRequest.addPropertyChangeListener(this);
    }

    @Override
    public JComponent getComponent() {
        if (component == null) {
            buildComponent();
            documentUpdated();
        }
        return component;
    }

    protected void buildComponent() {
        component = new SBPanel(new BorderLayout());
        paramsTable = new RestParamsTable(httpRequest.getParams());

        contentEditor = new RSyntaxTextArea(12, 50);
        mediaTypeCombo = new JComboBox<>(MEDIA_TYPES.toArray(new String[0]));
        mediaTypeCombo.setEditable(true);
        mediaTypeCombo.getAccessibleContext().setAccessibleName("Media Type");
        mediaTypeCombo.setSelectedItem(httpRequest.getMediaType());
        mediaTypeCombo.addActionListener(e -> {
            Object mediaType = mediaTypeCombo.getSelectedItem();
            if (mediaType != null && !mediaType.equals(httpRequest.getMediaType())) {
                httpRequest.setMediaType(mediaType.toString());
            }
        });
        JPanel mediaTypePanel = new SBPanel(new BorderLayout(5, 0));
        mediaTypePanel.add(new JLabel("Media Type"), BorderLayout.WEST);
        mediaTypePanel.add(mediaTypeCombo, BorderLayout.CENTER);
        bodyPanel = new SBPanel(new BorderLayout());
        bodyPanel.add(mediaTypePanel, BorderLayout.NORTH);
        bodyPanel.add(new RTextScrollPane(contentEditor), BorderLayout.CENTER);
        // The parameters and the body share the height; the divider moves it between them.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, paramsTable, bodyPanel);
        splitPane.setResizeWeight(0.3);
        component.add(splitPane, BorderLayout.CENTER);
        updateBodyVisibility();
        updateSyntaxStyle();
        // Listened to only once styled: setting the style fires a change event before the body is shown.
        contentEditor.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                saveDocument(false);
            }
        });
    }

    public HttpRequestInterface<?> getHttpRequest() {
        return httpRequest;
    }

    public RestParamsTable getParamsTable() {
        return paramsTable;
    }

    /**
     * Only the methods that send a body show the body editor.
     */
    private void updateBodyVisibility() {
        HttpMethod method = httpRequest.getMethod();
        bodyPanel.setVisible(method == HttpMethod.POST || method == HttpMethod.PUT || method == HttpMethod.PATCH);
    }

    private void updateSyntaxStyle() {
        String mediaType = httpRequest.getMediaType();
        contentEditor.setSyntaxEditingStyle(mediaType == null ? SyntaxConstants.SYNTAX_STYLE_NONE
                : mediaType.contains("json") ? SyntaxConstants.SYNTAX_STYLE_JSON
                : mediaType.contains("xml") ? SyntaxConstants.SYNTAX_STYLE_XML : SyntaxConstants.SYNTAX_STYLE_NONE);
    }

    /**
     * The media types offered may have changed: the combo box shows the request's one again.
     */
    public void onMediaTypeListChanged() {
        if (mediaTypeCombo != null) {
            mediaTypeCombo.setSelectedItem(httpRequest.getMediaType());
        }
    }

    @Override
    public void documentUpdated() {
        if (contentEditor == null || updating || getDocument() == null) {
            return;
        }
        updating = true;
        try {
            String text = getDocument().getDocumentContent(com.eviware.soapui.support.editor.EditorDocument.Format.RAW).getContentAsString();
            if (!text.equals(contentEditor.getText())) {
                contentEditor.setText(text);
                contentEditor.setCaretPosition(0);
            }
        } finally {
            updating = false;
        }
    }

    @Override
    public boolean saveDocument(boolean validate) {
        if (!updating && getDocument() != null && contentEditor != null) {
            updating = true;
            try {
                getDocument().setDocumentContent(new DocumentContent(httpRequest.getMediaType(), contentEditor.getText()));
            } finally {
                updating = false;
            }
        }
        return true;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (component == null) {
            return;
        }
        if ("mediaType".equals(evt.getPropertyName())) {
            UISupport.invokeLater(() -> {
                onMediaTypeListChanged();
                updateSyntaxStyle();
            });
        } else if ("method".equals(evt.getPropertyName())) {
            UISupport.invokeLater(this::updateBodyVisibility);
        }
    }

    @Override
    public void setEditable(boolean enabled) {
        if (contentEditor != null) {
            contentEditor.setEditable(enabled);
        }
    }

    @Override
    public void release() {
        httpRequest.removePropertyChangeListener(this);
        super.release();
    }
}
