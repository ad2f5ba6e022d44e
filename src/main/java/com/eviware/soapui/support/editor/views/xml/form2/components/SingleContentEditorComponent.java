/*
 * Builds the Swing widget that edits one particle's text value, choosing it from the particle's
 * XML schema type or, when there is none, from its JSON type. getComponent builds it once and
 * caches it: a binary editor, a combo box of the particle's options, a true/false combo box, or a
 * text field sized for numbers or general text, then wrapped with the particle's description.
 * Combo boxes write selections back through their action listeners, while ContentEditor widgets
 * report edits through contentValueChanged. setEnabled and release use fields that only
 * getComponent fills, so it must run first.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.impl.wsdl.submit.transports.http.support.attachments.AttachmentUtils;
import com.eviware.soapui.impl.wsdl.support.xsd.SchemaUtils;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.editors.JBinaryFieldTypeEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.editors.JTextFieldTypeEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.rest.AbstractRestParamContentParticle;
import com.networknt.schema.JsonType;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;

import java.awt.Dimension;
import java.util.Objects;

import javax.swing.JComponent;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.SchemaType;

public class SingleContentEditorComponent extends AbstractContentEditorComponent<SingleContentEditorParticle> implements ContentValueListener {

    /**
     * After getComponent this holds the value returned by createDocumentationWrapper, not the bare
     * editor.
     */
    private JComponent component;
    /**
     * Set only when the chosen widget implements ContentEditor, otherwise null.
     */
    private ContentEditor editorComponent;

    public SingleContentEditorComponent(SingleContentEditorParticle particle, FormEditorComponent parent, EditorComponentFactory factory) {
        super(particle, parent, factory);
    }

    @Override
    public JComponent getComponent() {
        // Built on the first call only; later calls return the cached widget.
        if (component == null) {
            var schemaType = getParticle().getSchemaType();
            if (schemaType != null) {
                initSingleEditorComponent(schemaType);
            } else {
                // A particle without a schema type is cast to AbstractRestParamContentParticle, so
                // any other particle type throws ClassCastException here.
                initSingleEditorComponent(((AbstractRestParamContentParticle) getParticle()).getJsonType());
            }

            if (component == null) {
                component = new JTextFieldTypeEditorComponent(this, 30, schemaType);
            }

            // Only ContentEditor widgets receive the current value and the listener here; the
            // combo boxes already got their selected item and listener from the builder.
            if (component instanceof ContentEditor) {
                editorComponent = (ContentEditor) component;
                editorComponent.setFieldValue(getParticle().getValue());
                editorComponent.addContentValueListener(this);
            }

            // The border is read before wrapping, because after the next line component refers to
            // the wrapper.
            setComponentBorder(component.getBorder());
            component = createDocumentationWrapper(getParticle().getDescription(), component);
        }

        return component;
    }

    @Override
    public void setEnabled(boolean enabled) {
        component.setEnabled(enabled);
    }

    /**
     * Binary, swaRef and any types win over options, and options win over numeric or boolean
     * types, so an xs:int with options "1" and "2" gets a combo box rather than a 15-column field.
     */
    private void initSingleEditorComponent(SchemaType schemaType) {
        var enumerationValues = getParticle().getOptions();
        if (SchemaUtils.isBinaryType(schemaType) || AttachmentUtils.isSwaRefType(schemaType) || SchemaUtils.isAnyType(schemaType)) {
            component = new JBinaryFieldTypeEditorComponent(this);
        } else {
            if (enumerationValues.length > 0) {
                component =
                        SBComboBoxFactory.small()
                                .items(enumerationValues)
                                .accessibleName(getParticle().getName() + " ComboBox")
                                .actionListener(e -> {
                                    // Every action event stores the current selection directly
                                    // into the particle.
                                    SBComboBox<String> source = (SBComboBox<String>) e.getSource();
                                    getParticle().setValue((String) source.getSelectedItem());
                                })
                                .selectedItem(getParticle().getValue())
                                .validationEnabled(true)
                                .build();
                // The width is fixed at 200 pixels while the builder's preferred height is kept.
                component.setPreferredSize(new Dimension(200, component.getPreferredSize().height));
            } else {
                if (schemaType.isNumeric()) {
                    component = new JTextFieldTypeEditorComponent(this, 15, schemaType);
                } else if (BOOLEAN_QNAME.equals(schemaType.getName())) {
                    component = createBooleanComboBox();
                } else {
                    component = new JTextFieldTypeEditorComponent(this, 30, schemaType);
                }
            }
        }
    }

    /**
     * Items are the literal strings "true" and "false"; requireNonNull throws if an event arrives
     * with nothing selected.
     */
    private SBComboBox createBooleanComboBox() {
        SBComboBox combobox =
                SBComboBoxFactory.small()
                        .items(new Object[]{"true", "false"})
                        .accessibleName("Boolean Value ComboBox")
                        .actionListener(e -> {
                            SBComboBox source = (SBComboBox) e.getSource();
                            getParticle().setValue(Objects.requireNonNull(source.getSelectedItem()).toString());
                        })
                        .selectedItem(getParticle().getValue())
                        .validationEnabled(true)
                        .build();
        combobox.setPreferredSize(new Dimension(100, combobox.getPreferredSize().height));
        return combobox;
    }

    /**
     * Only BOOLEAN gets a combo box; every other JSON type gets a 15-column text field with no
     * schema type.
     */
    private void initSingleEditorComponent(JsonType jsonType) {
        if (jsonType.equals(JsonType.BOOLEAN)) {
            component = createBooleanComboBox();
        } else {
            component = new JTextFieldTypeEditorComponent(this, 15, null);
        }
    }

    @Override
    public void contentValueChanged(ContentEditor component, String newValue) {
        // The reporting editor is ignored because this component owns a single editor.
        getParticle().setValue(newValue);
    }

    @Override
    public ContentEditor getEditorComponent() {
        return editorComponent;
    }

    @Override
    public boolean hasData() {
        // Whitespace-only values count as no data.
        return StringUtils.isNotBlank(getParticle().getValue());
    }

    public void release() {
        // Only binary editors need releasing; before getComponent editorComponent is null and this
        // does nothing.
        if (editorComponent instanceof JBinaryFieldTypeEditorComponent) {
            ((JBinaryFieldTypeEditorComponent) editorComponent).release();
        }
    }
}
