/*
 * Shows the test step's authorization profile as one combo box filling a grid cell, backed by a
 * model built from the step. A listener on the step's "authProfile" property repaints the box when
 * the profile changes. Call release when the panel is discarded so the listener and the model are
 * detached from the step.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.top;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.support.TestStepAuthProfilesComboBoxModel;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;

import java.awt.GridLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;

public class AuthorizationPanel extends SBPanel {

    private final TestStepAuthProfilesComboBoxModel model;
    private final JComboBox<?> comboBox;
    /**
     * Kept in a field so that release can remove the same listener instance the constructor
     * registered.
     */
    private final PropertyChangeListener authProfileChangeListener = evt -> updateCombobox();
    private final ProMultiConfigurationTestStep multiConfigurationTestStep;
    private static final String AUTH_COMBO_BOX_NAME = "AuthorizationComboBox";

    public AuthorizationPanel(ProMultiConfigurationTestStep multiConfigurationTestStep) {
        super(new GridLayout());

        this.multiConfigurationTestStep = multiConfigurationTestStep;

        model = new TestStepAuthProfilesComboBoxModel(multiConfigurationTestStep);
        comboBox = SBComboBoxFactory.medium().model(model).accessibleName(AUTH_COMBO_BOX_NAME).build();
        add(comboBox);
        multiConfigurationTestStep.addPropertyChangeListener("authProfile", authProfileChangeListener);
    }

    /**
     * This only repaints, so the value shown is whatever the model reports when the box is
     * painted.
     */
    public void updateCombobox() {
        comboBox.repaint();
    }

    public void release() {
        if (model != null) {
            model.release();
        }
        multiConfigurationTestStep.removePropertyChangeListener("authProfile", authProfileChangeListener);
    }
}
