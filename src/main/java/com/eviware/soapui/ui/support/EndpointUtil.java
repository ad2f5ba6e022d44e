/*
 * Lays out and checks request endpoints before they run. checkEndpoint(ModelItem) uses a private
 * collector to walk a project, test suite, test case, test step or security test. The collector
 * gathers HTTP requests whose endpoint is blank, and throwCancelOnMissedEndpoints turns any it
 * finds into one MissedEndpointException. The load-test variant builds the same kind of list
 * directly from test steps. Per-request checks for HTTP, gRPC and Kafka endpoints throw
 * MissedEndpointException for blank input and IncorrectEndpointException for malformed input. Most
 * of these checks are switched off by SKIP_ENDPOINT_CHECK, which is read once from a system
 * property that defaults to true.
 */
package com.eviware.soapui.ui.support;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.http.HttpRequestTestStep;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.support.http.ProxyUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.settings.HttpSettings;
import com.eviware.soapui.support.IncorrectEndpointException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.MissedEndpointException;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.DomainValidator;
import org.apache.commons.validator.routines.UrlValidator;
import org.apache.kafka.common.utils.Utils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility methods for validating endpoint.
 */
public class EndpointUtil {

	private static final MessageSupport messages = MessageSupport.getMessages(EndpointUtil.class);
	private static final Logger log = LogManager.getLogger(EndpointUtil.class);
	@SuppressWarnings("WeakerAccess")
	private static final boolean SKIP_ENDPOINT_CHECK = Boolean.valueOf( System.getProperty("readyapi.skip.endpoints.checks", "true"));
	public final static String MISSING_ENDPOINT_MESSAGE = "No endpoint is specified for the request [%s]";
	private final static String INCORRECT_ENDPOINT_MESSAGE = "An incorrect endpoint is specified for the request [%s]";
	private final static String COAP_ENDPOINT_PREFIX = "coap://";
	/**
	 * Registered as extra generic top-level domains, so hosts such as service.local or api.test
	 * pass URL validation instead of failing on an unknown TLD.
	 */
	private static final String[] RESERVED_DOMAIN_NAMES = new String[] { "local", "test", "corp", "domain", "example",
			"home", "host", "invalid", "lan", "localdomain" };

	public static void checkEndpoint( ModelItem modelItem) throws MissedEndpointException {
		throwCancelOnMissedEndpoints( getRequestsWithoutEndpoints( modelItem ) );
	}

	public static List<AbstractHttpRequest> getRequestsWithoutEndpoints(ModelItem modelItem) {
		RequestWithMissedEndpointCollector requestWithMissedEndpointCollector = new RequestWithMissedEndpointCollector();
		requestWithMissedEndpointCollector.collect( modelItem );
		return requestWithMissedEndpointCollector.getRequests();
	}

	/**
	 * Unlike the collector, this looks only at HTTP steps directly inside the given cases and does
	 * not consult disabled or isForLoadTest flags.
	 */
	public static void checkEndpointsForLoadTest(List<TestCase> targetTestCases ) throws MissedEndpointException {
		List<AbstractHttpRequest> requestsWithMissedEndpoint =
				targetTestCases.stream()
				.flatMap( ( testCase ) ->testCase.getTestStepList().stream() )
				.filter( (testStep )-> testStep instanceof HttpRequestTestStep && StringUtils.isBlank( ( ( HttpRequestTestStep ) testStep ).getHttpRequest().getEndpoint() ) )
				.map( ( testStep )-> ( (HttpRequestTestStep) testStep ).getHttpRequest() )
				.collect( Collectors.toList() );
		throwCancelOnMissedEndpoints( requestsWithMissedEndpoint );
	}

	public static void throwCancelOnMissedEndpoints(List<AbstractHttpRequest> requestsWithoutEndpoints) throws MissedEndpointException {
		// An empty list means every endpoint is present, so nothing is thrown.
		if(requestsWithoutEndpoints.size() == 0) {
			return;
		}
		// The project comes from the first request only; in environment mode the detailed
		// per-request list is replaced by one short message.
		WsdlProject modelItemProject = (WsdlProject) ModelSupport.getModelItemProject( requestsWithoutEndpoints.get(0) );
		if(modelItemProject.isEnvironmentMode()) {
			throw new MissedEndpointException( "Endpoint not defined within environments." );
		}

		StringBuilder buf = new StringBuilder();
		buf.append( messages.get( "EndpointUtil.MissedEndpoints.Message1" ) + com.eviware.soapui.support.StringUtils.NEWLINE );
		for( AbstractHttpRequest request : requestsWithoutEndpoints ) {
			// Each request must belong to a test case, because its suite and name are read here
			// directly.
			TestCase testCase = ModelSupport.getModelItemTestCase( request );
			buf.append( request.getName() );
			buf.append( "[Test Suite: " );
			buf.append( testCase.getTestSuite().getName() );
			buf.append( ", TestCase: " + testCase.getName() );
			buf.append( "]" + com.eviware.soapui.support.StringUtils.NEWLINE + messages.get( "EndpointUtil.MissedEndpoints.Message2" )
					+ com.eviware.soapui.support.StringUtils.NEWLINE );
		}

		throw new MissedEndpointException( buf.toString() );
	}

	public static void checkEndpoint(@Nonnull Request request, String endpoint)
			throws MissedEndpointException, IncorrectEndpointException {
		// The blank check runs before the skip flag, so a missing endpoint always throws here even
		// when format checks are off.
		if (StringUtils.isBlank(endpoint)) {
			throw new MissedEndpointException(String.format(MISSING_ENDPOINT_MESSAGE, request.getName()));
		} else {
			if (SKIP_ENDPOINT_CHECK) {
				return;
			}

			// JMS and CoAP endpoints skip format validation entirely.
			if (!JMSEndpoint.isJMSEndpoint(endpoint) && !isCoapEndpoint(endpoint)) {
				if (ProxyUtils.isProxyEnabled()) {
					try {
						// If the default selector returns at least one HTTP or SOCKS proxy for
						// this URI, the method returns without URL validation; a DIRECT-only
						// result falls through to the validator.
						List<Proxy> proxyList = ProxySelector.getDefault().select(new URI(endpoint));
						if (proxyList != null) {
							long proxyCount = proxyList.stream()
									.filter(proxy -> proxy.type() == Proxy.Type.HTTP || proxy.type() == Proxy.Type.SOCKS).count();
							if (proxyCount > 0) {
								return;
							}
						}
					} catch (URISyntaxException e) {
						// not a valid URI; left to the URL validation below
					}
				}

				if (request.getSettings().getBoolean(HttpSettings.FORWARD_SLASHES)) {
					// Only the local copy is normalised, so the caller's endpoint string is
					// unchanged.
					endpoint = PathUtils.fixForwardSlashesInPath(endpoint);
				}

				// Null schemes make UrlValidator use its default scheme set, and ALLOW_LOCAL_URLS
				// accepts hosts like localhost.
				UrlValidator validator = new UrlValidator(null, null, UrlValidator.ALLOW_LOCAL_URLS, createDomainValidator());
				if (!validator.isValid(endpoint)) {
					throw new IncorrectEndpointException(String.format(INCORRECT_ENDPOINT_MESSAGE, request.getName()));
				}
			}
		}
	}

	public static void checkGrpcEndpoint(@Nonnull Request request, String endpoint)
			throws MissedEndpointException, IncorrectEndpointException {

		// Here the skip flag is tested first, so a blank gRPC endpoint passes when checks are
		// skipped.
		if (SKIP_ENDPOINT_CHECK) {
			return;
		}

		if (StringUtils.isBlank(endpoint)) {
			throw new MissedEndpointException(String.format(MISSING_ENDPOINT_MESSAGE, request.getName()));
		}

		URI uri;
		try {
			// The whole endpoint is passed as the authority part, so "localhost:50051" yields host
			// localhost and port 50051.
			uri = new URI(null, endpoint, null, null, null);
		} catch (URISyntaxException e) {
			throw new IncorrectEndpointException(String.format(INCORRECT_ENDPOINT_MESSAGE, request.getName()));
		}

		// A missing host or any user@ prefix rejects the endpoint.
		if (uri.getHost() == null || uri.getUserInfo() != null) {
			throw new IncorrectEndpointException(String.format(INCORRECT_ENDPOINT_MESSAGE, request.getName()));
		}

		int port = uri.getPort();
		// getPort returns -1 when no port was given, which is accepted.
		if (port != -1 && (port < 0 || port > 65535)) {
			throw new IncorrectEndpointException(String.format(INCORRECT_ENDPOINT_MESSAGE, request.getName()));
		}
	}

	/**
	 * allowLocal is true and the reserved names are added as generic TLDs, so the validator
	 * accepts local and internal-style hosts.
	 */
	private static DomainValidator createDomainValidator() {
		List<DomainValidator.Item> items = new ArrayList<>();
		items.add(new DomainValidator.Item(DomainValidator.ArrayType.GENERIC_PLUS, RESERVED_DOMAIN_NAMES));

		return DomainValidator.getInstance(true, items);
	}

	private static boolean isCoapEndpoint(String endpoint) {
		// With the skip flag set, every endpoint counts as CoAP.
		if (SKIP_ENDPOINT_CHECK) {
			return true;
		}

		return endpoint.startsWith(COAP_ENDPOINT_PREFIX);
	}

	public static void checkKafkaEndpoint(String endpoint, String requestName)
			throws MissedEndpointException, IncorrectEndpointException {
		if (SKIP_ENDPOINT_CHECK) {
			return;
		}

		if (StringUtils.isBlank(endpoint)) {
			String message = String.format(MISSING_ENDPOINT_MESSAGE, requestName);
			log.error(message);
			throw new MissedEndpointException(message);
		}

		// Treated as a comma-separated bootstrap list where each entry needs host and port;
		// "b1:9092,b2:9092" passes, "b1" fails because it has no port, and a trailing comma is
		// dropped by split.
		String[] endpoints = endpoint.split(",");
		for (String e : endpoints) {
			String host = Utils.getHost(e);
			Integer port = Utils.getPort(e);
			if (host == null || port == null) {
				String message = String.format(INCORRECT_ENDPOINT_MESSAGE, requestName);
				log.error(message);
				throw new IncorrectEndpointException(message);
			}
		}
	}

	/**
	 * Depth-first walk over the model tree that collects enabled HTTP requests whose endpoint is
	 * blank, in visiting order.
	 */
	private static class RequestWithMissedEndpointCollector {
		private List<AbstractHttpRequest> requestsWithMissedEndpoint = new ArrayList<>();
		private Set<ModelItem> visited = new HashSet<>();

		public List<AbstractHttpRequest> getRequests() {
			return requestsWithMissedEndpoint;
		}

		public void collect(ModelItem modelItem) {
			// The visited set stops the same item from being checked or listed twice when it is
			// reached by more than one path.
			if(visited.contains(modelItem)) {
				return;
			}
			visited.add( modelItem );

			// Requests flagged for load tests are not reported.
			if(modelItem instanceof AbstractHttpRequest && !((AbstractHttpRequest)modelItem).isForLoadTest()) {
				if(StringUtils.isBlank( ( (AbstractHttpRequest) modelItem ).getEndpoint() )) {
					requestsWithMissedEndpoint.add( (AbstractHttpRequest) modelItem );
				}
			} else if(modelItem instanceof HttpRequestTestStep && !((HttpRequestTestStep)modelItem).isDisabled()) {
				// Disabled steps, suites and cases prune their whole subtree, but a project is
				// always descended into.
				collect( ( (HttpRequestTestStep) modelItem ).getHttpRequest() );
			} else if(modelItem instanceof Project) {
				( (Project) modelItem ).getTestSuiteList().forEach( this::collect );
			} else if(modelItem instanceof TestSuite && !((TestSuite)modelItem).isDisabled()) {
				( (TestSuite) modelItem ).getTestCaseList().forEach( this::collect );
			} else if(modelItem instanceof TestCase && !((TestCase)modelItem).isDisabled()) {
				( (TestCase) modelItem ).getTestStepList().forEach( this::collect );
			} else if(modelItem instanceof SecurityTest) {
				// A security test is checked through the test case it wraps.
				collect( ( (SecurityTest) modelItem ).getTestCase() );
			}
		}
	}
}
