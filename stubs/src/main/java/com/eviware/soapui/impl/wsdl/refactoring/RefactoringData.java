// Stand-in for the host platform's data of one WSDL refactoring: the interface, its old and new definitions, the
// operation pairing, the message mappings and the transformed requests, and the step that applies them.
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.OperationPairs;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlInterfaceDefinition;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.testsuite.TestStep;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;

public class RefactoringData {
    private final WsdlInterface iface;
    private final WsdlInterfaceDefinition oldDefinition;
    private final String newDefinitionUrl;
    private final WsdlInterfaceDefinition newDefinition;
    private final Binding binding;
    private final OperationPairs operationPairs = new OperationPairs();
    private final Map<WsdlOperation, RefactorMessagesData> messagesData = new LinkedHashMap<>();
    private final Map<WsdlRequest, RefactorMessageData> messageData = new LinkedHashMap<>();
    private boolean prettyPrint = true;

    public RefactoringData(WsdlInterface iface, WsdlInterfaceDefinition oldDefinition, String newDefinitionUrl,
                           WsdlInterfaceDefinition newDefinition, Binding binding) {
        this.iface = iface;
        this.oldDefinition = oldDefinition;
        this.newDefinitionUrl = newDefinitionUrl;
        this.newDefinition = newDefinition;
        this.binding = binding;
    }

    public WsdlInterface getInterface() {
        return iface;
    }

    public WsdlInterfaceDefinition getOldDefinition() {
        return oldDefinition;
    }

    public WsdlInterfaceDefinition getNewDefinition() {
        return newDefinition;
    }

    public Binding getBinding() {
        return binding;
    }

    public OperationPairs getOperationPairs() {
        return operationPairs;
    }

    public boolean isPrettyPrint() {
        return prettyPrint;
    }

    public void setPrettyPrint(boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
    }

    /**
     * The message mapping of each old operation connected to a new one, when both input messages name a schema
     * element; a mapping is kept while its operation stays connected to the same new operation.
     */
    public List<RefactorMessagesData> getMessagesData() {
        List<RefactorMessagesData> result = new ArrayList<>();
        for (WsdlOperation operation : operationPairs.getSourceOperations()) {
            BindingOperation destination = operationPairs.getDestination(operation);
            RefactorMessagesData data = messagesData.get(operation);
            if (destination == null || data == null || data.getBindingOperation() != destination) {
                data = destination == null ? null : RefactorMessagesData.create(this, operation, destination);
                messagesData.put(operation, data);
            }
            if (data != null) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * The requests of the mapped operations and of the request steps that call them, each with its message
     * transformed by the current mapping (a message edited by hand keeps the edit).
     */
    public List<RefactorMessageData> getMessageData() {
        List<RefactorMessageData> result = new ArrayList<>();
        List<TestStep> steps = testSteps().toList();
        for (RefactorMessagesData data : getMessagesData()) {
            List<WsdlRequest> requests = new ArrayList<>(data.getOperation().getRequestList());
            for (TestStep step : steps) {
                if (step instanceof WsdlTestRequestStep requestStep
                        && requestStep.getOperation() == data.getOperation()) {
                    requests.add(requestStep.getTestRequest());
                }
            }
            for (WsdlRequest request : requests) {
                RefactorMessageData message = messageData.get(request);
                if (message == null || message.getMessagesData() != data) {
                    message = new RefactorMessageData(request, data);
                    messageData.put(request, message);
                }
                message.transform();
                result.add(message);
            }
        }
        return result;
    }

    /**
     * Carries the interface over to the new definition: the interface takes the new definition's URL and binding,
     * the operations are transferred (new ones get a request of the new definition when asked), the requests of
     * mapped operations take their new messages, and the request steps, VirtResponse steps and virtual service
     * operations of a renamed operation take its new name.
     */
    public void apply(boolean createRequests) {
        Map<WsdlRequest, String> contents = new LinkedHashMap<>();
        for (RefactorMessageData message : getMessageData()) {
            if (message.getContent() != null) {
                contents.put(message.getRequest(), message.getContent());
            }
        }
        List<Runnable> renames = new ArrayList<>();
        testSteps().forEach(step -> {
            if (step instanceof WsdlTestRequestStep requestStep) {
                followRename(renames, requestStep.getOperation(), requestStep::setOperation);
            } else if (step instanceof WsdlMockResponseTestStep responseStep) {
                followRename(renames, responseStep.getOperation(), responseStep::setOperation);
            }
        });
        iface.getProject().getMockServiceList().forEach(service -> service.getMockOperationList().forEach(
                mockOperation -> followRename(renames, mockOperation.getOperation(), mockOperation::setOperation)));
        iface.getConfig().setDefinitionUrl(newDefinitionUrl);
        iface.getConfig().setBindingName(binding.getQName().toString());
        operationPairs.transferOperations(iface, createRequests);
        contents.forEach(WsdlRequest::setRequestContent);
        renames.forEach(Runnable::run);
    }

    private Stream<TestStep> testSteps() {
        return iface.getProject().getTestSuiteList().stream().flatMap(suite -> suite.getTestCaseList().stream())
                .flatMap(testCase -> testCase.getTestStepList().stream());
    }

    /**
     * Points the item that names the operation at it again once it is renamed after its new binding operation.
     */
    private void followRename(List<Runnable> renames, WsdlOperation operation, Consumer<WsdlOperation> setOperation) {
        BindingOperation destination = operation == null ? null : operationPairs.getDestination(operation);
        if (destination != null && !destination.getName().equals(operation.getName())) {
            renames.add(() -> setOperation.accept(operation));
        }
    }
}
