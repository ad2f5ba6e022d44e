/*
 * Editor for an XML schema choice. A toolbar combo box lists the particle's alternative names.
 * Picking one makes it the particle's current alternative and rebuilds the form below with a child
 * editor that the factory builds for that alternative. While no alternative is set, a placeholder
 * heads the list; it is removed after the first real pick. Validation, data presence and enabling
 * go to the single child editor when there is one.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components;

import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.editor.views.xml.form2.ComponentValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.EditorComponentFactory;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.model.ChoiceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.Strings;

public class ChoiceEditorComponent extends AbstractEditorComponent<ChoiceEditorParticle> {
    private JPanel mainPanel;
    private SBComboBox<String> comboBox;
    private SimpleForm mainForm;
    private FormEditorComponent component;
    /**
     * Placeholder entry shown while no alternative is chosen; it is never passed to setCurrent.
     */
    private static final String SELECT_OPTION = ">-- Select --<";

    public ChoiceEditorComponent(ChoiceEditorParticle particle, FormEditorComponent parent,
                                 EditorComponentFactory factory) {
        super(particle, parent, factory);

        buildContent();
    }

    private void buildContent() {
        mainPanel = createContentPanel();
        mainForm = startForm();

        ChoiceEditorParticle particle = getParticle();

        // Starts expanded, with a chevron button that collapses the form under the toolbar.
        JXToolBar toolbar = buildToolbar(true);
        StringList particleNames = new StringList(particle.getAvailableParticleNames());
        String currentParticle = particle.getCurrent();
        if (currentParticle == null) particleNames.addFirst(SELECT_OPTION);

        comboBox = SBComboBoxFactory.small().items(particleNames.toStringArray())
                .accessibleName("ChoiceEditorComponent.Choice")
                .selectedItem(currentParticle == null ? SELECT_OPTION : currentParticle)
                .actionListener(this::handleChoiceSelection)
                .build();

        toolbar.addUnrelatedGap();
        toolbar.addFixed(new JLabel("Select Content:"));
        toolbar.addRelatedGap();
        toolbar.addFixed(comboBox);
        toolbar.addUnrelatedGap();

        // With no current alternative the form stays empty until the user makes a pick.
        if (currentParticle != null) {
            updateComponent();
        }

        mainPanel.add(toolbar, BorderLayout.NORTH);
        mainPanel.add(mainForm.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Ignores the placeholder and a reselection of the current alternative, using a null-safe,
     * case-sensitive comparison, so the form is not rebuilt needlessly. A real change removes the
     * placeholder if it is still the first item, rebuilds the form and expands it.
     */
    private void handleChoiceSelection(ActionEvent e) {
        SBComboBox<String> sourceComboBox = (SBComboBox<String>) e.getSource();

        String str = (String) sourceComboBox.getSelectedItem();
        if (!SELECT_OPTION.equals(str) && !Strings.CS.equals(str, getParticle().getCurrent())) {
            getParticle().setCurrent(str);
            if (sourceComboBox.getItemAt(0).equals(SELECT_OPTION)) {
                sourceComboBox.removeItemAt(0);
            }
            updateComponent();
            showContent();
        }
    }

    public void setEnabled(boolean enabled) {
        comboBox.setEnabled(enabled);
        if (component != null) {
            component.setEnabled(enabled);
        }
    }

    /**
     * On the first call from buildContent the old form panel has not been added to mainPanel yet,
     * so removing it then has no effect.
     */
    private void updateComponent() {
        if (mainForm != null) {
            mainPanel.remove(mainForm.getPanel());
        }

        mainForm = startForm();

        FormEditorParticle particle = getParticle().getCurrentParticle();
        // For a complex alternative, when the view type is anything but ONLY_FIRST_NODE, the view
        // is switched to ONLY_FIRST_NODE; this requires getFormEditorView() to find a view on this
        // component or an ancestor.
        if (shouldExpandNodes() && particle.isComplex(particle)) {
            getFormEditorView().setViewTypeValue(FormEditorView.ViewType.ONLY_FIRST_NODE);
        }

        // The child is built with this component as parent and kept in the field even when the
        // view type hides it, so validate, hasData and setEnabled still use it.
        component = getFactory().buildEditorComponent(getParticle().getCurrentParticle(), this);
        if (component != null) {
            if (isVisibleForViewType(component)) {
                addEditorToForm(mainForm, component, false);
            }
        }

        mainPanel.add(mainForm.getPanel(), BorderLayout.CENTER);
        mainPanel.revalidate();
    }

    @Override
    public JComponent getContentComponent() {
        return mainForm.getPanel();
    }

    @Override
    public JComponent getComponent() {
        return mainPanel;
    }

    @Override
    public boolean validate(List<ComponentValidationError> errorList) {
        if (component != null) {
            if (!component.validate(errorList)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean hasData() {
        if (component != null && component.hasData()) {
            return true;
        }

        return false;
    }
}
