/*
 * Builds the "API Connection" test step, whose stored config holds several step variants (Kafka
 * publish, Kafka subscribe, REST, gRPC) plus the name of the active one. On load, buildTestStep
 * reads that active name and constructs the matching step object; for Kafka and gRPC it first
 * tries to re-resolve an operation whose stored id no longer finds one. On creation from an API
 * operation, createConfig picks a builder by the operation's runtime type. Each builder fills in
 * the variant's config (operation id, message types, parameters, example message, per-environment
 * auth profiles) and records that variant as active. Environment entries are either copied from
 * the operation's own environment spec or derived from the project's environments and their
 * endpoints.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecConfig;
import com.eviware.soapui.config.AuthProfileHolderEnvironmentSpecEntryConfig;
import com.eviware.soapui.config.BaseEnvironmentSpecConfig;
import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.GrpcStepConfig;
import com.eviware.soapui.config.GrpcStepEnvironmentSpecConfig;
import com.eviware.soapui.config.KafkaMessageParameterConfig;
import com.eviware.soapui.config.KafkaMessageParametersConfig;
import com.eviware.soapui.config.KafkaPublishStepConfig;
import com.eviware.soapui.config.KafkaStepConfig;
import com.eviware.soapui.config.KafkaStepEnvironmentSpecConfig;
import com.eviware.soapui.config.KafkaSubscribeStepConfig;
import com.eviware.soapui.config.MessageListConfig;
import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.RequestEnvironmentSpecConfig;
import com.eviware.soapui.config.RestParameterConfig;
import com.eviware.soapui.config.RestParametersConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.SchemaConfig;
import com.eviware.soapui.config.SchemaTypeConfig;
import com.eviware.soapui.config.StringToStringMapConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcOperation;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.grpc.support.GrpcInterfaceDefinition;
import com.eviware.soapui.impl.grpc.utils.ProtobufExampleBuilder;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSendOperation;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.UnknownMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcTestStepConverter;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaParameterType;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaPublisherStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscriberStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaTestStepConverter;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.protobuf.ProtoServiceDescriptor;
import com.google.protobuf.Descriptors;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * Factory for the API Connection step, registered under REQUEST_TYPE. It holds no instance state,
 * and all config building is done in static helpers reached through createConfig.
 */
public class MultiConfigurationTestStepFactory extends WsdlTestStepFactory {
    /**
     * Type key written into every TestStepConfig this class creates, and the value getType
     * reports.
     */
    public static final String REQUEST_TYPE = "multiConfigureTestStep";
    private static final String MULTI_CONFIGURE_TEST_STEP_NAME = "API Connection";
    private static final String MULTI_CONFIGURE_TEST_STEP_DESCRIPTION = "API Connection test step";
    private static final String MULTI_CONFIGURE_TEST_STEP_ICON_PATH = "/plug-circle-check_1.svg";
    /**
     * Used by figureOutParameters to recognise templated channel segments such as {id}.
     */
    private static final String BRACE_START_SYMBOL = "{";
    private static final String BRACE_CLOSE_SYMBOL = "}";

    public MultiConfigurationTestStepFactory() {
        super(REQUEST_TYPE, MULTI_CONFIGURE_TEST_STEP_NAME, MULTI_CONFIGURE_TEST_STEP_DESCRIPTION,
                MULTI_CONFIGURE_TEST_STEP_ICON_PATH, true, 1);
    }

    /**
     * This method validates Kafka step's operation parameter. This method will guarantee that in case of failed
     * deserialization of operation parameter it will look for new similar operation in interface.
     */
    private KafkaCommonStep validateKafkaOperation(KafkaCommonStep kafkaStep) {
        // A null operation means the stored operation id found nothing. The converter looks for a
        // replacement, and on success its id is written back into the step so later lookups use
        // it.
        if (kafkaStep.getOperation() == null) {
            BaseMessageDrivenOperation<?> newOperation = KafkaTestStepConverter.resolveOperation(kafkaStep);
            if (newOperation == null) {
                // When no replacement exists the step is discarded, and buildTestStep returns null
                // for it.
                kafkaStep = null;
            } else {
                kafkaStep.setOperationId(newOperation.getId());
            }
        }

        return kafkaStep;
    }

    /**
     * Same repair as validateKafkaOperation, for gRPC: a step whose method cannot be found or
     * resolved again becomes null; otherwise the step is pointed at the resolved method's id.
     */
    private GrpcStep validateGrpcOperation(GrpcStep grpcStep) {
        if (grpcStep.getOperation() == null) {
            GrpcMethod newMethod = GrpcTestStepConverter.resolveOperation(grpcStep);
            if (newMethod == null) {
                grpcStep = null;
            } else {
                grpcStep.setOperationId(newMethod.getId());
            }
        }

        return grpcStep;
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase wsdlTestCase, TestStepConfig config, boolean forLoadTest) {
        // The cast requires the stored config to be a MultiConfigurationStepConfig, such as one
        // produced by createConfig.
        MultiConfigurationStepConfig eventDrivenTestStepConfig
                = (MultiConfigurationStepConfig) config.getConfig();
        // The active-step name written by the create*Config builders decides which concrete step
        // is built; it is compared with the MultiConfigurationStepView test-step names.
        String activeStepName = eventDrivenTestStepConfig.getActiveStep();
        ProMultiConfigurationTestStep step;
        if (activeStepName.equals(MultiConfigurationStepView.KAFKA_PUBLISH.getTestStepName())) {
            step = validateKafkaOperation(new KafkaPublisherStep(wsdlTestCase, config, forLoadTest));
        } else if (activeStepName.equals(MultiConfigurationStepView.KAFKA_SUBSCRIBE.getTestStepName())) {
            step = validateKafkaOperation(new KafkaSubscriberStep(wsdlTestCase, config, forLoadTest));
        } else if (activeStepName.equals(MultiConfigurationStepView.REST.getTestStepName())) {
            step = new RestMultiConfigurationTestStep(wsdlTestCase, config, forLoadTest);
        } else if (activeStepName.equals(MultiConfigurationStepView.GRPC.getTestStepName())) {
            step = validateGrpcOperation(new GrpcStep(wsdlTestCase, config, forLoadTest));
        } else {
            // A name matching none of the known variants still yields a step object, so the test
            // case loads instead of failing.
            step = new UnknownMultiConfigurationTestStep(wsdlTestCase, config, forLoadTest);
        }
        return step;
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        // Only the type and name are set here; the variant config is filled in by createConfig
        // when the step is made from an operation.
        TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
        testStepConfig.setType(REQUEST_TYPE);
        testStepConfig.setName(name);
        return testStepConfig;
    }

    @Override
    public boolean canCreate() {
        return true;
    }

    @Override
    public String getType() {
        return REQUEST_TYPE;
    }

    /**
     * Collects the template names in the channel name of a Kafka operation. The normalized name is
     * split on PathUtils.SLASH_STRING, and each segment wrapped in braces gives its inner text. A
     * name like orders/{region}/{id} yields region and id. A missing channel gives an empty set,
     * and repeated names collapse because the result is a HashSet, which keeps no order.
     */
    private static Set<String> figureOutParameters(BaseMessageDrivenOperation<?> operation) {

        Set<String> parameters = new HashSet<>();
        MessageDrivenChannel messageDrivenChannel = operation.getChannel();

        if (messageDrivenChannel == null) {
            return parameters;
        }

        String fullPath = messageDrivenChannel.getName();

        String normalizePath = PathUtils.normalizePathExtended(fullPath);

        String[] items = normalizePath.split(PathUtils.SLASH_STRING);

        for (String item : items) {

            if (item.startsWith(BRACE_START_SYMBOL)
                    && item.endsWith(BRACE_CLOSE_SYMBOL)) {

                // Strips one character from each end: "{id}" has length 4, so substring(1, 3)
                // gives "id".
                String parameterName = item.substring(BRACE_START_SYMBOL.length(),
                        item.length() - BRACE_CLOSE_SYMBOL.length());

                // Segments like "{}" or "{ }" give a blank name and are skipped.
                if (StringUtils.isNotBlank(parameterName)) {
                    parameters.add(parameterName);
                }
            }
        }

        return parameters;
    }

    /**
     * Each name becomes a PATH-type parameter whose initial value is the name itself, so "{id}"
     * starts out as value "id".
     */
    private static void setParameters(KafkaPublishStepConfig kafkaPublishStepConfig, Set<String> parameters) {
        KafkaMessageParametersConfig parametersConfig = KafkaMessageParametersConfig.Factory.newInstance();

        for (String name : parameters) {
            KafkaMessageParameterConfig parameterConfig = parametersConfig.addNewParameter();
            parameterConfig.setValue(name);
            parameterConfig.setName(name);
            parameterConfig.setType(KafkaParameterType.PATH.getName());
        }

        // The step always gets a parameters container, which is empty when the channel had no
        // templates.
        kafkaPublishStepConfig.setParameters(parametersConfig);
    }

    /**
     * Replaces the request body that RestRequestStepFactory produced with the initial message from
     * ProMultiConfigurationTestStep.
     */
    private static void setDefaultRestRequest(RestRequestStepConfig restRequestStepConfig) {
        CompressedStringSupport.setString(restRequestStepConfig.getRestRequest().getRequest(),
                ProMultiConfigurationTestStep.getInitialRequestMessage());
    }

    /**
     * Adds a fresh environment spec to the REST request and fills it from the method's project and
     * interface. The cast requires the project to be a WsdlProjectPro.
     */
    private static void setEnvironmentInformation(RestMethod restMethod, @Nonnull RestRequestStepConfig restRequestStepConfig) {
        RequestEnvironmentSpecConfig environmentSpecConfig = restRequestStepConfig.getRestRequest().addNewEnvironmentSpec();

        setEnvironmentInformationBase(environmentSpecConfig, (WsdlProjectPro) restMethod.getProject(), restMethod.getInterface());
    }

    /**
     * gRPC counterpart of the REST overload; it adds the spec directly to the step config and also
     * requires a WsdlProjectPro project.
     */
    private static void setEnvironmentInformation(GrpcMethod grpcMethod, @Nonnull GrpcStepConfig grpcStepConfig) {
        GrpcStepEnvironmentSpecConfig environmentSpecConfig = grpcStepConfig.addNewEnvironmentSpec();

        setEnvironmentInformationBase(environmentSpecConfig, (WsdlProjectPro) grpcMethod.getProject(), grpcMethod.getInterface());
    }

    /**
     * Adds one entry per project environment that has a service for this interface and that
     * service has an endpoint. Each entry carries the environment id and the endpoint's auth
     * profile. Other environments are skipped, so the spec can end up with no entries.
     */
    private static void setEnvironmentInformationBase(BaseEnvironmentSpecConfig environmentSpecConfig,
                                                      WsdlProjectPro wsdlProjectPro, Interface apiInterface) {

        List<Environment> environmentsList = wsdlProjectPro.getEnvironmentList();

        for (Environment environment : environmentsList) {
            Service service = EnvironmentUtils.getService(environment, apiInterface);
            if (service == null) {
                continue;
            }
            Endpoint endpoint = service.getEndpoint();
            if (endpoint == null) {
                continue;
            }
            EnvironmentEndpointConfig endpointConfig = endpoint.getConfig();

            String authProfile = endpointConfig.getAuthProfile();

            createEnvironmentSpecEntry(environmentSpecConfig, environment.getId(), authProfile);
        }
    }

    /**
     * Chooses a config builder by the operation's runtime type. Any type not matched falls to the
     * default branch, where the cast to RestMethod must succeed. The operation must be non-null,
     * because a pattern switch without a null case throws on null.
     */
    public static TestStepConfig createConfig(AbstractWsdlModelItem operation, String stepName) {
        MultiConfigurationStepConfig multiConfigurationStepConfig = switch (operation) {
            case MessageDrivenReceiveOperation op -> createKafkaSubscribeConfig(op);
            case MessageDrivenSendOperation op -> createKafkaPublishConfig(op);
            case GrpcOperation op -> createGrpcConfigFromOperation(op);
            case GrpcMethod op -> createGrpcConfigFromMethod(op);
            default -> createRestConfig((RestMethod) operation, stepName);
        };

        // Wraps the variant config in a TestStepConfig typed REQUEST_TYPE, so this factory's
        // buildTestStep can read it back.
        TestStepConfig testStep = TestStepConfig.Factory.newInstance();
        testStep.setType(MultiConfigurationTestStepFactory.REQUEST_TYPE);
        testStep.setConfig(multiConfigurationStepConfig);
        testStep.setName(stepName);
        return testStep;
    }

    /**
     * Subscribe config: stores the operation id, derives value and key message types from the
     * operation's two schemas, and copies the operation's environment spec if it has one.
     */
    private static MultiConfigurationStepConfig createKafkaSubscribeConfig(MessageDrivenReceiveOperation op) {
        MultiConfigurationStepConfig config = MultiConfigurationStepConfig.Factory.newInstance();
        KafkaSubscribeStepConfig kafkaSubscribeStepConfig = KafkaSubscribeStepConfig.Factory.newInstance();
        kafkaSubscribeStepConfig.setOperationId(
                op.getConfig().getId());
        // A null schema falls back to plain JSON in getConfigMessageType.
        kafkaSubscribeStepConfig.setMessageType(getConfigMessageType(op.getSchemaConfig()));
        kafkaSubscribeStepConfig.setKeyType(getConfigMessageType(op.getKeySchemaConfig()));
        copyEnvironmentSpecFromOperation(op.getConfig().getEnvironmentSpec(),
                kafkaSubscribeStepConfig);
        config.setKafkaSubscribeStep(kafkaSubscribeStepConfig);
        config.setActiveStep(MultiConfigurationStepView.KAFKA_SUBSCRIBE.getTestStepName());
        return config;
    }

    /**
     * Publish config follows the subscribe steps, and also adds path parameters taken from the
     * channel name.
     */
    private static MultiConfigurationStepConfig createKafkaPublishConfig(MessageDrivenSendOperation op) {
        MultiConfigurationStepConfig config = MultiConfigurationStepConfig.Factory.newInstance();
        KafkaPublishStepConfig kafkaPublishStepConfig = KafkaPublishStepConfig.Factory.newInstance();
        kafkaPublishStepConfig.setOperationId(
                op.getConfig().getId());
        kafkaPublishStepConfig.setMessageType(getConfigMessageType(op.getSchemaConfig()));
        kafkaPublishStepConfig.setKeyType(getConfigMessageType(op.getKeySchemaConfig()));
        copyEnvironmentSpecFromOperation(op.getConfig().getEnvironmentSpec(),
                kafkaPublishStepConfig);

        // Each template such as {id} in the channel becomes a PATH parameter.
        setParameters(kafkaPublishStepConfig, figureOutParameters(op));

        config.setKafkaPublishStep(kafkaPublishStepConfig);
        config.setActiveStep(MultiConfigurationStepView.KAFKA_PUBLISH.getTestStepName());
        return config;
    }

    /**
     * For a GrpcOperation, the step is built from its parent method, so the stored operation id is
     * the parent method's id. Environment entries are copied from the operation's own spec, not
     * derived from project environments.
     */
    private static MultiConfigurationStepConfig createGrpcConfigFromOperation(GrpcOperation op) {
        MultiConfigurationStepConfig config = MultiConfigurationStepConfig.Factory.newInstance();
        GrpcStepConfig grpcStepConfig = createGrpcStepConfig(op.getParent());
        copyEnvironmentSpecFromOperation(op.getConfig().getEnvironmentSpec(),
                grpcStepConfig);
        config.setGrpcStep(grpcStepConfig);
        config.setActiveStep(MultiConfigurationStepView.GRPC.getTestStepName());
        return config;
    }

    /**
     * For a bare GrpcMethod there is no operation-level spec, so entries are derived from the
     * project's environments and endpoints.
     */
    private static MultiConfigurationStepConfig createGrpcConfigFromMethod(GrpcMethod grpcMethod) {
        MultiConfigurationStepConfig config = MultiConfigurationStepConfig.Factory.newInstance();
        GrpcStepConfig grpcStepConfig = createGrpcStepConfig(grpcMethod);
        setEnvironmentInformation(grpcMethod, grpcStepConfig);
        config.setGrpcStep(grpcStepConfig);
        config.setActiveStep(MultiConfigurationStepView.GRPC.getTestStepName());
        return config;
    }

    /**
     * Starts from the plain REST request config and then replaces its parameter maps, body and
     * environment spec. Parameters come from the method's resource, every ancestor resource, and
     * the method itself.
     */
    private static MultiConfigurationStepConfig createRestConfig(RestMethod method, String stepName) {
        MultiConfigurationStepConfig config = MultiConfigurationStepConfig.Factory.newInstance();
        TestStepConfig methodConfig
                = RestRequestStepFactory.createConfig(method, stepName);

        RestRequestStepConfig restRequestStepConfig = (RestRequestStepConfig) methodConfig.getConfig();
        // Order of the list: the method's own resource first, then its ancestors from the root
        // down. For resource c under b under a, it is [c, a, b].
        List<RestResource> resources = new ArrayList<>();
        resources.add(method.getResource());
        findAllParentResources(resources, method.getResource());
        List<RestParametersConfig> resourcesParameters = new ArrayList<>();

        for (RestResource resource : resources) {
            resourcesParameters.add(resource.getConfig().getParameters());
        }

        defineRestParametersFromMethod(method.getConfig().getParameters(),
                resourcesParameters, restRequestStepConfig.getRestRequest());
        setDefaultRestRequest(restRequestStepConfig);
        setEnvironmentInformation(method, restRequestStepConfig);
        config.setRestRequestStep(restRequestStepConfig);
        config.setActiveStep(MultiConfigurationStepView.REST.getTestStepName());
        return config;
    }

    /**
     * The recursion reaches the root first and adds each parent as it unwinds, so ancestors go in
     * root-first order after whatever the list already holds. A resource with no parent adds
     * nothing.
     */
    private static void findAllParentResources(List<RestResource> resources, RestResource resource) {
        RestResource parentResource = resource.getParentResource();
        if (parentResource != null) {
            findAllParentResources(resources, parentResource);
            resources.add(parentResource);
        }
    }

    /**
     * Sets the method's id and, when a protobuf descriptor is found and the generated input
     * example is not blank, stores that example as the single initial message. Otherwise the
     * config has no messages element.
     */
    private static GrpcStepConfig createGrpcStepConfig(GrpcMethod grpcMethod) {
        GrpcStepConfig grpcStepConfig = GrpcStepConfig.Factory.newInstance();
        grpcStepConfig.setOperationId(grpcMethod.getConfig().getId());

        Optional<Descriptors.MethodDescriptor> methodDescriptorOptional = getGrpcMethodDescriptor(grpcMethod);

        if (methodDescriptorOptional.isPresent()) {
            String example = ProtobufExampleBuilder.buildInputExample(methodDescriptorOptional.get());
            if (StringUtils.isNotBlank(example)) {
                MessageListConfig messageListConfig = grpcStepConfig.addNewMessages();
                CompressedStringConfig messageConfig = messageListConfig.addNewMessage();
                CompressedStringSupport.setString(messageConfig, example);
            }
        }

        return grpcStepConfig;
    }

    /**
     * Looks up the method descriptor by method name in the service's proto descriptor. Any
     * exception on the way, including a definition that is not a GrpcInterfaceDefinition, yields
     * an empty Optional instead of failing step creation.
     */
    private static Optional<Descriptors.MethodDescriptor> getGrpcMethodDescriptor(GrpcMethod grpcMethod) {
        Optional<Descriptors.MethodDescriptor> methodDescriptor = Optional.empty();
        GrpcService grpcService = grpcMethod.getService();

        try {
            GrpcInterfaceDefinition grpcInterfaceDefinition
                    = (GrpcInterfaceDefinition) grpcService.getDefinitionContext().getInterfaceDefinition();
            ProtoServiceDescriptor serviceDescriptor = grpcInterfaceDefinition.getServiceDescriptor();
            // A name with no descriptor maps to empty through ofNullable.
            methodDescriptor = Optional.ofNullable(serviceDescriptor.getMethodDescriptor(grpcMethod.getName()));
        } catch (Exception ignore) {
        }

        return methodDescriptor;
    }

    /**
     * Builds three parallel maps keyed by parameter name: value, style, and whether URL encoding
     * is disabled. All three replace the maps on the request.
     */
    private static void defineRestParametersFromMethod(RestParametersConfig methodParametersConfig,
                                                       List<RestParametersConfig> resourceParametersConfigs,
                                                       RestRequestConfig restRequestConfig) {

        List<RestParameterConfig> methodParamsAsList = methodParametersConfig.getParameterList();
        StringToStringMapConfig requestParamNamesValues = StringToStringMapConfig.Factory.newInstance();
        StringToStringMapConfig requestParamNamesTypes = StringToStringMapConfig.Factory.newInstance();
        StringToStringMapConfig requestParamNamesEncodingDisabled= StringToStringMapConfig.Factory.newInstance();

        // Resource parameters go in first, in the order of the list built by createRestConfig, and
        // the method's parameters go in last.
        for (RestParametersConfig resourceConfig : resourceParametersConfigs) {
            List<RestParameterConfig> resourceParamsAsList = resourceConfig.getParameterList();
            createParametersFromParameterList(
                    resourceParamsAsList, requestParamNamesValues, requestParamNamesTypes, requestParamNamesEncodingDisabled);
        }

        createParametersFromParameterList(
                methodParamsAsList, requestParamNamesValues, requestParamNamesTypes, requestParamNamesEncodingDisabled);
        restRequestConfig.setParameters(requestParamNamesValues);
        restRequestConfig.setParametersType(requestParamNamesTypes);
        restRequestConfig.setParametersDisablesEncoding(requestParamNamesEncodingDisabled);
    }

    /**
     * Appends one entry per parameter to each of the three maps, so a name defined on several
     * levels appears several times, in insertion order.
     */
    private static void createParametersFromParameterList(List<RestParameterConfig> parameters,
                                                          StringToStringMapConfig requestNameValueParams,
                                                          StringToStringMapConfig requestNameTypeParams,
                                                          StringToStringMapConfig requestNamesEncodingDisabled) {
        for (RestParameterConfig param : parameters) {
            StringToStringMapConfig.Entry nameValueEntry = requestNameValueParams.addNewEntry();
            nameValueEntry.setKey(param.getName());
            nameValueEntry.setValue(param.getValue());
            StringToStringMapConfig.Entry nameTypeEntry = requestNameTypeParams.addNewEntry();
            nameTypeEntry.setKey(param.getName());
            // The parameter's style must be non-null, because its string form is stored as the
            // type.
            nameTypeEntry.setValue(param.getStyle().toString());
            StringToStringMapConfig.Entry nameEncodingDisabledEntry = requestNamesEncodingDisabled.addNewEntry();
            // Stores the flag as the literal text "true" or "false".
            String encodingDisabledString = param.getDisableUrlEncoding() ? "true" : "false";
            nameEncodingDisabledEntry.setKey(param.getName());
            nameEncodingDisabledEntry.setValue(encodingDisabledString);
        }
    }

    /**
     * With no operation spec, the Kafka step gets no environment spec element at all, rather than
     * an empty one.
     */
    private static void copyEnvironmentSpecFromOperation(@Nullable AuthProfileHolderEnvironmentSpecConfig operationEnvironmentSpecConfig,
                                                         KafkaStepConfig kafkaStepConfig) {
        if (operationEnvironmentSpecConfig == null) {
            return;
        }
        copyEnvironmentSpecFromOperationBase(operationEnvironmentSpecConfig, kafkaStepConfig.addNewEnvironmentSpec());
    }

    /**
     * Same null check and copy for a gRPC step config.
     */
    private static void copyEnvironmentSpecFromOperation(@Nullable AuthProfileHolderEnvironmentSpecConfig operationEnvironmentSpecConfig,
                                                         GrpcStepConfig grpcStepConfig) {
        if (operationEnvironmentSpecConfig == null) {
            return;
        }
        copyEnvironmentSpecFromOperationBase(operationEnvironmentSpecConfig, grpcStepConfig.addNewEnvironmentSpec());
    }

    /**
     * Copies each entry's environment id and auth profile into the step spec, keeping the source
     * order.
     */
    private static void copyEnvironmentSpecFromOperationBase(@Nonnull AuthProfileHolderEnvironmentSpecConfig operationEnvironmentSpecConfig,
                                                             BaseEnvironmentSpecConfig stepEnvironmentSpecConfig) {

        for (AuthProfileHolderEnvironmentSpecEntryConfig sourceEntryConfig : operationEnvironmentSpecConfig.getEntryList()) {

            createEnvironmentSpecEntry(stepEnvironmentSpecConfig,
                    sourceEntryConfig.getEnvironmentId(),
                    sourceEntryConfig.getAuthProfile());
        }
    }

    /**
     * The spec's concrete type decides which addNewEntry is called. A spec of any other type gets
     * no entry, and the call does nothing.
     */
    private static void createEnvironmentSpecEntry(BaseEnvironmentSpecConfig environmentSpecConfig,
                                                   String environmentId, String authProfile) {
        AuthProfileHolderEnvironmentSpecEntryConfig entryConfig = null;

        if (environmentSpecConfig instanceof KafkaStepEnvironmentSpecConfig kafkaStepEnvironmentSpecConfig) {
            entryConfig = kafkaStepEnvironmentSpecConfig.addNewEntry();
        } else if (environmentSpecConfig instanceof GrpcStepEnvironmentSpecConfig grpcStepEnvironmentSpecConfig) {
            entryConfig = grpcStepEnvironmentSpecConfig.addNewEntry();
        } else if (environmentSpecConfig instanceof RequestEnvironmentSpecConfig requestEnvironmentSpecConfig) {
            entryConfig = requestEnvironmentSpecConfig.addNewEntry();
        }

        if (entryConfig != null) {
            entryConfig.setEnvironmentId(environmentId);

            // A missing auth profile leaves the entry's profile unset rather than writing null.
            if (authProfile != null) {
                entryConfig.setAuthProfile(authProfile);
            }
        }
    }

    /**
     * Maps the schema type to a step message type: Protobuf gives JSON_VIA_PROTOBUF, Avro gives
     * JSON_VIA_AVRO, and a null schema or any other type gives plain JSON.
     */
    private static String getConfigMessageType(SchemaConfig schemaConfig) {
        if (schemaConfig != null) {
            SchemaTypeConfig.Enum schemaType = schemaConfig.getType();

            if (schemaType == SchemaTypeConfig.PROTOBUF) {
                return MessageType.JSON_VIA_PROTOBUF.getConfigType();
            } else if (schemaType == SchemaTypeConfig.AVRO) {
                return MessageType.JSON_VIA_AVRO.getConfigType();
            }
        }

        return MessageType.JSON.getConfigType();
    }
}
