/*
 * Wraps a syntax-highlighted XML text area in a scroll pane and keeps an editor model in step with
 * it. Text flows in from the model at construction and on refreshEditor. Every document change
 * flows back out through a listener that writes the whole text to the model. The pop-up menu and
 * key bindings add go-to-line, save, load and format actions, with Mac-specific shortcuts.
 */
package com.eviware.soapui.impl.support.components;

import com.eviware.soapui.support.AbstractEditorModel;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.EditorModel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.actions.FormatXmlAction;
import com.eviware.soapui.support.xml.actions.GoToLineAction;
import com.eviware.soapui.support.xml.actions.LoadXmlTextAreaAction;
import com.eviware.soapui.support.xml.actions.SaveXmlTextAreaAction;

import javax.swing.BorderFactory;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class SimpleXmlEditor extends RTextScrollPane {
    private RSyntaxTextArea textArea;
    private AbstractEditorModel model = null;

    public SimpleXmlEditor(AbstractEditorModel model) {
        // The area must exist before the scroll pane, so a static factory builds it and the
        // constructor reads it back from the viewport below.
        super(createRSyntaxTextArea());

        this.model = model;

        textArea = (RSyntaxTextArea) getViewport().getView();
        // The text is set before the listener is attached, so this first fill is not written back
        // to the model.
        textArea.setText(model.getEditorText());
        textArea.getDocument().addDocumentListener(new EditorModelDocumentListener(model));

        UISupport.addPreviewCorner(this, false);

        textArea.getPopupMenu().addSeparator();

        GoToLineAction goToLineAction = new GoToLineAction(textArea, "Go To Line");
        textArea.getPopupMenu().add(goToLineAction);

        SaveXmlTextAreaAction saveXmlTextAreaAction = new SaveXmlTextAreaAction(textArea, "Save Editor Content");
        textArea.getPopupMenu().add(saveXmlTextAreaAction);

        LoadXmlTextAreaAction loadXmlTextAreaAction = new LoadXmlTextAreaAction(textArea, "Load Editor Content");
        textArea.getPopupMenu().add(loadXmlTextAreaAction);

        FormatXmlAction formatXmlAction = new FormatXmlAction(textArea, "Format XML");
        textArea.getPopupMenu().add(formatXmlAction);

        // On Mac the save, load and format shortcuts use the meta key, while go-to-line stays on
        // control G on every platform.
        if (UISupport.isMac()) {
            textArea.getInputMap().put(KeyStroke.getKeyStroke("control G"), goToLineAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("meta S"), saveXmlTextAreaAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("meta L"), loadXmlTextAreaAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("shift meta F"), formatXmlAction);
        } else {
            textArea.getInputMap().put(KeyStroke.getKeyStroke("control G"), goToLineAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("control S"), saveXmlTextAreaAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("control L"), loadXmlTextAreaAction);
            textArea.getInputMap().put(KeyStroke.getKeyStroke("alt F"), formatXmlAction);
        }
    }

    private static RTextArea createRSyntaxTextArea() {
        RSyntaxTextArea area = new RSyntaxTextArea();
        SyntaxEditorUtil.applyDefaultThemeColors(area);
        area.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_XML);
        area.setFont(UISupport.getEditorFont());
        area.setCodeFoldingEnabled(true);
        area.setAntiAliasingEnabled(true);
        area.setCaretPosition(0);
        area.setEnabled(true);
        // A 2-pixel empty border on the left only keeps the text slightly away from the left edge.
        area.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

        return area;
    }

    private static class EditorModelDocumentListener extends DocumentListenerAdapter {
        private EditorModel editorModel;

        public EditorModelDocumentListener(EditorModel editorModel) {
            this.editorModel = editorModel;
        }

        public void update(Document document) {
            // Pushes the full document text to the model on each update, not just the changed
            // part.
            editorModel.setEditorText(getText(document));
        }
    }

    /**
     * Reloads from the model and moves the caret to the start; the document listener is attached
     * by now, unlike during construction.
     */
    public void refreshEditor() {
        textArea.setText(model.getEditorText());
        textArea.setCaretPosition(0);
    }

    public String getText() {
        return textArea.getText();
    }

    public void setEditable(boolean edit) {
        textArea.setEditable(edit);
    }
}
