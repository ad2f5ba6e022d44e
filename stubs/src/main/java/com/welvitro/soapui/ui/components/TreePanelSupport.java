// Stand-in for the host platform's helpers of the API trees: the protocol an API item is spoken with.
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcOperation;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.multiconfiguration.MCProtocolType;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.ModelItem;

public class TreePanelSupport {
    public static MCProtocolType getModelItemMCType(ModelItem modelItem) {
        if (modelItem instanceof AbstractRestService || modelItem instanceof RestResource
                || modelItem instanceof RestMethod) {
            return MCProtocolType.REST;
        } else if (modelItem instanceof MessageDrivenService || modelItem instanceof MessageDrivenChannel
                || modelItem instanceof BaseMessageDrivenOperation) {
            return MCProtocolType.KAFKA;
        } else if (modelItem instanceof GrpcService || modelItem instanceof GrpcMethod
                || modelItem instanceof GrpcOperation) {
            return MCProtocolType.GRPC;
        }
        return MCProtocolType.UNKNOWN;
    }
}
