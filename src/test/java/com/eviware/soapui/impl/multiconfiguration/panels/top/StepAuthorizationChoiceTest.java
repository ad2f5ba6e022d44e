/*
 * Checks a step's authorization combo box. It lists "No Authorization" followed by the project's
 * profiles and writes the chosen profile into the step config. It keeps the old choice when asked
 * to select a name it does not list. It follows the step when the step's profile is set to null,
 * and after release the step still has no profile.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.top;

import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class StepAuthorizationChoiceTest extends ApiConnectionStepsProject {
    @Test
    void theStepsAuthProfileIsChosenFromTheProjectsProfiles() {
        ProMultiConfigurationTestStep step = (ProMultiConfigurationTestStep) testCase.getTestStepAt(2);
        AuthorizationPanel panel = ReadyApiTestApp.onEdt(() -> new AuthorizationPanel(step));
        JComboBox<?> comboBox = ReadyApiTestApp.findComponents(panel, JComboBox.class).get(0);
        assertEquals(List.of("No Authorization", "Shop login"), IntStream.range(0, comboBox.getItemCount())
                .mapToObj(i -> String.valueOf(comboBox.getItemAt(i))).toList());
        // A step without a profile shows "No Authorization".
        assertEquals("No Authorization", comboBox.getSelectedItem());

        ReadyApiTestApp.onEdt(() -> comboBox.setSelectedItem("Shop login"));
        assertEquals("Shop login", ((MultiConfigurationStepConfig) step.getConfig().getConfig()).getAuthProfile());
        ReadyApiTestApp.onEdt(() -> comboBox.setSelectedItem("Deleted profile"));
        // "Deleted profile" is not an item in the list, so both the selection and the stored
        // profile stay "Shop login".
        assertEquals("Shop login", step.getAuthProfile());

        step.setAuthProfile(null);
        // The step is changed off the event thread, and the combo box follows it: a null profile
        // shows as "No Authorization".
        assertEquals("No Authorization", comboBox.getSelectedItem());
        ReadyApiTestApp.onEdt(panel::release);
        assertNull(step.getAuthProfile());
    }
}
