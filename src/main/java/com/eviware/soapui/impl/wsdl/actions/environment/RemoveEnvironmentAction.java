/*
 * Swing action that deletes the environment selected in the environments panel after the user
 * confirms. It starts disabled and does nothing when the project is null. The selected name may
 * carry a display suffix, so EnvironmentsPanel.removeEnvironmentSuffix strips it both for the
 * comparison with the active environment and for the removal by name.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanel;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanelSelectionProvider;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.event.ActionEvent;

import javax.annotation.CheckForNull;
import javax.swing.AbstractAction;

public class RemoveEnvironmentAction extends AbstractAction {

    @CheckForNull
    WsdlProjectPro project;
    EnvironmentsPanelSelectionProvider environmentsPanelSelection;
    private static final MessageSupport messages = MessageSupport.getMessages(RemoveEnvironmentAction.class);

    public RemoveEnvironmentAction(WsdlProjectPro project, EnvironmentsPanelSelectionProvider selectionProvider) {
        putValue(AbstractAction.SMALL_ICON, ImagePath.themed("/remove.svg"));
        putValue(AbstractAction.SHORT_DESCRIPTION, messages.get("RemoveEnvironmentAction.Button.Delete.Hint"));
        this.project = project;
        this.environmentsPanelSelection = selectionProvider;
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (project != null) {
            String name = environmentsPanelSelection.getSelectedEnvironment();
            // Removal is refused with an error while tests are running and the selection is the
            // active environment; other environments can still be removed during a run.
            if (ApplicationEnvironment.getTestMonitor().hasRunningTests()
                    && EnvironmentsPanel.removeEnvironmentSuffix(name).equals(project.getActiveEnvironment().getName())) {
                UISupport.showErrorMessage(String.format(messages.get("RemoveEnvironmentAction.ErrorMessage.CurrentlyInTest"), project.getName()));
                return;
            }

            if (UISupport.confirm(messages.get("RemoveEnvironmentAction.DialogWindow.Label"), messages.get("RemoveEnvironmentAction.DialogWindow.Title"))) {
                project.removeEnvironmentByName(EnvironmentsPanel.removeEnvironmentSuffix(name));
            }
        }
    }
}
