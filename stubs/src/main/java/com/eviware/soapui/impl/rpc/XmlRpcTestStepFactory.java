// Stand-in for the host platform's factory of XML-RPC request steps: the config of a step named for an XML-RPC request.
package com.eviware.soapui.impl.rpc;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;

public class XmlRpcTestStepFactory {
    public static final String XMLRPC_REQUEST_TYPE = "xmlrpcrequest";

    public static TestStepConfig createConfig(XmlRpcRequest request, String name) {
        return WsdlTestRequestStepFactory.createStepConfig(XMLRPC_REQUEST_TYPE, name);
    }
}
