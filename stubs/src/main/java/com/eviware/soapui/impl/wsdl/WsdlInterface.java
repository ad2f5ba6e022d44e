// Stand-in for the host platform's SOAP (WSDL) interface: its binding, SOAP version, endpoints and operations, kept in
// the project's config.
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.config.OperationConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.support.definition.support.AbstractDefinitionContext;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlInterfaceDefinition;
import com.welvitro.ready.core.Logging;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.BindingOperation;

public class WsdlInterface extends AbstractInterface<WsdlInterfaceConfig, WsdlOperation> {
    public static final String TYPE = "wsdl";
    public static final String SOAP_1_2 = "1_2";

    private final List<WsdlOperation> operations = new ArrayList<>();
    private String definitionPath;
    private WsdlInterfaceDefinition wsdlDefinition;

    public WsdlInterface(WsdlProject project, WsdlInterfaceConfig config) {
        super(config, project, "/virt.svg");
        for (OperationConfig operationConfig : config.getOperationList()) {
            operations.add(new WsdlOperation(this, operationConfig));
        }
    }

    /**
     * The operation of the project's SOAP interface with those names; null when the project has none.
     */
    public static WsdlOperation findOperation(WsdlProject project, String interfaceName, String operationName) {
        return project.getInterfaceByName(interfaceName) instanceof WsdlInterface wsdlInterface
                ? wsdlInterface.getOperationByName(operationName) : null;
    }

    public WsdlOperation addNewOperation(String name) {
        OperationConfig operationConfig = getConfig().addNewOperation();
        operationConfig.setName(name);
        WsdlOperation operation = new WsdlOperation(this, operationConfig);
        operations.add(operation);
        fireOperationAdded(operation);
        return operation;
    }

    /**
     * A new operation made from the binding operation of a definition.
     */
    public WsdlOperation addNewOperation(BindingOperation bindingOperation) {
        WsdlOperation operation = addNewOperation(bindingOperation.getName());
        operation.initFromBindingOperation(bindingOperation);
        return operation;
    }

    public void removeOperation(WsdlOperation operation) {
        int index = operations.indexOf(operation);
        operations.remove(index);
        getConfig().removeOperation(index);
        fireOperationRemoved(operation);
    }

    public void fireOperationUpdated(WsdlOperation operation) {
        notifyPropertyChanged(OPERATION_UPDATED_PROPERTY, null, operation);
    }

    /**
     * The binding's name, "{namespace}localName" as a QName prints.
     */
    public String getBindingName() {
        return getConfig().getBindingName();
    }

    /**
     * SOAP 1.1 unless the config names 1.2.
     */
    public boolean isSoap12() {
        return SOAP_1_2.equals(getConfig().getSoapVersion());
    }

    public String getSoapEnvelopeNamespace() {
        return isSoap12() ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
    }

    @Override
    public String getTechnicalId() {
        return getBindingName() == null ? getName() : getBindingName();
    }

    @Override
    public WsdlOperation getOperationByName(String name) {
        return (WsdlOperation) getWsdlModelItemByName(operations, name);
    }

    @Override
    public WsdlOperation getOperationAt(int index) {
        return operations.get(index);
    }

    @Override
    public int getOperationCount() {
        return operations.size();
    }

    @Override
    public List<WsdlOperation> getOperationList() {
        return new ArrayList<>(operations);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getInterfaceType() {
        return TYPE;
    }

    /**
     * The WSDL is read by getWsdlDefinition: nothing asks for it as a definition context.
     */
    @Override
    public AbstractDefinitionContext getDefinitionContext() {
        return null;
    }

    /**
     * The WSDL that the definition URL names (a path relative to the project's folder, or a URL), read once for each
     * URL; null without a definition URL or when the WSDL can't be read.
     */
    public WsdlInterfaceDefinition getWsdlDefinition() {
        String path = PathUtils.expandPath(getDefinition(), this);
        if (path != null && !path.equals(definitionPath)) {
            definitionPath = path;
            try {
                wsdlDefinition = WsdlInterfaceDefinition.load(path);
            } catch (Exception e) {
                wsdlDefinition = null;
                Logging.logError(e, "The definition of " + getName() + " can't be read: " + e.getMessage());
            }
        }
        return path == null ? null : wsdlDefinition;
    }

    @Override
    public boolean isDefinitionShareble() {
        return false;
    }
}
