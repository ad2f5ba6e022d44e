/*
 * Shared base for form editor components, each bound to one particle, a parent component and a
 * factory. It can build a toolbar whose chevron button collapses and expands the content component
 * through hideContent and showContent. It builds titles from the particle's name, type, occurrence
 * bounds and index, and places child editors on SimpleForm rows. It filters children by the
 * view-type setting stored in the editor model. Whether the toolbar exists decides isComplex and
 * requiresToolbar, so both are false until buildToolbar has run.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContainerEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.MessageEditorParticle;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractEditorComponent<T extends FormEditorParticle> implements FormEditorComponent {

    private T particle;
    private FormEditorComponent parent;
    private EditorComponentFactory factory;
    private JButton toggleButton;
    private Icon chevronDown;
    private Icon chevronRight;
    private JXToolBar toolbar;
    private SBLabel titleLabel;
    /**
     * View set directly on this component; while null, the view is looked up through the parent
     * chain.
     */
    private FormEditorView formEditorView;

    private static final String SHOW = "Show";
    private static final String HIDE = "Hide";

    public AbstractEditorComponent(T particle, FormEditorComponent parent, EditorComponentFactory factory) {
        super();
        this.particle = particle;
        this.parent = parent;
        this.factory = factory;
    }

    public T getParticle() {
        return particle;
    }

    public void setFormEditorView(FormEditorView formEditorView) {
        this.formEditorView = formEditorView;
    }

    /**
     * Returns the component's own view if set; otherwise returns the view of the first ancestor
     * that reports one, or null when none does. Ancestors of this class search their own parents
     * in turn.
     */
    public FormEditorView getFormEditorView() {
        if (formEditorView != null) {
            return formEditorView;
        }

        // walk up the parent chain to the nearest component that has a view
        FormEditorComponent component = parent == null ? null : parent;
        while (component != null && component.getFormEditorView() == null) {
            component = component.getParent();
        }

        return component == null ? null : component.getFormEditorView();
    }

    public EditorComponentFactory getFactory() {
        return factory;
    }

    @Override
    public JComponent getContentComponent() {
        return getComponent();
    }

    public JXToolBar getToolbar() {
        return toolbar;
    }

    @Override
    public void requestFocus() {
        if (!getContentComponent().isVisible()) {
            showContent();
        }

        JComponent component = getContentComponent();
        if (component != null) {
            component.scrollRectToVisible(component.getBounds());
        }

        if (getParent() != null) {
            getParent().requestFocus();
        }
    }

    public FormEditorComponent getParent() {
        return parent;
    }

    /**
     * A null toggle gives no chevron button and a 10-pixel indent instead. True starts with the
     * down chevron and a "Hide" tooltip, false with the right chevron and a "Show" tooltip. Only
     * the icon is set here; the content's visibility is not changed.
     */
    protected JXToolBar buildToolbar(Boolean toggle) {
        toolbar = UISupport.createToolbar();
        toolbar.setBorder(null);

        if (toggle != null) {
            // Kept in fields because the collapsed state is read by comparing the button's current
            // icon reference with these two instances.
            chevronDown = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/chevron-down.svg"));
            chevronRight = ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/chevron-right.svg"));
            toggleButton = SBButtonBuilder.createIconButton(toggle ? ImagePath.themed("/chevron-down.svg")
                            : ImagePath.themed("/chevron-right.svg"),
                    toggle ? HIDE : SHOW)
                    .build();

            toggleButton.addActionListener(e -> {
                // The icon doubles as the state: chevron-right means collapsed, so a click
                // expands; any other icon collapses.
                if (toggleButton.getIcon() == chevronRight) {
                    showContent();
                } else {
                    hideContent();
                }
            });

            toolbar.addSpace(3);
            toolbar.addFixed(toggleButton);
            toolbar.addSpace(3);
        } else {
            toolbar.addSpace(10);
        }

        // The title comes from getName; updateTitle later reuses this label to refresh the text.
        titleLabel = SBLabelFactory.createBoldLabel(getName()).build();
        toolbar.add(titleLabel);

        String documentation = getParticle().getDescription();
        if (documentation != null) {
            titleLabel.setToolTipText(documentation);
        }
        return toolbar;
    }

    /**
     * Builds the title from parts that may each be absent. An element "item" of type "xs:string"
     * that is itself a container with minOccurs 0 and unbounded maxOccurs, and sits at index 2 of
     * a container parent, gives "item xs:string [0..*] [2]".
     */
    public String getName() {
        StringBuilder sbName = new StringBuilder();

        String particleName = particle.getName();
        if (particleName != null) {
            sbName.append(particleName);
        }

        String typeName = particle.getTypeName();
        if (StringUtils.isNotBlank(typeName)) {
            sbName.append(" ").append(typeName);
        }

        FormEditorParticle ownParticle = particle;
        if (ownParticle instanceof ContainerEditorParticle) {
            ContainerEditorParticle containerEditorParticle = (ContainerEditorParticle) ownParticle;
            sbName.append(" [").append(containerEditorParticle.getMinOccurs()).append("..");
            int maxOccurs = containerEditorParticle.getMaxOccurs();
            // Integer.MAX_VALUE marks an unbounded maximum and is shown as "*".
            if (maxOccurs == Integer.MAX_VALUE) {
                sbName.append("*");
            } else {
                sbName.append(maxOccurs);
            }
            sbName.append("]");
        }

        FormEditorParticle parentParticle = particle.getParent();
        if (parentParticle instanceof ContainerEditorParticle) {
            ContainerEditorParticle containerEditorParticleParent = (ContainerEditorParticle) parentParticle;
            sbName.append(" [").append(containerEditorParticleParent.indexOf(particle)).append("]");
        }

        return sbName.toString();
    }

    /**
     * Returns early if already collapsed. Components without a toggle button still hide their
     * content, and the parent is revalidated so the layout takes back the space.
     */
    public void hideContent() {
        if (toggleButton != null && toggleButton.getIcon() == chevronRight) {
            return;
        }

        if (toggleButton != null) {
            toggleButton.setIcon(chevronRight);
            toggleButton.setToolTipText(SHOW);
        }

        JComponent component = getContentComponent();
        if (component != null) {
            component.setVisible(false);
            if (component.getParent() instanceof JComponent) {
                ((JComponent) component.getParent()).revalidate();
            }
        }
    }

    /**
     * Mirror of hideContent; both the content and its parent are revalidated so the newly shown
     * content is laid out.
     */
    public void showContent() {
        if (toggleButton != null && toggleButton.getIcon() == chevronDown) {
            return;
        }

        if (toggleButton != null) {
            toggleButton.setIcon(chevronDown);
            toggleButton.setToolTipText(HIDE);
        }

        JComponent component = getContentComponent();
        if (component != null) {
            component.setVisible(true);
            component.revalidate();
            if (component.getParent() instanceof JComponent) {
                ((JComponent) component.getParent()).revalidate();
            }
        }
    }

    /**
     * Default reports failure and adds no errors; subclasses override it with real checks.
     */
    public boolean validate(List<ComponentValidationError> errorList) {
        return false;
    }

    public FormEditorComponent addEditorToForm(SimpleForm form, FormEditorComponent editor, boolean contentOnly) {
        if (editor != null && editor.getComponent() != null) {
            if (!editor.isComplex()) {
                // An empty form gets a leading space before its first row.
                if (!form.hasComponents()) {
                    form.addSpace();
                }

                FormEditorParticle editorParticle = editor.getParticle();
                String nm = editorParticle.getName();
                if (editorParticle.isRequired()) {
                    nm += " *";
                }

                if (editorParticle instanceof ContentEditorParticle
                        && ((ContentEditorParticle) editorParticle).isAttribute()) {
                    nm = "<html><font color=\"#444444\">@" + nm + "</font></html>";
                }

                if (editorParticle instanceof MessageEditorParticle) {
                    form.append(editor.getComponent());
                } else {
                    form.append(nm, editor.getComponent());
                }
            } else {
                form.append(contentOnly && !editor.requiresToolbar() ? editor.getContentComponent()
                        : editor.getComponent());
            }
        }

        return editor;
    }


    public boolean isComplex() {
        if (toolbar != null) {
            return true;
        }
        return false;
    }

    public boolean requiresToolbar() {
        if (toolbar != null) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing before buildToolbar has created the title label.
     */
    public void updateTitle() {
        if (titleLabel != null) {
            titleLabel.setText(getName());
        }
    }

    public SimpleForm startForm() {
        SimpleForm form = new SimpleForm();
        form.getPanel().setOpaque(true);
        return form;
    }

    public JPanel createContentPanel() {
        JPanel panel = new SBPanel(new BorderLayout());
        panel.setOpaque(true);
        return panel;
    }

    /**
     * Reads the view type from the editor model settings and falls back to ALL when no setting is
     * stored.
     */
    protected FormEditorView.ViewType getCurrentViewType() {
        String setting = particle.getEditorModel().getSettings().getString(
                FormEditorView.FORMEDITORVIEWTYPE_SETTING,
                FormEditorView.ViewType.ALL.toString());
        return FormEditorView.ViewType.forString(setting);

    }

    /**
     * A null component is never visible. DATA keeps components with data and MANDATORY keeps
     * required ones. MANDATORY_AND_DATA keeps those that have data or are required, and drops only
     * those that are neither. ALL, ONLY_FIRST_NODE and any other value show everything.
     */
    public boolean isVisibleForViewType(FormEditorComponent component) {
        if (component == null) {
            return false;
        }
        FormEditorView.ViewType viewType = getCurrentViewType();

        switch (viewType) {
            case ALL:
                return true;
            case ONLY_FIRST_NODE: {
                return true;
            }

            case DATA:
                return component.hasData();
            case MANDATORY: {
                return component.getParticle().isRequired();
            }
            case MANDATORY_AND_DATA: {
                if (!component.hasData()) {
                    if (!component.getParticle().isRequired()) {
                        return false;
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * True for every view type except ONLY_FIRST_NODE.
     */
    public boolean shouldExpandNodes() {
        if (getCurrentViewType() != FormEditorView.ViewType.ONLY_FIRST_NODE) {
            return true;
        }
        return false;
    }

}
