// Stand-in for the host platform's link between Kafka steps and the message-driven operations of their project.
package com.eviware.soapui.impl.multiconfiguration.kafka;

import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;

import java.util.List;

public class KafkaTestStepConverter {
    /**
     * The operations of the step's project that the step could send or receive through.
     */
    public static List<BaseMessageDrivenOperation<?>> getOperations(KafkaCommonStep step) {
        return step.getProject().getInterfaceList().stream()
                .filter(MessageDrivenService.class::isInstance)
                .flatMap(service -> ((MessageDrivenService) service).getOperationList().stream())
                .flatMap(channel -> channel.getOperationList().stream())
                .<BaseMessageDrivenOperation<?>>map(operation -> operation)
                .filter(step::acceptsOperation)
                .toList();
    }

    /**
     * The operation an orphaned step is re-pointed to: the only one of its kind in the project; null when there is
     * none or more than one to choose from.
     */
    public static BaseMessageDrivenOperation<?> resolveOperation(KafkaCommonStep step) {
        List<BaseMessageDrivenOperation<?>> operations = getOperations(step);
        return operations.size() == 1 ? operations.get(0) : null;
    }
}
