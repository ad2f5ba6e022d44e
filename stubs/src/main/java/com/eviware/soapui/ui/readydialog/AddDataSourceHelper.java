// Stand-in for the host platform's helper of the add-data dialogs: binds a REST request step's parameters to the
// properties of a data source step.
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class AddDataSourceHelper {
    /**
     * The names of the parameters of a REST request step (its resources', its method's and its own), or null for
     * a step that is no REST request.
     */
    public static List<String> getParamsFromRequest(WsdlTestStep request) {
        if (!(request instanceof RestTestRequestStep restStep)) {
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        RestMethod method = restStep.getRestMethod();
        if (method != null) {
            List<RestParamsPropertyHolder> holders = new ArrayList<>();
            for (RestResource resource = method.getResource(); resource != null; resource = resource.getParentResource()) {
                holders.add(0, resource.getParams());
            }
            holders.add(method.getParams());
            for (RestParamsPropertyHolder holder : holders) {
                holder.getPropertyList().forEach(param -> names.add(param.getName()));
            }
        }
        getRequestParams(restStep).getPropertyList().forEach(param -> names.add(param.getName()));
        return new ArrayList<>(names);
    }

    /**
     * Sets the request's value of each of the parameters to the expansion of the data source property of the same
     * name; a parameter with a value keeps it unless overwriteValues is set, and a parameter the data source has
     * no property for is left alone unless addMissingProperties is set, which adds the property.
     */
    public static void fillRequestPropertiesFromDataSource(WsdlTestStep request, List<String> requestProperties,
                                                           WsdlDataSourceTestStep dataSource, boolean overwriteValues,
                                                           boolean addMissingProperties) {
        if (!(request instanceof RestTestRequestStep restStep) || requestProperties == null) {
            return;
        }
        RestParamsPropertyHolder params = getRequestParams(restStep);
        for (String name : requestProperties) {
            if (!dataSource.hasProperty(name)) {
                if (!addMissingProperties) {
                    continue;
                }
                dataSource.addProperty(name);
            }
            RestParamProperty param = params.getProperty(name);
            if (param == null) {
                param = params.addProperty(name);
            } else if (!overwriteValues && StringUtils.isNotEmpty(param.getValue())) {
                continue;
            }
            param.setValue("${" + dataSource.getName() + "#" + name + "}");
        }
    }

    private static RestParamsPropertyHolder getRequestParams(RestTestRequestStep restStep) {
        RestRequestStepConfig stepConfig = restStep.getRequestStepConfig() == null
                ? restStep.getConfig().addNewRestRequest() : restStep.getRequestStepConfig();
        return new RestParamsPropertyHolder(restStep, () -> {
            if (stepConfig.getRestRequest() == null) {
                stepConfig.addNewRestRequest();
            }
            if (stepConfig.getRestRequest().getRestParameters() == null) {
                stepConfig.getRestRequest().addNewRestParameters();
            }
            return stepConfig.getRestRequest().getRestParameters();
        });
    }
}
