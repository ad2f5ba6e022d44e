/*
 * Checks the factory that builds and configures multi-configuration test steps over the project
 * set up by ApiConnectionStepsProject. The first tests look at what each saved step became when
 * the project loaded. That includes a Kafka subscribe step whose stored operation id no longer
 * exists; it is repointed to the channel's receive operation, or is not built at all when no
 * single match remains. The other tests call createConfig on a Kafka operation, a REST method, and
 * a gRPC method and its operation. They check the active view and the parameters, types, example
 * message and environment auth profiles copied into each config, and that an item of another kind
 * is refused.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.GrpcStepConfig;
import com.eviware.soapui.config.KafkaMessageParameterConfig;
import com.eviware.soapui.config.KafkaPublishStepConfig;
import com.eviware.soapui.config.KafkaSubscribeStepConfig;
import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.StringToStringMapConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.multiconfiguration.UnknownMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublisherStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscriberStep;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.teststeps.WebhookTestStep;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each test gets a freshly imported project from the base class.
 */
class ApiConnectionStepFactoryTest extends ApiConnectionStepsProject {
    @Test
    void theProjectsStepsAreBuiltByTheirFactoriesAndAnOrphanIsRepointed() {
        // Step indexes follow the order of the saved project: Publish, Orphan, Rest, Grpc, Mqtt,
        // Hook.
        assertEquals("publish-item", assertInstanceOf(KafkaPublisherStep.class, testCase.getTestStepAt(0))
                .getOperation().getId());
        KafkaSubscriberStep orphan = assertInstanceOf(KafkaSubscriberStep.class, testCase.getTestStepAt(1));
        // The Orphan step was saved with deleted-operation but now carries receive-item, the id of
        // the channel's subscribe operation.
        assertEquals("receive-item", orphan.getOperationId());
        assertInstanceOf(RestMultiConfigurationTestStep.class, testCase.getTestStepAt(2));
        assertEquals("SayHello", assertInstanceOf(GrpcStep.class, testCase.getTestStepAt(3)).getOperation().getName());
        // The saved view mqtt is built as an unknown multi-configuration step rather than
        // rejected.
        assertInstanceOf(UnknownMultiConfigurationTestStep.class, testCase.getTestStepAt(4));
        assertEquals("/hooks/paid", assertInstanceOf(WebhookTestStep.class, testCase.getTestStepAt(5)).getPath());
    }

    @Test
    void anOrphanWithoutASingleMatchIsNotBuiltAsAKafkaStep() {
        MultiConfigurationTestStepFactory factory = new MultiConfigurationTestStepFactory();
        // A copy of the Publish config is edited, so the loaded step is left unchanged.
        TestStepConfig config = (TestStepConfig) testCase.getTestStepAt(0).getConfig().copy();
        ((MultiConfigurationStepConfig) config.getConfig()).getKafkaPublishStep().setOperationId("gone");
        // With the stored id gone and the producer operation deleted, nothing remains to repoint
        // the copy to.
        channel().deleteProducerOperation();

        assertNull(factory.buildTestStep(testCase, config, false));
    }

    @Test
    void kafkaConfigsCarryThePathParametersTypesAndEnvironmentSpec() {
        TestStepConfig publish = MultiConfigurationTestStepFactory.createConfig(channel().getProducerOperation(), "Send");
        MultiConfigurationStepConfig config = (MultiConfigurationStepConfig) publish.getConfig();
        KafkaPublishStepConfig step = config.getKafkaPublishStep();
        assertEquals("kafkaPublish", config.getActiveStep());
        // The send operation refers to the Avro schema item-avro, giving jsonViaAvro; it has no
        // key schema, and its key type is json.
        assertEquals("jsonViaAvro", step.getMessageType());
        assertEquals("json", step.getKeyType());
        // The channel name orders/{region}/items/{region}/{} yields one parameter: region repeated
        // counts once and the empty braces add none.
        List<KafkaMessageParameterConfig> parameters = step.getParameters().getParameterList();
        assertEquals(1, parameters.size());
        assertEquals("region", parameters.get(0).getName());
        assertEquals("path", parameters.get(0).getType());
        // The auth profile comes from the publish operation's own env-test entry.
        assertEquals("Kafka login", step.getEnvironmentSpec().getEntryArray(0).getAuthProfile());

        KafkaSubscribeStepConfig receive = ((MultiConfigurationStepConfig) MultiConfigurationTestStepFactory
                .createConfig(channel().getConsumerOperation(), "Receive").getConfig()).getKafkaSubscribeStep();
        // The receive operation's protobuf key schema key-proto gives jsonViaProtobuf, and it has
        // no environment entry, so the spec is null.
        assertEquals("jsonViaProtobuf", receive.getKeyType());
        assertNull(receive.getEnvironmentSpec());
    }

    @Test
    void aRestConfigTakesTheParametersOfItsResourcesAndMethodAndTheEnvironmentsAuthProfiles() {
        // The path reaches the Orders resource, its child Order, and that resource's only method,
        // Get order.
        RestMethod method = ((AbstractRestService) project.getInterfaceList().get(0)).getResourceList().get(0)
                .getChildResourceList().get(0).getRestMethodList().get(0);
        MultiConfigurationStepConfig config = (MultiConfigurationStepConfig) MultiConfigurationTestStepFactory
                .createConfig(method, "Get").getConfig();
        RestRequestConfig request = config.getRestRequestStep().getRestRequest();
        assertEquals("rest", config.getActiveStep());
        // orderId from the inner resource comes first, then tenant from the outer resource, then
        // the method's own verbose.
        assertEquals(List.of("orderId", "tenant", "verbose"), keys(request.getParameters()));
        assertEquals(List.of("TEMPLATE", "HEADER", "QUERY"), values(request.getParametersType()));
        // Only orderId was saved with URL encoding disabled.
        assertEquals(List.of("true", "false", "false"), values(request.getParametersDisablesEncoding()));
        assertEquals("{\n}", CompressedStringSupport.getString(request.getRequest()));
        // Only the Test environment defines a Shop endpoint, so Bare adds no entry.
        assertEquals(1, request.getEnvironmentSpec().sizeOfEntryArray());
        assertEquals("Shop login", request.getEnvironmentSpec().getEntryArray(0).getAuthProfile());
    }

    @Test
    void aGrpcConfigStartsWithAnExampleOfTheInputMessage() {
        // Interface 2 is the Greeter gRPC service read from the descriptor set.
        GrpcService greeter = (GrpcService) project.getInterfaceList().get(2);
        GrpcStepConfig fromMethod = ((MultiConfigurationStepConfig) MultiConfigurationTestStepFactory
                .createConfig(greeter.getOperationAt(0), "Hello").getConfig()).getGrpcStep();
        assertEquals("say-hello", fromMethod.getOperationId());
        // The example is built from HelloRequest: a scalar gets its default, the repeated tags
        // field gets one empty element, and the nested message is expanded.
        assertEquals("""
                {
                  "name": "",
                  "count": 0,
                  "tags": [ "" ],
                  "nested": {
                    "flag": false
                  }
                }""", CompressedStringSupport.getString(fromMethod.getMessages().getMessageArray(0)));
        // Grpc token is the auth profile on the Greeter endpoint of the Test environment.
        assertEquals("Grpc token", fromMethod.getEnvironmentSpec().getEntryArray(0).getAuthProfile());

        GrpcMethod method = greeter.getOperationAt(0);
        // A config made from the method's operation hello call keeps the method's id say-hello but
        // gets no environment spec.
        GrpcStepConfig fromOperation = ((MultiConfigurationStepConfig) MultiConfigurationTestStepFactory
                .createConfig(method.getOperationList().get(0), "Hello").getConfig()).getGrpcStep();
        assertEquals("say-hello", fromOperation.getOperationId());
        assertNull(fromOperation.getEnvironmentSpec());

        // Pointing the definition at a file that does not exist leaves the config without any
        // example messages.
        greeter.getConfig().setDefinitionUrl(dir.resolve("missing.desc").toString());
        assertNull(((MultiConfigurationStepConfig) MultiConfigurationTestStepFactory
                .createConfig(method, "Hello").getConfig()).getGrpcStep().getMessages());
    }

    @Test
    void anItemOfNoKnownKindIsRefused() {
        // A channel is none of the handled kinds, so the cast inside createConfig fails.
        assertThrows(ClassCastException.class, () -> MultiConfigurationTestStepFactory.createConfig(channel(), "Bad"));
        assertTrue(WsdlTestStepRegistry.getInstance().getFactory("multiConfigureTestStep").canCreate());
    }

    private MessageDrivenChannel channel() {
        return ((MessageDrivenService) project.getInterfaceList().get(1)).getOperationAt(0);
    }

    /**
     * Map keys and values are listed in entry order, so the assertions also check the order.
     */
    private static List<String> keys(StringToStringMapConfig map) {
        return map.getEntryList().stream().map(StringToStringMapConfig.Entry::getKey).toList();
    }

    private static List<String> values(StringToStringMapConfig map) {
        return map.getEntryList().stream().map(StringToStringMapConfig.Entry::getValue).toList();
    }
}
