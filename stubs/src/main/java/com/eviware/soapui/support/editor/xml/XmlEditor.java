// Stand-in for the host platform's XML message editor: the views of one document as tabs; leaving a view saves its
// edits into the document, and showing a view activates it.
package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class XmlEditor<T extends XmlDocument> extends JPanel implements Editor<T> {
    protected final List<EditorView<T>> views = new ArrayList<>();
    private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
    private T document;
    private EditorView<T> currentView;

    public XmlEditor(T document) {
        super(new BorderLayout());
        this.document = document;
        add(tabs, BorderLayout.CENTER);
        tabs.addChangeListener(e -> viewSelected(tabs.getSelectedIndex()));
    }

    public void addEditorView(EditorView<T> view) {
        if (view == null) {
            return;
        }
        views.add(view);
        view.setDocument(document);
        tabs.addTab(view.getTitle(), view.getComponent());
    }

    private void viewSelected(int index) {
        EditorView<T> view = index < 0 ? null : views.get(index);
        if (view == currentView) {
            return;
        }
        if (currentView instanceof AbstractXmlEditorView<T> old) {
            old.deactivate();
        }
        currentView = view;
        if (view instanceof AbstractXmlEditorView<T> next) {
            next.activate(null);
        }
    }

    @Override
    public T getDocument() {
        return document;
    }

    public void setDocument(T document) {
        this.document = document;
        for (EditorView<T> view : views) {
            view.setDocument(document);
        }
    }

    @Override
    public List<EditorView<T>> getViews() {
        return views;
    }

    @Override
    public EditorView<T> getView(String viewId) {
        for (EditorView<T> view : views) {
            if (view.getViewId().equals(viewId)) {
                return view;
            }
        }
        return null;
    }

    public EditorView<T> getCurrentView() {
        return currentView;
    }

    @Override
    public boolean selectView(String viewId) {
        return selectView(views.indexOf(getView(viewId)));
    }

    @Override
    public boolean selectView(int index) {
        if (index < 0 || index >= views.size()) {
            return false;
        }
        tabs.setSelectedIndex(index);
        viewSelected(index);
        return true;
    }

    public XmlSourceEditorView<T> getSourceEditor() {
        for (EditorView<T> view : views) {
            if (view instanceof XmlSourceEditorView<T> sourceView) {
                return sourceView;
            }
        }
        return null;
    }

    public void release() {
        for (EditorView<T> view : views) {
            view.release();
        }
    }
}
