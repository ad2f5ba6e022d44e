/*
 * Base for form-editor components that edit a single content particle: it places an editor widget
 * in a row with a type label and a documentation marker, and shows the particle's validation
 * errors on screen. validate asks the particle to fill a local error list, passes that list to
 * setErrorState and then wraps each error for the caller's list. setErrorState uses the subclass's
 * ContentEditor when getEditorComponent returns one. Otherwise it puts an error border and an HTML
 * tooltip on getComponent(), and restores the border saved through setComponentBorder once the
 * errors clear.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.editors.JTextFieldTypeEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.rest.AbstractRestParamContentParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.DefaultComponentValidationError;
import com.eviware.soapui.support.walkthrough.GuidedComponent;
import com.eviware.soapui.support.walkthrough.WalkthroughFeature;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.SchemaType;

public abstract class AbstractContentEditorComponent<T extends ContentEditorParticle> extends AbstractEditorComponent<T>
        implements GuidedComponent {
    /**
     * Qualified name of the XML Schema built-in boolean type, as a namespace URI and local-part
     * pair.
     */
    public static final QName BOOLEAN_QNAME = new QName("http://www.w3.org/2001/XMLSchema", "boolean");
    /**
     * Two-pixel line border in the content editor's error colour, used alone or wrapped around the
     * saved component border in setErrorState.
     */
    public static final Border ERROR_BORDER = BorderFactory.createLineBorder(ContentEditor.ERROR_COLOR, 2);

    /**
     * Normal border of the component, put back when validation passes; null means the component
     * had none, so an error shows ERROR_BORDER alone.
     */
    private Border componentBorder;

    public AbstractContentEditorComponent(T particle, FormEditorComponent parent, EditorComponentFactory factory) {
        super(particle, parent, factory);
    }

    protected void setComponentBorder(Border componentBorder) {
        this.componentBorder = componentBorder;
    }

    /**
     * Lays out a left-aligned row: the component, then a type label, then a bold green "?"
     * carrying the documentation tooltip, then glue that takes up any extra width; the panel is
     * non-opaque so the form background shows through.
     */
    protected JPanel createDocumentationWrapper(String documentation, JComponent component) {
        ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.addFixed(component);

        SchemaType schemaType = getParticle().getSchemaType();
        // A particle with no schema type is taken to be a REST parameter with a JSON type; the
        // cast requires that particle to be an AbstractRestParamContentParticle.
        if (schemaType == null) {
            builder.addRelatedGap();
            String typeLabel = ((AbstractRestParamContentParticle) getParticle()).getJsonTypeLabel();
            builder.addFixed(new JLabel("(json: " + typeLabel + ")"));
        } else if (schemaType.getName() != null) {
            builder.addRelatedGap();

            String typeLabel = schemaType.getName().getLocalPart();
            if (schemaType.isPrimitiveType()) {
                typeLabel = "xsd:" + typeLabel;
            }

            builder.addFixed(new JLabel("(" + typeLabel + ")"));
        }

        if (StringUtils.isNotBlank(documentation)) {
            // The marker and tooltip are skipped when the documentation is blank or only repeats
            // the schema type's toString text.
            if (schemaType == null || !documentation.equals(schemaType.toString())) {
                component.setToolTipText(documentation);

                JLabel label = new JLabel("?");
                label.setFont(label.getFont().deriveFont(Font.BOLD));
                label.setForeground(Color.GREEN.darker());

                builder.addRelatedGap();
                builder.addFixed(label);

                label.setToolTipText(documentation);
            }
        }

        builder.addGlue();

        JPanel builderPanel = builder.getPanel();
        builderPanel.setOpaque(false);
        return builderPanel;
    }

    /**
     * Returns the particle's own verdict; the reported errors are also shown on this component and
     * appended to errorList, each wrapped with this component as its source.
     */
    @Override
    public boolean validate(List<ComponentValidationError> errorList) {
        List<ParticleValidationError> errors = new ArrayList<ParticleValidationError>();
        boolean result = getParticle().validate(errors);
        setErrorState(errors);

        for (ParticleValidationError error : errors) {
            errorList.add(new DefaultComponentValidationError(error, this));
        }

        return result;
    }

    /**
     * Subclasses return their content editor, or null when they use a plain component; null makes
     * setErrorState fall back to the border-and-tooltip display.
     */
    protected abstract ContentEditor getEditorComponent();

    protected void setErrorState(List<ParticleValidationError> errors) {
        ContentEditor editorComponent = getEditorComponent();

        JComponent component = getComponent();
        if (editorComponent != null) {
            if (errors.isEmpty()) {
                editorComponent.setInvalid(false, null);
            } else {
                StringBuffer buf = buildErrorMessage(errors);
                editorComponent.setInvalid(true, buf.toString());
            }
        } else {
            if (errors.isEmpty()) {
                component.setBorder(componentBorder);
                component.setToolTipText(null);
            } else {
                // The error border goes outside the saved border in a compound border, so the
                // normal border stays visible inside the red frame.
                if (componentBorder == null) {
                    component.setBorder(ERROR_BORDER);
                } else {
                    component.setBorder(BorderFactory.createCompoundBorder(ERROR_BORDER, componentBorder));
                }

                component.setToolTipText(buildErrorMessage(errors).toString());
            }
        }
    }

    /**
     * Joins the errors' toString values with <br> inside an HTML body so Swing shows each on its
     * own tooltip line; errors A and B give "<html><body>A<br>B</body></html>", and an empty list
     * gives only the wrapper.
     */
    private StringBuffer buildErrorMessage(List<ParticleValidationError> errors) {
        StringBuffer buf = new StringBuffer();
        buf.append("<html><body>");
        for (int c = 0; c < errors.size(); c++) {
            if (c > 0) {
                buf.append("<br>");
            }

            buf.append(errors.get(c).toString());
        }
        buf.append("</body></html>");
        return buf;
    }


    /**
     * The walkthrough slide is forwarded only when the content editor is a
     * JTextFieldTypeEditorComponent; for any other editor, or null, nothing happens.
     */
    @Override
    public void showFeatureSlide(WalkthroughFeature walkthroughFeature) {
        ContentEditor contentEditor = getEditorComponent();
        if (contentEditor instanceof JTextFieldTypeEditorComponent) {
            ((JTextFieldTypeEditorComponent) contentEditor).showFeatureSlide(walkthroughFeature);
        }
    }
}
