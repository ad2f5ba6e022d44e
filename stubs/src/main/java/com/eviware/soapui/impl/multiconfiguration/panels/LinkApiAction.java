// Stand-in for the host platform's "Link API" action of an API Connection step: points the step at an operation of
// its kind chosen among the project's, and shows it in the editor's header.
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcTestStepConverter;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaTestStepConverter;
import com.eviware.soapui.impl.multiconfiguration.panels.top.TopPanelHandler;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

public class LinkApiAction extends AbstractAction {
    private final ProMultiConfigurationTestStep testStep;

    public LinkApiAction(ProMultiConfigurationTestStep testStep) {
        this.testStep = testStep;
    }

    /**
     * The operations the step can call, by "API - operation" label; of gRPC methods the unary ones.
     */
    Map<String, Operation> getLinkableOperations() {
        List<Operation> operations = new ArrayList<>();
        if (testStep instanceof KafkaCommonStep kafkaStep) {
            KafkaTestStepConverter.getOperations(kafkaStep).stream().filter(kafkaStep::acceptsOperation)
                    .forEach(operations::add);
        } else if (testStep instanceof GrpcStep grpcStep) {
            GrpcTestStepConverter.getMethods(grpcStep).stream().filter(GrpcMethod::isUnidirectional)
                    .forEach(operations::add);
        } else if (testStep instanceof RestMultiConfigurationTestStep) {
            testStep.getProject().getInterfaceList().stream()
                    .filter(AbstractRestService.class::isInstance)
                    .flatMap(service -> ((AbstractRestService) service).getAllOperations().stream())
                    .flatMap(resource -> resource.getRestMethodList().stream())
                    .forEach(operations::add);
        }
        Map<String, Operation> result = new LinkedHashMap<>();
        for (Operation operation : operations) {
            String resource = operation instanceof RestMethod method ? " " + method.getResource().getFullPath() : "";
            result.put(operation.getInterface().getName() + " -" + resource + " " + operation.getName(), operation);
        }
        return result;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Map<String, Operation> operations = getLinkableOperations();
        if (operations.isEmpty()) {
            UISupport.showErrorMessage("The project has no API operation that [" + testStep.getName() + "] can call");
            return;
        }
        Object choice = UISupport.prompt("Choose the API operation of the step", "Link API",
                operations.keySet().toArray(), null);
        if (choice != null) {
            link(operations.get(choice.toString()));
        }
    }

    void link(Operation operation) {
        if (testStep instanceof KafkaCommonStep kafkaStep) {
            kafkaStep.setOperationId(operation.getId());
        } else if (testStep instanceof GrpcStep grpcStep) {
            grpcStep.setOperationId(operation.getId());
        } else if (testStep instanceof RestMultiConfigurationTestStep restStep) {
            restStep.linkMethod((RestMethod) operation);
            // the open editor listens to the step's former request: it opens again on the new one
            if (ApplicationEnvironment.getDesktop() != null && ApplicationEnvironment.getDesktop().closeDesktopPanel(testStep)) {
                UISupport.showDesktopPanel(testStep);
                return;
            }
        }
        TopPanelHandler handler = testStep.getTestStepTopPanelHandler();
        if (handler != null) {
            handler.setOperation(testStep.getOperationName());
            handler.setChannel(testStep.getResourceContent());
        }
    }
}
