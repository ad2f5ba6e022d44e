/*
 * Builds projects, test suites and functional test cases from imported API models and from plain
 * URLs. The public per-API methods pass their one list of SOAP operations, REST resources, GraphQL
 * operation groups, message-driven channels or gRPC methods into createSingleTestCaseForAllAPI or
 * createMultipleTestCaseForAllAPI, with empty lists in the other slots. Those two methods find the
 * owning project from the first non-empty list and add a uniquely named suite. They then turn each
 * request or operation into a test step, either all in one case or one case per item. The URL path
 * builds a REST service per URL through an inner RestServiceBuilder subclass, creates one suite
 * named after the first service, and adds steps through createFunctionalTests. The workspace is
 * the only instance state: it receives projects and supplies the names that new project names must
 * avoid.
 */
package com.eviware.soapui.ui.readydialog.steps.common;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.RestServiceBuilder;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.graphql.utils.GraphQLUtils;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSendOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.rpc.XmlRpcMethod;
import com.eviware.soapui.impl.rpc.XmlRpcRequest;
import com.eviware.soapui.impl.rpc.XmlRpcTestStepFactory;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLMutationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLQueryTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.RequestInspectionData;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class WsdlProjectBuilder {

    /**
     * Fixed name that createSingleTestCase looks up before creating, so every URL in a
     * single-test-case run adds its step to the same case within the suite.
     */
    public static final String SINGLE_TEST_CASE_NAME = "Test Case";

    /**
     * Receives new projects, supplies the existing project list for unique naming, and has the
     * project removed again when URL import fails.
     */
    private WorkspaceImpl workspace;

    /**
     * Base name for SOAP projects; it goes through createProjectName, so a repeat import gets a
     * name distinct from existing projects.
     */
    private static final String WSDL_PROJECT_DEFAULT_NAME = "SOAP Project";

    /**
     * Base name for REST and URL-based projects, made unique the same way as the SOAP name.
     */
    private static final String WADL_PROJECT_DEFAULT_NAME = "REST Project";

    public WsdlProjectBuilder(WorkspaceImpl workspace) {
        this.workspace = workspace;
    }

    /**
     * Only the first interface's project is used, so the array must have at least one element; the
     * other interfaces' projects are not consulted. If that project is null, nothing is renamed or
     * added and null is returned.
     */
    public WsdlProject createWsdlProject(WsdlInterface[] wsdlInterfaces) {

        WsdlProject project = wsdlInterfaces[0].getProject();
        if (project != null) {
            project.setName(createProjectName(WSDL_PROJECT_DEFAULT_NAME));
            workspace.addProject(project);
        }
        return project;
    }

    /**
     * The operations list must not be empty, because the target project is taken from its first
     * element. Single mode wraps the one shared case in a fixed-size list from Arrays.asList;
     * otherwise the list holds one case per SOAP request.
     */
    public List<WsdlTestCase> createWsdlFunctionalTests(boolean singleTestCase, List<WsdlOperation> operationsForTests) {
        if (singleTestCase) {
            List<WsdlTestCase> testCases = Arrays.asList(createSingleTestCaseForAllAPI(
                    operationsForTests,
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList()));
            return testCases;
        }
        return createMultipleTestCaseForAllAPI(
                operationsForTests,
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList());
    }

    public WsdlProject createRestProject(RestService restService, List<RestResource> resourcesForTests) {
        // restService must have a project. It gets the default name, made unique through
        // createProjectName.
        WsdlProject project = restService.getProject();
        project.setName(createProjectName(WADL_PROJECT_DEFAULT_NAME));
        workspace.addProject(project);
        return project;
    }

    /**
     * Resources are expanded with all their child resources further down, and any REST method
     * without a request gets one before steps are made; the list must not be empty, since the
     * project comes from its first resource.
     */
    public List<WsdlTestCase> createRESTFunctionalTests(
            boolean createSingleTestCase,
            AbstractRestService restService,
            List<RestResource> resourcesForTests) {
        if (createSingleTestCase) {
            return Arrays.asList(createSingleTestCaseForAllAPI(
                    Collections.emptyList(),
                    resourcesForTests,
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList()));
        }
        return createMultipleTestCaseForAllAPI(
                Collections.emptyList(),
                resourcesForTests,
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList());
    }

    /**
     * Each group is classified once as query or mutation, so all requests of all its operations
     * get the same step type.
     */
    public List<WsdlTestCase> createGraphQLFunctionalTests(boolean createSingleTestCase,
                                                           List<GraphQLOperationGroup> operationGroupsForTests) {
        if (createSingleTestCase) {
            return Arrays.asList(createSingleTestCaseForAllAPI(
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    operationGroupsForTests,
                    Collections.emptyList(),
                    Collections.emptyList()));
        }
        return createMultipleTestCaseForAllAPI(
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                operationGroupsForTests,
                Collections.emptyList(),
                Collections.emptyList());
    }

    /**
     * Every operation of every channel becomes a step; receive operations and all other operations
     * are handled in separate branches that both build a multi-configuration step.
     */
    public List<WsdlTestCase> createMessageDrivenFunctionalTests(
            boolean createSingleTestCase,
            List<MessageDrivenChannel> channels) {

        if (createSingleTestCase) {
            return Arrays.asList(createSingleTestCaseForAllAPI(
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    channels,
                    Collections.emptyList()));
        }

        return createMultipleTestCaseForAllAPI(
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                channels,
                Collections.emptyList());
    }

    /**
     * Only the first operation of each gRPC method is turned into a step, so each method must have
     * at least one operation.
     */
    public List<WsdlTestCase> createGrpcFunctionalTests(boolean createSingleTestCase, List<GrpcMethod> methods) {
        if (createSingleTestCase) {
            return Arrays.asList(createSingleTestCaseForAllAPI(
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    Collections.emptyList(),
                    methods
            ));
        }
        return createMultipleTestCaseForAllAPI(
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                Collections.emptyList(),
                methods
        );
    }

    /**
     * Creates a new, empty project in the workspace under a unique name built from the REST
     * default name.
     */
    public WsdlProject createProjectFromURI() throws SoapUIException {
        return workspace.createProject(createProjectName(WADL_PROJECT_DEFAULT_NAME), null);
    }

    /**
     * The argument is used only as a base name, not read as a path; callers here pass the default
     * project names, and ModelItemNamer.createName keeps the result distinct from the workspace's
     * current projects.
     */
    public String createProjectName(String filePath) {
        return ModelItemNamer.createName(filePath, workspace.getProjectList());
    }

    /**
     * Overload without inspection data, so every URL gets a plain request of its chosen HTTP
     * method and no headers or body.
     */
    public List<WsdlTestCase> createTestCasesFromUrls(boolean createSingleTestCase,
                                                      WsdlProject project,
                                                      List<String> urls,
                                                      List<HttpMethod> methods) {
        return createTestCasesFromUrls(createSingleTestCase, project, urls, methods, null);
    }

    /**
     * urls, methods and, when given, inspectionDataList are parallel lists read at the same
     * position i, so the other two must be at least as long as urls. Blank URLs are skipped
     * without advancing index, which keeps names consecutive: for ["a", "", "b"] the URLs get
     * index 0 and 1, and the steps or cases are numbered 1 and 2. Any exception ends the loop,
     * shows its message, removes the project from the workspace and returns whatever cases were
     * built before it.
     */
    public List<WsdlTestCase> createTestCasesFromUrls(boolean createSingleTestCase,
                                                      WsdlProject project,
                                                      List<String> urls,
                                                      List<HttpMethod> methods,
                                                      List<RequestInspectionData> inspectionDataList) {

        List<WsdlTestCase> testCases = new ArrayList<>();

        InspectionRestServiceBuilder serviceBuilder = new InspectionRestServiceBuilder();

        try {
            WsdlTestSuite testSuite = null;
            int index = 0;
            for (int i = 0; i < urls.size(); i++) {
                String uri = urls.get(i);
                if (!StringUtils.isBlank(uri)) {
                    // The URL is trimmed and given an http scheme when it has no protocol before a
                    // service is built from it.
                    uri = HttpUtils.completeUrlWithHttpIfProtocolIsMissing(uri.trim());

                    HttpMethod selectedMethod = methods.get(i);
                    // A null list means no URL has inspection data; a null entry in the list
                    // likewise falls back to a plain request for that URL.
                    RequestInspectionData inspectionData = inspectionDataList == null ? null :
                            inspectionDataList.get(i);

                    RestRequest restRequest;
                    if (inspectionData == null) {
                        restRequest = serviceBuilder.createRestServiceWithMethod(project, uri, selectedMethod, false);
                    } else {
                        restRequest =
                                serviceBuilder.createRestServiceFromInspectionData(project, uri, selectedMethod,
                                        inspectionData, false);
                    }

                    // The suite is created once, from the service of the first non-blank URL, and
                    // later URLs reuse it even when their services differ. Its name is "<service>
                    // Test Suite", given a number suffix only when a suite of that name already
                    // exists.
                    if (testSuite == null) {
                        AbstractRestService restService = restRequest.getResource().getInterface();
                        String targetTestSuiteName = restService.getName() + " Test Suite";

                        targetTestSuiteName = ModelItemNamer.createName(targetTestSuiteName,
                                project.getTestSuiteList(), ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);

                        testSuite = project.addNewTestSuite(targetTestSuiteName);
                    }

                    // The running index is passed rather than i, so skipped blank URLs leave no
                    // gaps in step or case numbers.
                    WsdlTestCase testCase = createFunctionalTests(createSingleTestCase, testSuite, restRequest, index);
                    // the shared single test case is only added to the result once
                    if (!createSingleTestCase || testCases.size() !=1 ) {
                        testCases.add(testCase);
                    }
                    index++;
                }
            }
        } catch (Exception ex) {
            // The project passed in is removed from the workspace whether or not this call created
            // it.
            UISupport.showErrorMessage(ex.getMessage());
            if (project != null) {
                workspace.removeProject(project);
            }
        }
        return testCases;
    }

    /**
     * Dispatches on the mode; i is the zero-based position of the URL among non-blank URLs and is
     * used only to number names.
     */
    public WsdlTestCase createFunctionalTests(boolean createSingleTestCase,
                                              WsdlTestSuite testSuite, RestRequest restRequest, int i) {
        if (createSingleTestCase) {
            return createSingleTestCase(testSuite, restRequest, i);
        } else {
            return createMultipleTestCases(testSuite, restRequest, i);
        }
    }

    /**
     * Gets or creates the case named "Test Case", so a suite that already holds one receives the
     * new step there. The step is named from the zero-based position: i = 0 gives "Request 1", i =
     * 2 gives "Request 3".
     */
    private WsdlTestCase createSingleTestCase(WsdlTestSuite testSuite, RestRequest restRequest, int i) {
        WsdlTestCase singleTestCase = testSuite.getTestCaseByName(SINGLE_TEST_CASE_NAME);
        if (singleTestCase == null) {
            singleTestCase = testSuite.addNewTestCase(SINGLE_TEST_CASE_NAME);
        }
        singleTestCase.addTestStepNoTracking(
                RestRequestStepFactory.createConfig(restRequest, "Request " + (i + 1)));
        return singleTestCase;
    }

    /**
     * A new case is added for every request, named after the request's service and the one-based
     * position: service "Petstore" with index 2 gives "Petstore Test Case 3". Its only step is
     * always named "Request 1".
     */
    private WsdlTestCase createMultipleTestCases(WsdlTestSuite testSuite, RestRequest restRequest, int index) {
        AbstractRestService restService = restRequest.getResource().getInterface();
        WsdlTestCase testCase = testSuite.addNewTestCase(restService.getName() + " Test Case " + (index + 1));
        testCase.addTestStepNoTracking(
                RestRequestStepFactory.createConfig(restRequest, "Request 1"));
        return testCase;
    }

    /**
     * Keeps the top-level resources of the service that are not webhooks; their child resources
     * are not listed here but are added when tests are built.
     */
    public List<RestResource> getResourcesForTests(AbstractRestService restService) {
        List<RestResource> resourceList = new ArrayList<>();

        for (RestResource resource : restService.getOperationList()) {
            if (!resource.isWebhook()) {
                resourceList.add(resource);
            }
        }
        return resourceList;
    }

    /**
     * Flattens the operations of all interfaces into one list, in array order and then in each
     * interface's own operation order.
     */
    public List<WsdlOperation> getOperationsForTest(WsdlInterface[] results) {
        List<WsdlOperation> operationsList = new ArrayList<>();
        for (WsdlInterface iface : results) {
            for (WsdlOperation operation : iface.getOperationList()) {
                operationsList.add(operation);
            }
        }
        return operationsList;
    }

    /**
     * Copies the service's operation groups into a new list that the caller can change without
     * touching the service.
     */
    public List<GraphQLOperationGroup> getOperationGroupsForTest(GraphQLService graphQLService) {
        List<GraphQLOperationGroup> operationGroupList = new ArrayList<>();

        for (GraphQLOperationGroup operationGroup : graphQLService.getOperationList()) {
                operationGroupList.add(operationGroup);
        }

        return operationGroupList;
    }

    /**
     * Copies the service's channels into a new list in the service's order.
     */
    public List<MessageDrivenChannel> getMessageDrivenChannelsForTest(MessageDrivenService messageDrivenService) {
        List<MessageDrivenChannel> messageDrivenChannels = new ArrayList<>();

        for (MessageDrivenChannel channel : messageDrivenService.getOperationList()) {
            messageDrivenChannels.add(channel);
        }
        return messageDrivenChannels;
    }

    /**
     * Copies the service's gRPC methods into a new list in the service's order.
     */
    public List<GrpcMethod> getOperationsForTest(GrpcService grpcService) {
        List<GrpcMethod> grpcMethods = new ArrayList<>();
        for (GrpcMethod method : grpcService.getOperationList()) {
            grpcMethods.add(method);
        }
        return grpcMethods;
    }

    /**
     * Every list must be non-null and at least one must be non-empty, because the project is taken
     * from the first element of the first non-empty list. Steps are added in a fixed order: SOAP,
     * REST, XML-RPC, GraphQL, message-driven, then gRPC. The suite name is made unique within the
     * project and the case name within the new suite.
     */
    public WsdlTestCase createSingleTestCaseForAllAPI(List<WsdlOperation> oper, List<RestResource> resources,
                                                      List<XmlRpcMethod> methods,
                                                      List<GraphQLOperationGroup> operationGroups,
                                                      List<MessageDrivenChannel> messageDrivenChannels,
                                                      List<GrpcMethod> grpcMethods) {
        WsdlProject project = getProjectByAPI(oper, resources, methods, operationGroups, messageDrivenChannels,
                grpcMethods);
        // For a project named "REST Project" the base name is "REST Project Test Suite" before it
        // is made unique.
        String testSuiteUniqueName = ModelItemNamer.getUniqueName(project.getName() + " Test Suite", project);

        WsdlTestSuite testSuite = project.addNewTestSuite(testSuiteUniqueName);


        String testCaseUniqueName = ModelItemNamer.getUniqueName(project.getName() + " Test Case", testSuite);

        WsdlTestCase singleTestCase = testSuite.addNewTestCase(testCaseUniqueName);

        for (WsdlOperation operation : oper) {
            for (Request req : operation.getRequestList()) {
                // The cast gives access to the test request so an assertion can be added; the step
                // name joins interface, operation and request, such as "Svc Op-Req".
                WsdlTestRequestStep testStep = (WsdlTestRequestStep) singleTestCase.addTestStepNoTracking(
                        WsdlTestRequestStepFactory.createConfig((WsdlRequest) req, operation.getInterface().getName() + " " + operation.getName() + "-" + req.getName()));
                // Every SOAP step gets the "SOAP Response" assertion, in this method and in
                // createMultipleTestCaseForAllAPI.
                addAssertionToRequest(testStep);
            }
        }

        // Iterates the given resources and all their descendants, each parent ahead of its
        // children.
        for (RestResource resource : makeResourceListWithChildren(resources)) {
            // Runs before the request list is read, so a method that had no request gets one named
            // "Request 1" first; this changes the service model itself, not only the test.
            createRequestsForEmptyMethods(resource);
            for (Request req : resource.getRequestList()) {
                // The resource part swaps braces for brackets, so resource "{id}" with request
                // "Request 1" gives step "[id]-Request 1".
                String stepName = createTestStepName(resource, req);
                singleTestCase.addTestStepNoTracking(
                        RestRequestStepFactory.createConfig((RestRequest) req, stepName));
            }
        }

        for (XmlRpcMethod method : methods) {
            for (Request req : method.getRequestList()) {
                singleTestCase.addTestStepNoTracking(
                        XmlRpcTestStepFactory.createConfig((XmlRpcRequest) req, method.getName() + " " + req.getName()));
            }
        }

        for (GraphQLOperationGroup operationGroup : operationGroups) {
            // Classified once per group; the flag then picks the query or mutation step factory
            // for every request inside it.
            boolean isQuery = GraphQLUtils.isQuery(operationGroup);
            for (GraphQLOperation operation : operationGroup.getOperationList()) {
                for (Request request : operation.getRequestList()) {
                    if (isQuery) {
                        singleTestCase.addTestStepNoTracking(
                                new GraphQLQueryTestStepFactory().createConfig((GraphQLRequest) request,
                                        operation.getName() + " " + request.getName()));
                    } else {
                        singleTestCase.addTestStepNoTracking(
                                new GraphQLMutationTestStepFactory().createConfig((GraphQLRequest) request,
                                        operation.getName() + " " + request.getName()));
                    }
                }
            }
        }

        for (MessageDrivenChannel channel : messageDrivenChannels) {
            for (BaseMessageDrivenOperation operation : channel.getOperationList()) {

                String stepName = channel.getName() + " " + operation.getName();
                TestStepConfig testStepConfig;

                // Any operation that is not a receive operation is cast to a send operation, so a
                // third subtype would throw ClassCastException here.
                if (operation instanceof MessageDrivenReceiveOperation) {
                    MessageDrivenReceiveOperation messageDrivenConsumerOperation =
                            (MessageDrivenReceiveOperation) operation;
                    testStepConfig = MultiConfigurationTestStepFactory.createConfig(
                            (AbstractWsdlModelItem) messageDrivenConsumerOperation, stepName);
                } else {
                    MessageDrivenSendOperation publishOperation =
                            (MessageDrivenSendOperation) operation;
                    testStepConfig = MultiConfigurationTestStepFactory.createConfig(
                            (AbstractWsdlModelItem) publishOperation, stepName);
                }
                singleTestCase.addTestStepNoTracking(testStepConfig);
            }
        }

        // Only operation 0 of each method becomes a step, named after the method and that
        // operation.
        for (GrpcMethod method : grpcMethods) {
            TestStepConfig testStepConfig = MultiConfigurationTestStepFactory
                    .createConfig((AbstractWsdlModelItem) method.getOperationAt(0), method.getName() + " " + method.getOperationAt(0).getName());
            singleTestCase.addTestStepNoTracking(testStepConfig);
        }

        return singleTestCase;
    }

    /**
     * Puts one case per SOAP, REST, XML-RPC or GraphQL request, per message-driven operation and
     * per gRPC method into a single new suite, and returns them in that order. Case names here are
     * not made unique, unlike the suite name.
     */
    public List<WsdlTestCase> createMultipleTestCaseForAllAPI(List<WsdlOperation> oper,
                                                              List<RestResource> resources,
                                                              List<XmlRpcMethod> methods,
                                                              List<GraphQLOperationGroup> operationGroups,
                                                              List<MessageDrivenChannel> messageDrivenChannels,
                                                              List<GrpcMethod> grpcMethods) {
        WsdlProject project = getProjectByAPI(oper, resources, methods, operationGroups, messageDrivenChannels,
                grpcMethods);
        String testSuiteUniqueName = ModelItemNamer.getUniqueName(project.getName() + " Test Suite", project);

        WsdlTestSuite testSuite = project.addNewTestSuite(testSuiteUniqueName);
        ArrayList<WsdlTestCase> testCases = new ArrayList<>();
        for (WsdlOperation operation : oper) {
            for (Request req : operation.getRequestList()) {
                // Case name joins interface, operation and request with dashes, while the step
                // name leaves out the interface.
                WsdlTestCase testCase = testSuite.addNewTestCase(operation.getInterface().getName() + "-" + operation.getName() + "-" + req.getName() + " Test Case");
                WsdlTestRequestStep testStep = (WsdlTestRequestStep) testCase.addTestStepNoTracking(
                        WsdlTestRequestStepFactory.createConfig((WsdlRequest) req, operation.getName() + " " + req.getName()));
                addAssertionToRequest(testStep);
                testCases.add(testCase);
            }
        }

        for (RestResource resource : makeResourceListWithChildren(resources)) {
            createRequestsForEmptyMethods(resource);
            for (Request req : resource.getRequestList()) {
                // The case is named from the resource and request, for example "[id]-Request 1
                // Test Case", and its step from the HTTP method, for example "GET Request".
                String testCaseName = createTestCaseName(resource, req);
                WsdlTestCase testCase = testSuite.addNewTestCase(testCaseName);
                testCase.addTestStepNoTracking(
                        RestRequestStepFactory.createConfig(
                                (RestRequest) req, ((RestRequest) req).getMethod().toString() + " Request"));
                testCases.add(testCase);
            }
        }


        for (XmlRpcMethod method : methods) {
            for (Request req : method.getRequestList()) {
                WsdlTestCase testCase = testSuite.addNewTestCase(method.getName() + "-" + req.getName() + " Test Case");
                testCase.addTestStepNoTracking(
                        XmlRpcTestStepFactory.createConfig((XmlRpcRequest) req, method.getName() + " " + req.getName()));
                testCases.add(testCase);
            }
        }

        for (GraphQLOperationGroup operationGroup : operationGroups) {
            boolean isQuery = GraphQLUtils.isQuery(operationGroup);
            for (GraphQLOperation operation : operationGroup.getOperationList()) {
                for (Request request : operation.getRequestList()) {
                    // One case per GraphQL request, named "<operation>-<request> Test Case", with
                    // a query or mutation step chosen by the group's flag.
                    WsdlTestCase testCase = testSuite.addNewTestCase(operation.getName() + "-" + request.getName() + " Test Case");
                    if (isQuery) {
                        testCase.addTestStepNoTracking(
                                new GraphQLQueryTestStepFactory().createConfig((GraphQLRequest) request,
                                        operation.getName() + " " + request.getName()));
                    } else {
                        testCase.addTestStepNoTracking(
                                new GraphQLMutationTestStepFactory().createConfig((GraphQLRequest) request,
                                        operation.getName() + " " + request.getName()));
                    }
                    testCases.add(testCase);
                }
            }
        }

        for (MessageDrivenChannel channel : messageDrivenChannels) {
            for (BaseMessageDrivenOperation operation : channel.getOperationList()) {

                // One case per channel operation, named "<channel>-<operation> Test Case", holding
                // a single step named "<channel> <operation>".
                WsdlTestCase testCase = testSuite.addNewTestCase(channel.getName() + "-" + operation.getName() + " Test Case");
                String stepName = channel.getName() + " " + operation.getName();
                TestStepConfig testStepConfig;

                if (operation instanceof MessageDrivenReceiveOperation) {
                    MessageDrivenReceiveOperation messageDrivenConsumerOperation =
                            (MessageDrivenReceiveOperation) operation;
                    testStepConfig = MultiConfigurationTestStepFactory.createConfig(
                            (AbstractWsdlModelItem) messageDrivenConsumerOperation, stepName);
                } else {
                    MessageDrivenSendOperation publishOperation =
                            (MessageDrivenSendOperation) operation;
                    testStepConfig = MultiConfigurationTestStepFactory.createConfig(
                            (AbstractWsdlModelItem) publishOperation, stepName);
                }
                testCase.addTestStepNoTracking(testStepConfig);
                testCases.add(testCase);
            }
        }

        for (GrpcMethod method : grpcMethods) {
            // One case per gRPC method, built only from its first operation, as in the single-case
            // variant.
            WsdlTestCase testCase = testSuite.addNewTestCase(method.getName() + "-" + method.getOperationAt(0).getName() + " Test Case");
            String s = method.getName() + " " + method.getOperationAt(0).getName();
            TestStepConfig testStepConfig = MultiConfigurationTestStepFactory
                    .createConfig((AbstractWsdlModelItem) method.getOperationAt(0), method.getName() + " " + method.getOperationAt(0).getName());
            testCase.addTestStepNoTracking(testStepConfig);
            testCases.add(testCase);
        }

        return testCases;
    }

    /**
     * Checks the lists in a fixed order (SOAP, REST, XML-RPC, GraphQL, message-driven, gRPC) and
     * returns the project of the first element of the first non-empty list; projects of items in
     * later lists are ignored, and null is returned when all lists are empty.
     */
    private WsdlProject getProjectByAPI(List<WsdlOperation> oper, List<RestResource> resources, List<XmlRpcMethod> methods,
                                        List<GraphQLOperationGroup> operationGroups, List<MessageDrivenChannel> messageDrivenChannels,
                                        List<GrpcMethod> grpcMethods) {
        if (!oper.isEmpty()) {
            return oper.get(0).getProject();
        } else {
            if (!resources.isEmpty()) {
                return resources.get(0).getProject();
            } else if (!methods.isEmpty()) {
                return methods.get(0).getProject();
            } else if (!operationGroups.isEmpty()) {
                return operationGroups.get(0).getProject();
            } else if (!messageDrivenChannels.isEmpty()) {
                return messageDrivenChannels.get(0).getProject();
            } else if (!grpcMethods.isEmpty()) {
                return grpcMethods.get(0).getProject();
            }
        }
        return null;
    }

    /**
     * Adds a request named "Request 1" to each method of this resource that has none, leaving
     * methods with requests untouched.
     */
    private void createRequestsForEmptyMethods(RestResource resource) {
        for (RestMethod method : resource.getRestMethodList()) {
            if (method.getRequestList().isEmpty()) {
                method.addNewRequest("Request 1");
            }
        }
    }

    /**
     * Adds an assertion of the type named "SOAP Response" to the step's test request.
     */
    private void addAssertionToRequest(WsdlTestRequestStep testStep) {
        testStep.getTestRequest().addAssertion("SOAP Response");
    }

    /**
     * Depth-first walk: for A with children B and D, where B has child C, the result is A, B, C,
     * D.
     */
    private List<RestResource> makeResourceListWithChildren(List<RestResource> resourceList) {
        List<RestResource> allResources = new ArrayList<>();
        for (RestResource resource : resourceList) {
            collectChildResources(resource, allResources);
        }
        return allResources;
    }

    /**
     * Appends to the shared accumulator and returns that same list; callers ignore the return
     * value. The early return for a resource without children gives the same result the loop would
     * over an empty list.
     */
    private List<RestResource> collectChildResources(RestResource resource, List<RestResource> childrenResources) {
        childrenResources.add(resource);

        if (resource.getChildResourceList().isEmpty()) {
            return childrenResources;
        } else {
            for (RestResource restResource : resource.getChildResourceList()) {
                collectChildResources(restResource, childrenResources);
            }
        }

        return childrenResources;
    }

    /**
     * A blank name falls back to the resource's full path; otherwise braces become brackets, so
     * "users/{id}" gives "users/[id]".
     */
    private String createRestResourceName(RestResource resource) {
        return StringUtils.isBlank(resource.getName()) ? resource.getFullPath(false)
                : resource.getName().replace("{", "[").replace("}", "]");
    }

    /**
     * For resource "users" and request "Request 1" this gives "users-Request 1 Test Case".
     */
    public String createTestCaseName(RestResource resource, Request request) {
        String resourceName = createRestResourceName(resource);
        String requestName = request.getName();
        return resourceName + "-" + requestName + " Test Case";
    }

    /**
     * Same as createTestCaseName without the suffix, so resource "users" and request "Request 1"
     * give "users-Request 1".
     */
    public String createTestStepName(RestResource resource, Request request) {
        String resourceName = createRestResourceName(resource);
        String requestName = request.getName();
        return resourceName + "-" + requestName;
    }

    /**
     * Inner subclass that reuses createRestServiceWithMethod from RestServiceBuilder and then adds
     * the headers and body captured in inspection data.
     */
    private class InspectionRestServiceBuilder extends RestServiceBuilder {
        public RestRequest createRestServiceFromInspectionData(WsdlProject project,
                                                               String uri,
                                                               HttpMethod method,
                                                               RequestInspectionData inspectionData,
                                                               boolean showDesktopPanel) throws MalformedURLException {
            RestRequest restRequest = createRestServiceWithMethod(project, uri, method, showDesktopPanel);
            // A null header map adds no headers, and a blank body leaves the request's content as
            // created.
            if (inspectionData.getHeaders() != null) {
                applyHeaders(restRequest, inspectionData.getHeaders());
            }
            if (StringUtils.isNotBlank(inspectionData.getRequestBody())) {
                restRequest.setRequestContent(inspectionData.getRequestBody());
            }
            return restRequest;
        }

        /**
         * Each header becomes a HEADER-style parameter with its value, added to the parameters of
         * the request's REST method rather than to the request.
         */
        private void applyHeaders(RestRequest restRequest, Map<String, String> headers) {
            RestParamsPropertyHolder requestPropertyHolder = restRequest.getRestMethod().getParams();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                RestParamProperty property = requestPropertyHolder.addProperty(header.getKey());
                property.setStyle(RestParamsPropertyHolder.ParameterStyle.HEADER);
                property.setValue(header.getValue());
            }
        }
    }
}
