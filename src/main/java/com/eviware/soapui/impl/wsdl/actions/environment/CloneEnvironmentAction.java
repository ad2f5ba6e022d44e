/*
 * Swing action that clones the environment selected in the environments panel under a name the
 * user types. It starts disabled, so something else must enable it. The name is asked for again
 * until no environment in the project uses it. A blank answer at any prompt ends the action
 * without cloning, and StringUtils.isBlank also counts null as blank.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanelSelectionProvider;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.event.ActionEvent;

import javax.annotation.CheckForNull;
import javax.swing.AbstractAction;

import org.apache.commons.lang3.StringUtils;

public class CloneEnvironmentAction extends AbstractAction {

    /**
     * May be null; then the action stops after the first prompt and does nothing.
     */
    @CheckForNull
    WsdlProjectPro project;
    EnvironmentsPanelSelectionProvider selectionProvider;

    public CloneEnvironmentAction(WsdlProjectPro project, EnvironmentsPanelSelectionProvider selectionProvider) {
        putValue(AbstractAction.SMALL_ICON, ImagePath.themed("/clone.svg"));
        putValue(AbstractAction.SHORT_DESCRIPTION, "Clones selected Environment");
        this.project = project;
        this.selectionProvider = selectionProvider;
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {

        String newEnvName = UISupport.prompt("Specify name of Environment", "Clone Environment", "");
        if (StringUtils.isBlank(newEnvName)) {
            return;
        }
        if (project != null) {
            while (true) {
                // The selection is read only once the name is unique, so a taken name is
                // re-prompted first. With no environment selected, the action ends without
                // cloning.
                if (project.getEnvironmentByName(newEnvName) == null) {
                    EnvironmentImpl selectedEnv = selectionProvider.getEnvironmentImpl();
                    if (selectedEnv == null) {
                        return;
                    }

                    selectedEnv.clone(newEnvName);
                    break;
                } else {
                    newEnvName = UISupport.prompt("Specify unique name of Environment", "Rename Environment", newEnvName);
                    if (StringUtils.isBlank(newEnvName)) {
                        return;
                    }
                }
            }
        }


    }

}
