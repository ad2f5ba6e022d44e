// Stand-in for the host platform's "GraphQL" view of a GraphQL request editor: the query above the variables (JSON),
// each edit written into the request; code completion and a property-expansion pop-up are left to subclasses.
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;
import com.eviware.soapui.impl.graphql.panels.request.AbstractGraphQLRequestDesktopPanel;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.text.Document;

import org.apache.commons.lang3.StringUtils;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

public class BaseGraphQLRequestContentView extends AbstractXmlEditorView<XmlDocument> {
    public static final String VIEW_ID = "GraphQL";

    protected final GraphQLRequestInterface graphQLRequest;
    protected JPanel mainPanel;
    protected RSyntaxTextArea contentEditor;
    protected RSyntaxTextArea variablesEditor;
    protected JSplitPane splitter;
    protected DefaultListModel errorListModel;
    protected JScrollPane errorScrollPane;
    private boolean updating;

    public BaseGraphQLRequestContentView(AbstractGraphQLRequestDesktopPanel.GraphQLRequestMessageEditor editor,
            GraphQLRequestInterface graphQLRequest) {
        super("GraphQL", editor, VIEW_ID);
        this.graphQLRequest = graphQLRequest;
        graphQLRequest.addPropertyChangeListener(this);
    }

    @Override
    public JComponent getComponent() {
        if (mainPanel == null) {
            buildComponent();
            applyCodeCompletion();
        }
        return mainPanel;
    }

    protected void buildComponent() {
        mainPanel = new SBPanel(new BorderLayout());
        JSplitPane requestSplitter = UISupport.createVerticalSplit(buildQueryPanel(), buildVariablesPanel());
        requestSplitter.setResizeWeight(0.5);
        mainPanel.add(requestSplitter, BorderLayout.CENTER);
    }

    protected Component buildQueryPanel() {
        contentEditor = buildEditor(graphQLRequest.getQuery(), SyntaxConstants.SYNTAX_STYLE_NONE, "Query");
        return titled("Query", contentEditor);
    }

    protected Component buildVariablesPanel() {
        variablesEditor = buildEditor(graphQLRequest.getVariables(), SyntaxConstants.SYNTAX_STYLE_JSON, "Variables");
        return titled("Query Variables", variablesEditor);
    }

    private RSyntaxTextArea buildEditor(String text, String syntaxStyle, String accessibleName) {
        RSyntaxTextArea editor = new RSyntaxTextArea(8, 40);
        editor.setSyntaxEditingStyle(syntaxStyle);
        editor.setText(StringUtils.defaultString(text));
        editor.setCaretPosition(0);
        editor.getAccessibleContext().setAccessibleName(accessibleName);
        editor.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                saveDocument(false);
            }
        });
        addPropertyExpansionPopup(editor);
        return editor;
    }

    private static JPanel titled(String title, RSyntaxTextArea editor) {
        JPanel panel = new SBPanel(new BorderLayout());
        panel.add(SBLabelFactory.createDefaultLabel(title).build(), BorderLayout.NORTH);
        panel.add(new RTextScrollPane(editor), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Installs code completion in the query editor once the view is built.
     */
    protected void applyCodeCompletion() {
    }

    /**
     * Removes what applyCodeCompletion installed; called only for a built view.
     */
    protected void removeCodeCompletion() {
    }

    protected void addPropertyExpansionPopup(RSyntaxTextArea textField) {
    }

    /**
     * Writes the query and the variables into the request.
     */
    @Override
    public boolean saveDocument(boolean validate) {
        if (updating || contentEditor == null) {
            return true;
        }
        updating = true;
        try {
            if (!contentEditor.getText().equals(StringUtils.defaultString(graphQLRequest.getQuery()))) {
                graphQLRequest.setQuery(contentEditor.getText());
            }
            if (!variablesEditor.getText().equals(StringUtils.defaultString(graphQLRequest.getVariables()))) {
                graphQLRequest.setVariables(variablesEditor.getText());
            }
        } finally {
            updating = false;
        }
        return true;
    }

    /**
     * A query or variables changed elsewhere is shown.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (updating || contentEditor == null) {
            return;
        }
        updating = true;
        try {
            if (GraphQLRequestInterface.QUERY_PROPERTY.equals(evt.getPropertyName())) {
                contentEditor.setText(StringUtils.defaultString(graphQLRequest.getQuery()));
            } else if (GraphQLRequestInterface.VARIABLES_PROPERTY.equals(evt.getPropertyName())) {
                variablesEditor.setText(StringUtils.defaultString(graphQLRequest.getVariables()));
            }
        } finally {
            updating = false;
        }
    }

    /**
     * The editor's document is not the request's: the view edits the request itself.
     */
    @Override
    public void documentUpdated() {
    }

    @Override
    public void setEditable(boolean enabled) {
        if (contentEditor != null) {
            contentEditor.setEditable(enabled);
            variablesEditor.setEditable(enabled);
        }
    }

    @Override
    public void release() {
        graphQLRequest.removePropertyChangeListener(this);
        if (mainPanel != null) {
            removeCodeCompletion();
        }
        super.release();
    }
}
