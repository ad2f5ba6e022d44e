package com.welvitro.ready.ui;

import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorFactory;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorFactory;
import com.eviware.soapui.support.editor.views.xml.overview.XmlOverviewEditorFactory;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorFactory;

/**
 * Hands the message-editor views to the host's view registry, from which the request and response editors build
 * their tabs: XML source, Outline, Form for requests and Overview for responses.
 */
public class EditorViewsWiring {
    public static void register() {
        EditorViewFactoryRegistry registry = EditorViewFactoryRegistry.getInstance();
        registry.addFactory(new XmlSourceEditorFactory());
        registry.addFactory(new XmlOutlineEditorFactory());
        registry.addFactory(new FormEditorFactory());
        registry.addFactory(new XmlOverviewEditorFactory());
    }
}
