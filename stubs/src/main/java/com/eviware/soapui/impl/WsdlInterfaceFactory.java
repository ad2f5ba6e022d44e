// Stand-in for the host platform's WSDL importer: adds a SOAP interface per binding of the WSDL to the project.
package com.eviware.soapui.impl;

import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlInterfaceDefinition;
import com.eviware.soapui.support.SoapUIException;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;

public class WsdlInterfaceFactory {

    /**
     * Reads the WSDL and adds an interface for each of its bindings, with the binding's operations and the
     * addresses of the ports that use it as endpoints; with createRequests each operation gets a request. A WSDL
     * that can't be read throws an InvalidDefinitionException.
     */
    public static WsdlInterface[] importWsdl(WsdlProject project, String url, boolean createRequests) throws SoapUIException {
        WsdlInterfaceDefinition definition;
        try {
            definition = WsdlInterfaceDefinition.load(url);
        } catch (Exception e) {
            throw new InvalidDefinitionException(url, e);
        }
        List<WsdlInterface> interfaces = new ArrayList<>();
        for (Object object : definition.getDefinition().getAllBindings().values()) {
            Binding binding = (Binding) object;
            WsdlInterface iface = (WsdlInterface) project.addNewInterface(binding.getQName().getLocalPart(), WsdlInterface.TYPE);
            iface.getConfig().setDefinitionUrl(url);
            iface.getConfig().setBindingName(binding.getQName().toString());
            if (binding.getExtensibilityElements().stream().anyMatch(SOAP12Binding.class::isInstance)) {
                iface.getConfig().setSoapVersion(WsdlInterface.SOAP_1_2);
            }
            for (Object service : definition.getDefinition().getAllServices().values()) {
                for (Object port : ((Service) service).getPorts().values()) {
                    if (((Port) port).getBinding() == binding) {
                        for (Object element : ((Port) port).getExtensibilityElements()) {
                            if (element instanceof SOAPAddress address) {
                                iface.addEndpoint(address.getLocationURI());
                            } else if (element instanceof SOAP12Address address) {
                                iface.addEndpoint(address.getLocationURI());
                            }
                        }
                    }
                }
            }
            for (Object bindingOperation : binding.getBindingOperations()) {
                WsdlOperation operation = iface.addNewOperation((BindingOperation) bindingOperation);
                if (createRequests) {
                    operation.addNewRequest("Request 1");
                }
            }
            interfaces.add(iface);
        }
        return interfaces.toArray(new WsdlInterface[0]);
    }
}
