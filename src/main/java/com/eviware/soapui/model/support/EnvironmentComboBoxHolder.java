/*
 * Keeps a Swing combo box of environment names in step with a project's environments and with test
 * activity. The constructor registers this object with the global test monitor and registers an
 * inner listener on the project; release() removes both, so each holder should be released when
 * its combo box is discarded. Adding, removing or renaming an environment rebuilds the whole list
 * through updateComboBox(). Starting a test case, load test or security test disables the box, and
 * finishing one re-enables it only once the monitor reports no running tests.
 */
package com.eviware.soapui.model.support;

import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.monitor.TestMonitorListener;
import com.eviware.soapui.security.SecurityTestRunner;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;

import java.util.Collections;
import java.util.Vector;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class EnvironmentComboBoxHolder implements TestMonitorListener {

    @CheckForNull
    private final WsdlProjectPro project;
    @CheckForNull
    private final SBComboBox<String> comboBox;
    /**
     * Stored so that release() can remove exactly the listener instance that the constructor added
     * to the project.
     */
    private final EnvironmentListUpdater environmentListUpdater;

    public EnvironmentComboBoxHolder(WsdlProjectPro project, SBComboBox<String> comboBox) {
        this.project = project;
        this.comboBox = comboBox;
        // Project must be non-null when constructing, despite the field annotation, because
        // addProjectListener is called on it two lines below.
        ApplicationEnvironment.getTestMonitor().addTestMonitorListener(this);
        this.environmentListUpdater = new EnvironmentListUpdater();
        project.addProjectListener(environmentListUpdater);
    }

    @Nullable
    public SBComboBox<String> getComboBox() {
        return comboBox;
    }

    /**
     * Method fills comboBox with actual project environments and selects current active environment from environment spec controller
     */
    public synchronized void updateComboBox() {
        // Without a combo box or project there is nothing to fill, so the call is a no-op.
        if (comboBox == null || project == null) {
            return;
        }
        Vector<String> environmentNames = new Vector<>();
        // A fixed first entry precedes the real environments, so a project with "Dev" and "Prod"
        // yields the list "Configure Environments", "Dev", "Prod".
        environmentNames.add("Configure Environments");
        Collections.addAll(environmentNames, project.getEnvironmentNames());

        // A new model replaces the old one on every call, so the list is always rebuilt from the
        // project's current names rather than patched.
        ComboBoxModel<String> comboBoxModel = new DefaultComboBoxModel<>(environmentNames);
        comboBox.setModel(comboBoxModel);

        String activeEnvironmentName;
        Environment activeEnvironment = getActiveEnvironment();
        // No active environment, or one whose id is "Default", is shown as "No Environment"
        // instead of by its name.
        if (activeEnvironment == null || StringUtils.equals("Default", activeEnvironment.getId())) {
            activeEnvironmentName = "No Environment";
        } else {
            activeEnvironmentName = activeEnvironment.getName();
        }
        comboBox.setSelectedItem(activeEnvironmentName);
    }

    /**
     * Only reached after updateComboBox() has checked project for null; returns null when the
     * project has no spec controller.
     */
    private Environment getActiveEnvironment() {
        EnvironmentSpecController environmentSpecController = project.getEnvironmentSpecController();
        return environmentSpecController != null ? environmentSpecController.getActiveEnvironment() : null;
    }

    /**
     * Changes only the selection and leaves the list as it is. A blank name or "Default
     * environment" selects "No Environment"; any other name is selected only if it matches a
     * project environment, so an unknown name leaves the current selection unchanged.
     */
    public void updateComboBox(String name) {
        if (project == null || comboBox == null) {
            return;
        }
        if (StringUtils.isBlank(name) || "Default environment".equals(name)) {
            comboBox.setSelectedItem("No Environment");
        } else {
            selectEnvironmentName(name);
        }
    }

    /**
     * The assertions restate what updateComboBox(String) has already checked before calling this
     * method.
     */
    private void selectEnvironmentName(@Nonnull String name) {
        assert project != null;
        assert comboBox != null;
        for (String projectEnvironmentName : project.getEnvironmentNames()) {
            if (name.equals(projectEnvironmentName)) {
                comboBox.setSelectedItem(name);
                // Stops at the first matching project environment name.
                break;
            }
        }
    }

    /**
     * Undoes both registrations made in the constructor; until this runs, the global test monitor
     * and the project keep a reference to this holder.
     */
    public void release() {
        project.removeProjectListener(environmentListUpdater);
        ApplicationEnvironment.getTestMonitor().removeTestMonitorListener(this);
    }

    @Override
    public void projectStarted(ProjectRunner projectRunner) {
        // do nothing
    }

    @Override
    public void projectFinished(ProjectRunner projectRunner) {
        //do nothing
    }

    @Override
    public void testSuiteStarted(TestSuiteRunner testRunner) {
        // do nothing
    }

    @Override
    public void testSuiteFinished(TestSuiteRunner testRunner) {
        //do nothing
    }

    @Override
    public void testCaseStarted(TestCaseRunner testRunner) {
        // Switching environments while a test case is running is prevented by disabling the box.
        comboBox.setEnabled(false);
    }

    @Override
    public void testCaseFinished(TestCaseRunner testRunner) {
        // Re-enables only when no test of any kind is still running, so if two test cases overlap,
        // the box stays disabled after the first one finishes.
        comboBox.setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTests());
    }

    @Override
    public void loadTestStarted(LoadTestRunner testRunner) {
        comboBox.setEnabled(false);
    }

    @Override
    public void loadTestFinished(LoadTestRunner testRunner) {
        comboBox.setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTests());
    }

    @Override
    public void securityTestStarted(SecurityTestRunner securityTestRunner) {
        comboBox.setEnabled(false);
    }

    @Override
    public void securityTestFinished(SecurityTestRunner securityTestRunner) {
        comboBox.setEnabled(!ApplicationEnvironment.getTestMonitor().hasRunningTests());
    }

    @Override
    public void mockServiceStarted(MockRunner mockRunner) {

    }

    @Override
    public void mockServiceStopped(MockRunner mockRunner) {

    }

    /**
     * Any environment change, whether add, remove or rename, rebuilds the full list and re-selects
     * the active environment through the synchronized updateComboBox().
     */
    private class EnvironmentListUpdater extends ProjectListenerAdapter {

        @Override
        public void environmentRemoved(Environment env, int index) {
            updateComboBox();
        }

        @Override
        public void environmentAdded(Environment env) {
            updateComboBox();
        }

        @Override
        public void environmentRenamed(Environment environment, String oldName, String newName) {
            updateComboBox();
        }
    }
}
