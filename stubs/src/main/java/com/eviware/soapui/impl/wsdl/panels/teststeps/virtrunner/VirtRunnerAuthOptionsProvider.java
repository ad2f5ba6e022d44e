// Stand-in for the host platform's authorization choices of a Virt Runner step: "No Authorization" and the Basic
// profiles of the open projects, as a VirtServer takes Basic authorization only.
package com.eviware.soapui.impl.wsdl.panels.teststeps.virtrunner;

import com.eviware.soapui.config.AuthEntryConfig;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.impl.AuthRepository.AuthOptionsProvider;
import com.eviware.soapui.impl.support.TestStepAuthProfilesComboBoxModel;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.ArrayList;
import java.util.List;

public class VirtRunnerAuthOptionsProvider implements AuthOptionsProvider {
    @Override
    public List<String> getAuthOptions() {
        List<String> options = new ArrayList<>();
        options.add(TestStepAuthProfilesComboBoxModel.NO_AUTHORIZATION);
        Workspace workspace = ApplicationEnvironment.getWorkspace();
        if (workspace != null) {
            for (Project project : workspace.getProjectList()) {
                if (project instanceof WsdlProject wsdlProject) {
                    for (AuthEntryConfig entry : wsdlProject.getConfig().getAuthEntryList()) {
                        if (entry.getType() == AuthEntryTypeConfig.BASIC && !options.contains(entry.getName())) {
                            options.add(entry.getName());
                        }
                    }
                }
            }
        }
        return options;
    }
}
