// Stand-in for the host platform's base of the inspectors of an XML message editor: title, id and property changes.
package com.eviware.soapui.support.editor.inspectors;

import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlInspector;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class AbstractXmlInspector implements XmlInspector {
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final String description;
    private final String inspectorId;
    private String title;
    private boolean visible;
    private boolean enabled = true;
    private Editor<XmlDocument> editor;

    protected AbstractXmlInspector(String title, String description, boolean visible, String inspectorId) {
        this.title = title;
        this.description = description;
        this.visible = visible;
        this.inspectorId = inspectorId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        propertyChangeSupport.firePropertyChange(EditorInspector.TITLE_PROPERTY, old, title);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getInspectorId() {
        return inspectorId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        boolean old = this.visible;
        this.visible = visible;
        propertyChangeSupport.firePropertyChange(EditorInspector.VISIBLE_PROPERTY, old, visible);
    }

    @Override
    public javax.swing.Icon getIcon() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean old = this.enabled;
        this.enabled = enabled;
        propertyChangeSupport.firePropertyChange(ENABLED_PROPERTY, old, enabled);
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void init(Editor<XmlDocument> editor) {
        this.editor = editor;
    }

    @Override
    public Editor<XmlDocument> getEditor() {
        return editor;
    }

    @Override
    public boolean isContentHandler() {
        return false;
    }

    @Override
    public boolean isEnabledFor(EditorView<XmlDocument> view) {
        return true;
    }

    @Override
    public void locationChanged(EditorLocation<XmlDocument> location) {
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void release() {
    }
}
