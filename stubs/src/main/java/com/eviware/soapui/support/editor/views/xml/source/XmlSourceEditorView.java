// Stand-in for the host platform's XML source view of a message editor: the document's text in a syntax-coloured
// area; each edit is written into the document.
package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

public class XmlSourceEditorView<T extends XmlDocument> extends AbstractXmlEditorView<T> {
    private final RSyntaxTextArea inputArea = new RSyntaxTextArea(20, 60);
    private final RTextScrollPane scrollPane = new RTextScrollPane(inputArea);
    private boolean updating;

    public XmlSourceEditorView(XmlEditor<T> editor) {
        this(editor, "XML");
    }

    /**
     * A view of a model item's message under its own title; a read-only view cannot be edited.
     */
    public XmlSourceEditorView(XmlEditor<T> editor, ModelItem modelItem, boolean readOnly, String title) {
        this(editor, title);
        inputArea.setEditable(!readOnly);
        addPropertyExpansionPopup();
    }

    private XmlSourceEditorView(XmlEditor<T> editor, String title) {
        super(title, editor, "XML");
        inputArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_XML);
        inputArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                if (!updating) {
                    saveDocument(false);
                }
            }
        });
    }

    /**
     * Adds property-expansion entries to the text's pop-up menu; the plain view adds none.
     */
    protected void addPropertyExpansionPopup() {
    }

    public RSyntaxTextArea getInputArea() {
        return inputArea;
    }

    @Override
    public JComponent getComponent() {
        return scrollPane;
    }

    @Override
    public void documentUpdated() {
        if (updating) {
            return;
        }
        updating = true;
        try {
            inputArea.setText(getDocument() == null ? ""
                    : getDocument().getDocumentContent(EditorDocument.Format.RAW).getContentAsString());
            inputArea.setCaretPosition(0);
        } finally {
            updating = false;
        }
    }

    @Override
    public boolean saveDocument(boolean validate) {
        if (getDocument() != null && !updating) {
            updating = true;
            try {
                getDocument().setDocumentContent(new DocumentContent(null, inputArea.getText()));
            } finally {
                updating = false;
            }
            // The view hears of the change it made, as it does of any change of its document.
            propertyChange(new PropertyChangeEvent(getDocument(), EditorDocument.DOCUMENT_PROPERTY, null, getDocument()));
        }
        return true;
    }

    /**
     * Puts the caret at the line and column (both 1-based).
     */
    public void setLocation(XmlLocation location) {
        try {
            int offset = inputArea.getLineStartOffset(Math.max(0, location.getLine() - 1));
            inputArea.setCaretPosition(Math.min(inputArea.getDocument().getLength(), offset + Math.max(0, location.getColumn() - 1)));
        } catch (BadLocationException e) {
            inputArea.setCaretPosition(inputArea.getDocument().getLength());
        }
    }

    @Override
    public void setEditable(boolean enabled) {
        inputArea.setEditable(enabled);
    }
}
