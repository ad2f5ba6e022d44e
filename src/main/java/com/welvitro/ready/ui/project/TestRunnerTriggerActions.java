/*
 * Supplies three buttons that start the functional, security and load test runners for the project
 * of whatever model item is selected when a button is clicked. Each button wraps an action from a
 * small hierarchy. LaunchTestRunnerBase looks up the selected item at click time and passes it to
 * launchTestRunner, the plain subclasses open the runner, and the project-overview subclasses
 * record an analytics event before delegating. The load variant differs: it swaps in another
 * runner action instead of tracking an event. The injector given to the constructor is used only
 * by the functional runner.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui.LoadUITestRunnerAction;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui.LoadUITestRunnerProjectOverviewAction;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui.ProTestRunnerUIAction;
import com.eviware.soapui.impl.wsdl.actions.iface.tools.support.SecurityTestRunnerAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.tools.CmdLineTestCaseRunner;
import com.google.inject.Injector;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.ProjectLaunchSecurityTestRunnerEvent;
import com.welvitro.analytics.impl.events.editor.ProjectLaunchSoapUITestRunnerEvent;
import com.welvitro.ready.ui.SelectedModelItemProvider;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class TestRunnerTriggerActions {
    private final Injector injector;
    /**
     * Resolves button labels and tooltips from message keys; all three buttons share the same
     * tooltip key.
     */
    private static final MessageSupport message = MessageSupport.getMessages(TestRunnerTriggerActions.class);

    public TestRunnerTriggerActions(Injector injector) {
        this.injector = injector;
    }

    public SBButton buildLaunchFunctionalTestRunnerButton() {
        return SBButtonBuilder.createSecondaryButton()
                .setAction(new LaunchSoapUITestRunnerProjectOverview())
                .setText(message.get("TestRunnerTriggerActions.LaunchFunctionalTestRunnerButton.Text"))
                .setTooltipText(message.get("TestRunnerTriggerActions.DescriptionLabel.Text"))
                .build();
    }

    public SBButton buildLaunchSecurityTestRunnerButton() {
        return SBButtonBuilder.createSecondaryButton()
                .setAction(new LaunchSecurityTestRunnerProjectOverview())
                .setText(message.get("TestRunnerTriggerActions.LaunchSecurityTestRunnerButton.Text"))
                .setTooltipText(message.get("TestRunnerTriggerActions.DescriptionLabel.Text"))
                .build();
    }

    public SBButton buildLaunchLoadTestRunnerButton() {
        return SBButtonBuilder.createSecondaryButton()
                .setAction(new LaunchLoadUITestRunnerProjectOverview())
                .setText(message.get("TestRunnerTriggerActions.LaunchLoadTestRunnerButton.Text"))
                .setTooltipText(message.get("TestRunnerTriggerActions.DescriptionLabel.Text"))
                .build();
    }

    private abstract static class LaunchTestRunnerBase extends AbstractAction {
        protected abstract void launchTestRunner(ModelItem modelItem);

        @Override
        public void actionPerformed(ActionEvent e) {
            // The selection is read on each click rather than when the button is built, so the
            // action always uses whatever item is selected at that moment.
            launchTestRunner(SelectedModelItemProvider.getInstance().getSelectedModelItem());
        }
    }

    /**
     * Non-static because it needs the outer injector; the security and load actions use no outer
     * state and are static.
     */
    private class LaunchFunctionalTestRunner extends LaunchTestRunnerBase {
        @Override
        protected void launchTestRunner(ModelItem modelItem) {
            ProTestRunnerUIAction proTestRunnerUIAction = new ProTestRunnerUIAction();
            // The in-process test case runner is taken from the injector rather than created
            // directly.
            proTestRunnerUIAction.setInProcessTestCaseRunner(injector.getInstance(CmdLineTestCaseRunner.class));
            // The item's project is cast to WsdlProject, so an item belonging to a project of
            // another type fails here with a ClassCastException.
            proTestRunnerUIAction.perform((WsdlProject) ModelSupport.getModelItemProject(modelItem), null);
        }
    }

    private class LaunchSoapUITestRunnerProjectOverview extends LaunchFunctionalTestRunner {

        @Override
        public void launchTestRunner(ModelItem modelItem) {
            // The event is recorded before the launch, so it is counted even if the launch then
            // fails.
            Analytics.getAnalyticsManager().trackEvent(new ProjectLaunchSoapUITestRunnerEvent());
            super.launchTestRunner(modelItem);
        }
    }

    private static class LaunchSecurityTestRunner extends LaunchTestRunnerBase {
        @Override
        protected void launchTestRunner(ModelItem modelItem) {
            SecurityTestRunnerAction securityTestRunnerAction = new SecurityTestRunnerAction();
            securityTestRunnerAction.perform((WsdlProject) ModelSupport.getModelItemProject(modelItem), null);
        }
    }

    private static class LaunchSecurityTestRunnerProjectOverview extends LaunchSecurityTestRunner {
        @Override
        protected void launchTestRunner(ModelItem modelItem) {
            Analytics.getAnalyticsManager().trackEvent(new ProjectLaunchSecurityTestRunnerEvent());
            super.launchTestRunner(modelItem);
        }
    }

    private static class LaunchLoadUITestRunner extends LaunchTestRunnerBase {
        @Override
        protected void launchTestRunner(ModelItem modelItem) {
            LoadUITestRunnerAction loadUITestRunnerAction = new LoadUITestRunnerAction();
            // Unlike the other two runners, this one receives the selected item itself instead of
            // its project.
            loadUITestRunnerAction.perform(modelItem, null);
        }
    }

    private static class LaunchLoadUITestRunnerProjectOverview extends LaunchLoadUITestRunner {
        @Override
        public void launchTestRunner(ModelItem modelItem) {
            // Replaces the parent's action entirely instead of calling super, and records no
            // analytics event.
            LoadUITestRunnerProjectOverviewAction loadUITestRunnerAction = new LoadUITestRunnerProjectOverviewAction();
            loadUITestRunnerAction.perform(modelItem, null);
        }
    }
}
