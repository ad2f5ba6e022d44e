// Stand-in for the host platform's helpers of API services: the kind of definition a service was made from.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.model.iface.Interface;
import com.welvitro.analytics.impl.events.multiconfig.ApiConnectionDefinitionType;

import org.apache.commons.lang3.StringUtils;

public class ServiceTools {
    /**
     * NONE for no service or a REST service without a definition.
     */
    public static ApiConnectionDefinitionType getDefinitionType(Interface service) {
        if (service instanceof GrpcService) {
            return ApiConnectionDefinitionType.GRPC;
        } else if (service instanceof MessageDrivenService) {
            return ApiConnectionDefinitionType.ASYNCAPI;
        } else if (service != null && StringUtils.isNotBlank(service.getDefinition())) {
            return ApiConnectionDefinitionType.OPENAPI;
        }
        return ApiConnectionDefinitionType.NONE;
    }
}
