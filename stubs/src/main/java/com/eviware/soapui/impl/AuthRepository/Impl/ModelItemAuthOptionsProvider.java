// Stand-in for the host platform's authorization choices of a model item: "No Authorization" and the profiles of its
// project.
package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.config.AuthEntryConfig;
import com.eviware.soapui.impl.AuthRepository.AuthOptionsProvider;
import com.eviware.soapui.impl.support.TestStepAuthProfilesComboBoxModel;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;

import java.util.ArrayList;
import java.util.List;

public class ModelItemAuthOptionsProvider implements AuthOptionsProvider {
    private final ModelItem modelItem;

    public ModelItemAuthOptionsProvider(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    @Override
    public List<String> getAuthOptions() {
        List<String> options = new ArrayList<>();
        options.add(TestStepAuthProfilesComboBoxModel.NO_AUTHORIZATION);
        if (ModelSupport.getModelItemProject(modelItem) instanceof WsdlProject project) {
            for (AuthEntryConfig entry : project.getConfig().getAuthEntryList()) {
                options.add(entry.getName());
            }
        }
        return options;
    }
}
