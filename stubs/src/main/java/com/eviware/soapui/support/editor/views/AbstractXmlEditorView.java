// Stand-in for the host platform's base of the views of an XML message editor: title and id, the document it
// follows, activation, location and property-change events.
package com.eviware.soapui.support.editor.views;

import com.eviware.soapui.support.editor.EditorDocumentListener;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.EditorLocationListener;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlEditorView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractXmlEditorView<T extends XmlDocument>
        implements XmlEditorView<T>, EditorDocumentListener, PropertyChangeListener {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final List<EditorLocationListener<T>> locationListeners = new CopyOnWriteArrayList<>();
    private final String title;
    private final String viewId;
    private final XmlEditor<T> editor;
    private T document;
    private boolean active;

    protected AbstractXmlEditorView(String title, XmlEditor<T> editor, String viewId) {
        this.title = title;
        this.editor = editor;
        this.viewId = viewId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    public XmlEditor<T> getEditor() {
        return editor;
    }

    @Override
    public T getDocument() {
        return document;
    }

    /**
     * Follows the new document's changes and shows its content.
     */
    @Override
    public void setDocument(T document) {
        if (this.document != null) {
            this.document.removeDocumentListener(this);
        }
        this.document = document;
        if (document != null) {
            document.addDocumentListener(this);
            documentUpdated();
        }
    }

    public String getXml() {
        return document == null ? null : document.getDocumentContent(XmlDocument.Format.XML).getContentAsString();
    }

    public boolean isActive() {
        return active;
    }

    public boolean activate(EditorLocation<T> location) {
        active = true;
        return true;
    }

    /**
     * The views write their edits into the document as they are made, so leaving one only marks it inactive.
     */
    public boolean deactivate() {
        active = false;
        return true;
    }

    /**
     * Where the view's caret or selection is; null when it has none.
     */
    public EditorLocation<T> getEditorLocation() {
        return null;
    }

    public boolean isInspectable() {
        return true;
    }

    public abstract void setEditable(boolean enabled);

    public void addLocationListener(EditorLocationListener<T> listener) {
        locationListeners.add(listener);
    }

    public void removeLocationListener(EditorLocationListener<T> listener) {
        locationListeners.remove(listener);
    }

    protected void fireLocationChanged(EditorLocation<T> location) {
        for (EditorLocationListener<T> listener : locationListeners) {
            listener.locationChanged(location);
        }
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    @Override
    public void release() {
        if (document != null) {
            document.removeDocumentListener(this);
        }
        locationListeners.clear();
    }
}
