/*
 * Swing action that moves the environment selected in the environments panel one place earlier in
 * the project's list. It then refreshes the panel's list at the new index and records a reorder
 * event noting that drag and drop was not used. It starts disabled. An empty list, a blank
 * selection, a selection that is already first, or a false result from setEnvironmentIndex ends it
 * without change.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanelSelectionProvider;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import org.apache.commons.lang3.StringUtils;

public class MoveEnvironmentUpAction extends AbstractAction {
    private static final MessageSupport messages = MessageSupport.getMessages(MoveEnvironmentUpAction.class);

    private final WsdlProjectPro project;
    private EnvironmentsPanelSelectionProvider selectionProvider;

    public MoveEnvironmentUpAction(WsdlProjectPro project, EnvironmentsPanelSelectionProvider selectionProvider) {
        putValue(AbstractAction.SMALL_ICON, ImagePath.themed("/move_up.svg"));
        putValue(AbstractAction.SHORT_DESCRIPTION, messages.get("MoveEnvironmentUpAction.Tooltip"));
        this.project = project;
        this.selectionProvider = selectionProvider;
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        List<Environment> environments = project.getEnvironmentList();
        if (environments.isEmpty()) {
            return;
        }

        String currentEnvironment = selectionProvider.getSelectedEnvironmentRealName();
        if (StringUtils.isBlank(currentEnvironment)) {
            return;
        }
        // newIndex lags one behind the position being examined, so at a match it is already the
        // target position. For example, the first environment sees -1 and the third sees 1.
        int newIndex = -1;
        for (Environment environment : environments) {
            if (environment.getName().equals(currentEnvironment)) {
                // Only the first environment gets a negative index, so it cannot move up and stays
                // where it is.
                if (newIndex < 0) {
                    return;
                }

                if (!project.setEnvironmentIndex(environment, newIndex)) {
                    return;
                } else {
                    selectionProvider.updateList(newIndex);
                    Analytics.trackAction(
                            ReadyApiActions.REORDER_ENVIRONMENTS,
                            "usedDragAndDrop",
                            Boolean.toString(false),
                            "moveEnvironment",
                            "up"
                    );
                    return;
                }
            }

            newIndex++;
        }
    }
}
