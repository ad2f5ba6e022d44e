// Stand-in for the host platform's raw view of a message editor: the message as sent or received (status line,
// headers, blank line, body), read-only. It is a view of any kind of document, so an editor of any document type
// takes it.
package com.eviware.soapui.support.editor.views.xml.raw;

import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RawXmlEditor<T extends XmlDocument> extends AbstractXmlEditorView {
    public enum Mode {
        REQUEST, RESPONSE
    }

    private final JTextArea textArea = new JTextArea();
    private final JScrollPane scrollPane = new JScrollPane(textArea);
    private final Mode mode;

    public RawXmlEditor(String title, XmlEditor<T> xmlEditor, String tooltip, Mode mode) {
        super(title, xmlEditor, title);
        this.mode = mode;
        textArea.setEditable(false);
        textArea.setToolTipText(tooltip);
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * The raw message shown; by default the document's content as it is sent or received.
     */
    public String getContent() {
        return getDocument() == null ? "" : getDocument().getDocumentContent(EditorDocument.Format.RAW).getContentAsString();
    }

    @Override
    public void documentUpdated() {
        textArea.setText(getContent());
        textArea.setCaretPosition(0);
    }

    @Override
    public JComponent getComponent() {
        return scrollPane;
    }

    public void requestFocus() {
        textArea.requestFocusInWindow();
    }

    @Override
    public boolean saveDocument(boolean force) {
        return true;
    }

    @Override
    public void setEditable(boolean enabled) {
    }
}
