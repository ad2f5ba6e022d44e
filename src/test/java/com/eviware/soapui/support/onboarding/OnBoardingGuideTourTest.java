/*
 * Tests the on-boarding guide in two parts. The first covers how start, next and actionPerformed
 * walk through the steps, with only steps that have a non-blank message getting a UI index. The
 * second covers how setup, prepareWorkspace and restore swap a setting in and out and place one
 * fresh copy of the tour project in the workspace. The second test needs the application started
 * and runs prepareWorkspace on the event dispatch thread.
 */
package com.eviware.soapui.support.onboarding;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;

import java.util.List;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.app;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OnBoardingGuideTourTest {
    private static final String PROJECT = "/com/eviware/soapui/support/onboarding/tour-project.xml";

    /**
     * Builds a panel step with no extra strings and null as the last argument; only the id and
     * message vary between tests.
     */
    private static OnBoardingStep step(String id, String message) {
        return new OnBoardingStep(EntryType.PANEL, id, message, new String[0], null);
    }

    @Test
    void stepsAdvanceAndOnlyStepsWithAMessageCount() {
        // The first id embeds PROJECT_ID_HOLDER, which the guide replaces with the project id to
        // give "open-tour-project". The blank message of "wait" keeps that step out of the UI
        // count.
        OnBoardingGuide guide = new OnBoardingGuide(new OnBoardingStep[]{step("open-" + OnBoardingGuide.PROJECT_ID_HOLDER, "Open it"),
                step("wait", " "), step("run", "Run it")}, PROJECT, "tour-project", "Done", ModuleType.SOAPUI_NG);
        guide.start();
        // start alone selects no step yet; the first call to next moves onto step one.
        assertNull(guide.getCurrentStep());
        // There are three steps, but the message " " is blank, so the count is 2.
        assertEquals(2, guide.uiStepCount());
        assertTrue(guide.next());
        assertEquals("open-tour-project", guide.getCurrentStep().id);
        assertEquals(0, guide.currentUiStepIndex());
        // actionPerformed advances like next, so the current step becomes "wait", yet the UI index
        // stays 0 because "wait" has no message.
        guide.actionPerformed(null);
        assertEquals("wait", guide.getCurrentStep().id);
        assertEquals(0, guide.currentUiStepIndex());
        assertTrue(guide.next());
        // "run" is the second step with a message, so its UI index is 1.
        assertEquals(1, guide.currentUiStepIndex());
        // Past the last step, next returns false and clears the current step.
        assertFalse(guide.next());
        assertNull(guide.getCurrentStep());
    }

    @Test
    void workspaceGetsAFreshCopyOfTheTourProjectAndSettingsComeBack() {
        app();
        String key = "OnBoardingGuideTourTest@option";
        // This is the user's own value, which setup overrides and restore must bring back.
        ApplicationEnvironment.getSettings().setString(key, "mine");
        OnBoardingGuide guide = new OnBoardingGuide(new OnBoardingStep[]{step("a", "A")}, PROJECT, "tour-project", "Done",
                ModuleType.SOAPUI_NG, new SettingEntry(key, "tour"));
        Workspace workspace = ApplicationEnvironment.getWorkspace();
        guide.setup();
        assertEquals("tour", ApplicationEnvironment.getSettings().getString(key, null));
        // prepareWorkspace runs twice with a user rename in between. The second run must leave
        // exactly one tour project, named again as in the resource, instead of keeping the edited
        // one or adding a second.
        onEdt(guide::prepareWorkspace);
        workspace.getProjectList().stream().filter(project -> "tour-project".equals(project.getId()))
                .forEach(project -> ((WsdlProjectPro) project).setName("Changed by the user"));
        onEdt(guide::prepareWorkspace);
        List<? extends Project> tours = workspace.getProjectList().stream()
                .filter(project -> "tour-project".equals(project.getId())).toList();
        assertEquals(1, tours.size());
        WsdlProjectPro tour = (WsdlProjectPro) tours.get(0);
        assertEquals("Tour", tour.getName());
        // restore puts back "mine", the value present before setup.
        guide.restore();
        assertEquals("mine", ApplicationEnvironment.getSettings().getString(key, null));
        // Removing the tour project keeps the shared workspace free of it for later tests.
        workspace.removeProject(tour);
    }
}
