// Stand-in for the host platform's mapping of one operation's input message: the old schema's meta model mapped
// onto the new one's, first by the names of the nodes.
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;

import org.apache.xmlbeans.SchemaGlobalElement;

public class RefactorMessagesData {
    private final RefactoringData refactoringData;
    private final WsdlOperation operation;
    private final BindingOperation bindingOperation;
    private final MetaModel sourceMetaModel;
    private final MetaModel destinationMetaModel;

    private RefactorMessagesData(RefactoringData refactoringData, WsdlOperation operation, BindingOperation bindingOperation,
                                 MetaModel sourceMetaModel, MetaModel destinationMetaModel) {
        this.refactoringData = refactoringData;
        this.operation = operation;
        this.bindingOperation = bindingOperation;
        this.sourceMetaModel = sourceMetaModel;
        this.destinationMetaModel = destinationMetaModel;
        sourceMetaModel.setDestinationTree(destinationMetaModel);
    }

    /**
     * The mapping of the old operation's input element onto the new one's, with the nodes that its requests hold
     * beyond the old schema; null when either message names no schema element.
     */
    public static RefactorMessagesData create(RefactoringData refactoringData, WsdlOperation operation,
                                              BindingOperation bindingOperation) {
        Binding oldBinding = refactoringData.getOldDefinition().findBinding(operation.getInterface().getBindingName());
        BindingOperation oldOperation = oldBinding == null ? null
                : oldBinding.getBindingOperation(operation.getBindingOperationName(), null, null);
        SchemaGlobalElement oldElement = oldOperation == null ? null : refactoringData.getOldDefinition().getInputElement(oldOperation);
        SchemaGlobalElement newElement = refactoringData.getNewDefinition().getInputElement(bindingOperation);
        if (oldElement == null || newElement == null) {
            return null;
        }
        MetaModel source = MetaModel.build(oldElement, true);
        for (WsdlRequest request : operation.getRequestList()) {
            RefactorMessageData.bodyElements(request.getRequestContent(), oldElement.getName()).forEach(source::addNodesOf);
        }
        return new RefactorMessagesData(refactoringData, operation, bindingOperation, source, MetaModel.build(newElement, false));
    }

    public RefactoringData getRefactoringData() {
        return refactoringData;
    }

    public WsdlOperation getOperation() {
        return operation;
    }

    public BindingOperation getBindingOperation() {
        return bindingOperation;
    }

    public MetaModel getSourceMetaModel() {
        return sourceMetaModel;
    }

    public MetaModel getDestinationMetaModel() {
        return destinationMetaModel;
    }

    @Override
    public String toString() {
        return operation.getName() + " \u2192 " + bindingOperation.getName();
    }
}
