/*
 * Checks which operations LinkApiAction offers for the gRPC step at index 3 of the shared test
 * case: the keys must be exactly "Greeter - SayHello".
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.ApiConnectionStepsProject;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LinkApiGrpcMethodsTest extends ApiConnectionStepsProject {
    @Test
    void aGrpcStepIsLinkedToUnaryMethodsOnly() {
        LinkApiAction action = new LinkApiAction((ProMultiConfigurationTestStep) testCase.getTestStepAt(3));

        // List.copyOf keeps the key order, so the comparison covers both the contents and the
        // order.
        assertEquals(List.of("Greeter - SayHello"), List.copyOf(action.getLinkableOperations().keySet()));
    }
}
