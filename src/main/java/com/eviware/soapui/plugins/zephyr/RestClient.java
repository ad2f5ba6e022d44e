/*
 * Keeps one shared client that talks to Jira Cloud and to the Zephyr cloud service over HTTP. It
 * reads projects, versions, cycles, test issues and cycle executions, and it sends execution
 * updates and comments. It holds a Jira client and a Zephyr client, built from application
 * settings when the single instance is created and replaceable through setters. Each request is
 * built by filling placeholders in a URL template, prepared by the matching client's
 * prepareRequest, and sent on one shared HttpClient. Most read methods log failures and return
 * empty or partial results, but the cycle execution listings throw. Paged listings keep requesting
 * later offsets until a page comes back short or empty.
 */
package com.eviware.soapui.plugins.zephyr;

import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.plugins.zephyr.cloud.rest.ZephyrSettings;
import com.eviware.soapui.plugins.zephyr.cloud.rest.client.JiraCloudRestClient;
import com.eviware.soapui.plugins.zephyr.cloud.rest.client.ZFJCloudClient;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances come only from getInstance, since the constructor is private. Its state is the two
 * service clients, the shared HttpClient, the settings and the static Jira page size.
 */
public class RestClient {
	private static final MessageSupport messages = MessageSupport
			.getMessages(RestClient.class);
	private static final Logger logger = LoggerFactory
			.getLogger(RestClient.class);
	/**
	 * Matched case-insensitively against issue type names in getJiraProjects, and inserted as-is
	 * into the JQL search.
	 */
	private static final String TEST_ISSUE_TYPE_NAME = "Test";
	/**
	 * Both service clients must report exactly this status string for isValidConfiguration to
	 * return true.
	 */
	public static final String SUCCESS_CONFIGURED_MESSAGE = "OK";

	/**
	 * The createmeta response lists each project with its issue types, which getJiraProjects uses
	 * to filter projects.
	 */
	private static final String URL_GET_PROJECTS = "{SERVER}/rest/api/2/issue/createmeta";
	private static final String URL_GET_VERSIONS = "{SERVER}/rest/api/2/project/{projectId}/versions?expand";
	private static final String URL_GET_CYCLES = "{SERVER}/public/rest/api/1.0/cycles/search?versionId={versionId}&projectId={projectId}";
	private static final String URL_GET_ALL_TESTS = "{SERVER}/rest/api/3/search/jql";
	/**
	 * Page size sent as maxResults on Jira searches. It is not final: each search response that
	 * carries maxResults overwrites it. Because it is static, the server's value persists into
	 * later calls and drives the paging arithmetic in getZephyrTests.
	 */
	private static int MAX_BULK_ISSUES_SEARCH_COUNT = 250;
	/**
	 * Page size of the Zephyr execution search. Both cycle listings step their offset by it, and
	 * getZephyrTestsByCycle compares each page's length to it.
	 */
	private static final int MAX_EXECUTIONS_SEARCH_COUNT = 50;

	private static final String OFFSET_PARAM = "{offset}";

	private static final String SERVER_PARAM = "{SERVER}";
	private static final String PROJECT_ID_PARAM = "{projectId}";
	private static final String VERSION_ID_PARAM = "{versionId}";
	private static final String CYCLE_ID_PARAM = "{cycleId}";
	/**
	 * After projectId 10000 is filled in, the query reads "project = 10000 AND issuetype = Test".
	 */
	private static final String JQL_SEARCH_TESTS = "project = "
			+ PROJECT_ID_PARAM + " AND issuetype = " + TEST_ISSUE_TYPE_NAME;
	/**
	 * Every placeholder except {offset} is filled once per listing; fetchCycleExecutionsPage fills
	 * {offset} separately for each page.
	 */
	private static final String URL_GET_EXECUTIONS_BY_CYCLE = "{SERVER}/public/rest/api/1.0/executions/search/cycle/{cycleId}?"
			+ "projectId={projectId}&versionId={versionId}&offset={offset}&action=expand";
	private static final String URL_UPDATE_BULK_EXECUTIONS = "{SERVER}/public/rest/api/1.0/executions";
	private static final String URL_SET_EXECUTION_COMMENT = "{SERVER}/public/rest/api/1.0/execution/{executionId}";

	/**
	 * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
	 * object.
	 */
	private static volatile RestClient instance = null;
	private JiraCloudRestClient jiraCloudRestClient;
	private ZFJCloudClient zfjCloudClient;
	/**
	 * One HttpClient serves every request, including the background comment requests started by
	 * setExecutionComment.
	 */
	private CloseableHttpClient httpClient = HttpClientSupport.getHttpClient();
	/**
	 * Settings are read once for the constructor and again on each isConfigured call.
	 */
	private Settings settings = ApplicationEnvironment.getSettings();

	/**
	 * Both clients are built from the settings as they stand at first use. Later settings changes
	 * reach this object only through the setters.
	 */
	private RestClient() {
		setJiraCloudRestClient(
				settings.getString(ZephyrSettings.JIRA_CLOUD_URL, ""),
				settings.getString(ZephyrSettings.USER_NAME, ""),
				settings.getString(ZephyrSettings.PASSWORD, ""));
		// The same USER_NAME setting is passed to both the Jira client and the Zephyr client.
		setZfjCloudClient(settings.getString(ZephyrSettings.ACCESS_KEY, ""),
				settings.getString(ZephyrSettings.SECRET_KEY, ""),
				settings.getString(ZephyrSettings.USER_NAME, ""),
				settings.getString(ZephyrSettings.ZEPHYR_BASE_URL, ""));
	}

	/**
	 * <p>getInstance.</p>
	 *
	 * @return an instance of RestClient.
	 */
	public static RestClient getInstance() {
		// The first check skips the lock once the instance exists.
		if (instance == null) {
			synchronized (RestClient.class) {
				// The check is repeated under the lock, because another thread may have created
				// the instance while this one waited.
				if (instance == null) {
					instance = new RestClient();
				}
			}
		}
		return instance;
	}

	/**
	 * <p>setJiraCloudRestClient.</p>
	 *
	 * @param jiraBaseUri a {@link java.lang.String} object.
	 * @param userName a {@link java.lang.String} object.
	 * @param password a {@link java.lang.String} object.
	 */
	public void setJiraCloudRestClient(String jiraBaseUri, String userName,
			String password) {
		// This only replaces the client and does not write the settings, so isConfigured still
		// reports on the stored settings.
		this.jiraCloudRestClient = new JiraCloudRestClient(jiraBaseUri,
				userName, password);
	}

	/**
	 * <p>setZfjCloudClient.</p>
	 *
	 * @param accessKey a {@link java.lang.String} object.
	 * @param secretKey a {@link java.lang.String} object.
	 * @param userName a {@link java.lang.String} object.
	 * @param zephyrBaseUrl a {@link java.lang.String} object.
	 */
	public void setZfjCloudClient(String accessKey, String secretKey,
			String userName, String zephyrBaseUrl) {
		// The Zephyr client is built through its builder from the access key, secret key, user
		// name and base URL.
		this.zfjCloudClient = ZFJCloudClient.restBuilder(accessKey, secretKey,
				userName, zephyrBaseUrl).build();
	}

	/**
	 * <p>setJiraCloudRestClient.</p>
	 *
	 * @param jiraCloudRestClient a {@link com.eviware.soapui.plugins.zephyr.cloud.rest.client.JiraCloudRestClient} object.
	 */
	public void setJiraCloudRestClient(JiraCloudRestClient jiraCloudRestClient) {
		this.jiraCloudRestClient = jiraCloudRestClient;
	}

	/**
	 * <p>setZfjCloudClient.</p>
	 *
	 * @param zfjCloudClient a {@link com.eviware.soapui.plugins.zephyr.cloud.rest.client.ZFJCloudClient} object.
	 */
	public void setZfjCloudClient(ZFJCloudClient zfjCloudClient) {
		this.zfjCloudClient = zfjCloudClient;
	}

	/**
	 * <p>Getter for the field jiraCloudRestClient.</p>
	 *
	 * @return a {@link com.eviware.soapui.plugins.zephyr.cloud.rest.client.JiraCloudRestClient} object.
	 */
	public JiraCloudRestClient getJiraCloudRestClient() {
		return jiraCloudRestClient;
	}

	/**
	 * <p>Getter for the field zfjCloudClient.</p>
	 *
	 * @return a {@link com.eviware.soapui.plugins.zephyr.cloud.rest.client.ZFJCloudClient} object.
	 */
	public ZFJCloudClient getZfjCloudClient() {
		return zfjCloudClient;
	}

	/**
	 * <p>isConfigured.</p>
	 *
	 * @return a boolean.
	 */
	public boolean isConfigured() {
		// This checks the stored settings, not the live clients. A client injected through a
		// setter therefore does not make this true.
		if (StringUtils
				.isNotBlank(settings.getString(ZephyrSettings.JIRA_CLOUD_URL,
						""))
				&& StringUtils.isNotBlank(settings.getString(
						ZephyrSettings.USER_NAME, ""))
				&& StringUtils.isNotBlank(settings.getString(
						ZephyrSettings.PASSWORD, ""))
				&& StringUtils.isNotBlank(settings.getString(
						ZephyrSettings.ACCESS_KEY, ""))
				&& StringUtils.isNotBlank(settings.getString(
						ZephyrSettings.SECRET_KEY, ""))
				&& StringUtils.isNotBlank(settings.getString(
						ZephyrSettings.USER_NAME, ""))
				&& StringUtils.isNotBlank(settings.getString(
						ZephyrSettings.ZEPHYR_BASE_URL, ""))) {
			return true;
		} else
			return false;
	}

	/**
	 * <p>testConfiguration.</p>
	 */
	public void testConfiguration() {
		// The && short-circuits, so the Zephyr check runs only after the Jira check passes. The
		// success message appears only when both checks pass, and nothing is shown here otherwise.
		if (jiraCloudRestClient.testConfiguration()
				&& zfjCloudClient.testConfiguration()) {
			UISupport.showInfoMessage(messages.get("RestClient.TestConnection.Success"));
		}
	}

	/**
	 * <p>isValidConfiguration.</p>
	 *
	 * @return a boolean.
	 */
	public boolean isValidConfiguration() {
		// Unlike testConfiguration, this sends no requests. It compares the status strings each
		// client already holds.
		if (jiraCloudRestClient.getTestConfigurationStatus().equals(
				SUCCESS_CONFIGURED_MESSAGE)
				&& zfjCloudClient.getTestConfigurationStatus().equals(
						SUCCESS_CONFIGURED_MESSAGE)) {
			return true;
		}
		return false;
	}

	/**
	 * <p>getJiraProjects.</p>
	 *
	 * @return a {@link java.util.Map} object.
	 */
	public Map<String, String> getJiraProjects() {
		Map<String, String> projects = new HashMap<>();
		HttpResponse response = null;

		// The Jira base URL comes from the Jira client, so calling setJiraCloudRestClient changes
		// where later requests go.
		String constructedURL = URL_GET_PROJECTS.replace(SERVER_PARAM,
				jiraCloudRestClient.getJiraCloudUrl());
		// ClientProtocolException is a subclass of IOException, so it must be caught first. It
		// returns at once, while other IOExceptions leave response null and fall through to the
		// warning below.
		try {
			HttpGet getRequest = new HttpGet(constructedURL);
			jiraCloudRestClient.prepareRequest(getRequest);
			response = httpClient.execute(getRequest);

		} catch (ClientProtocolException e) {
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetProjectName"));
			return projects;
		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		if (response != null) {

			// The body is parsed only for a success status; any other status is logged and gives
			// an empty map.
			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpUtils.isSuccessStatus(statusCode)) {

				try {
					// return entity as json object
					JSONObject projectObject = new JSONObject(
							EntityUtils.toString(response.getEntity(), "UTF-8"));

					// get the projects if the issue types exist
					JSONArray projectArray = projectObject
							.getJSONArray("projects");
					// Example: a project with issue types "Bug" and "TEST" is kept, because the
					// match ignores case. A project with only "Bug" is dropped.
					for (int i = 0; i < projectArray.length(); i++) {
						JSONObject project = projectArray.getJSONObject(i);
						String projectId = project.getString("id");
						String projectName = project.getString("name");

						JSONArray issueTypes = project
								.getJSONArray("issuetypes");
						boolean zephyrIssueTypeExists = false;
						for (int j = 0; j < issueTypes.length(); j++) {
							JSONObject issueType = issueTypes.getJSONObject(j);
							String issueTypeName = issueType.getString("name");
							if (issueTypeName
									.equalsIgnoreCase(TEST_ISSUE_TYPE_NAME)) {
								zephyrIssueTypeExists = true;
								break;
							}
						}
						if (zephyrIssueTypeExists == true) {
							// The map is keyed by project name, so a later project with the same
							// name replaces the earlier one's id.
							projects.put(projectName, projectId);
						}

					}
				} catch (JSONException | IOException e) {
					logger.error(e.getMessage());
				}
			} else
				logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetProjectName"));
		} else
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetProjectName"));

		return projects;
	}

	/**
	 * <p>getProjectVersions.</p>
	 *
	 * @param projectID a {@link java.lang.String} object.
	 * @return a {@link java.util.Map} object.
	 */
	public Map<String, String> getProjectVersions(String projectID) {
		Map<String, String> projectVersions = new HashMap<>();
		// A null id returns an empty map, without even the Unscheduled entry added below.
		if (projectID == null) {
			return projectVersions;
		}

		HttpResponse response = null;

		// The project id goes into the URL path unencoded.
		String constructedURL = URL_GET_VERSIONS.replace(SERVER_PARAM,
				jiraCloudRestClient.getJiraCloudUrl()).replace(
				PROJECT_ID_PARAM, projectID);
		try {
			HttpGet getRequest = new HttpGet(constructedURL);
			jiraCloudRestClient.prepareRequest(getRequest);
			response = httpClient.execute(getRequest);
		} catch (ClientProtocolException e) {
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetVersions"));
			return projectVersions;
		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		if (response != null) {

			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpUtils.isSuccessStatus(statusCode)) {

				try {
					// return entity as json object
					JSONArray projectArray = new JSONArray(
							EntityUtils.toString(response.getEntity(), "UTF-8"));
					// The response body is a bare JSON array of versions. A JSONException partway
					// through keeps the versions read before it.
					for (int i = 0; i < projectArray.length(); i++) {
						String versionId = projectArray.getJSONObject(i)
								.getString("id");
						String versionName = projectArray.getJSONObject(i)
								.getString("name");
						projectVersions.put(versionName, versionId);
					}
				} catch (JSONException | IOException e) {
					logger.error(e.getMessage());
				}
			} else
				logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetVersions"));
		} else
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetVersions"));

		// By default add the 'Unscheduled' version to the list
		projectVersions.put("Unscheduled", Long.toString((long) -1));
		// Any non-null project id therefore yields at least the Unscheduled entry, even when the
		// request failed.
		return projectVersions;
	}

	/**
	 * <p>getCycles.</p>
	 *
	 * @param projectID a {@link java.lang.String} object.
	 * @param projectVersionID a {@link java.lang.String} object.
	 * @return a {@link java.util.Map} object.
	 */
	public Map<String, String> getCycles(String projectID,
			String projectVersionID) {
		Map<String, String> projectCycles = new HashMap<>();
		// Both ids are required; if either is null, the method returns an empty map without
		// sending a request.
		if (projectID != null && projectVersionID != null) {

			HttpResponse response = null;

			// Cycles come from the Zephyr base URL, not the Jira URL, and the request is prepared
			// by the Zephyr client.
			String constructedURL = URL_GET_CYCLES
					.replace(
							SERVER_PARAM,
							zfjCloudClient.getZFJCloudConfig()
									.getZephyrBaseUrl())
					.replace(VERSION_ID_PARAM, projectVersionID)
					.replace(PROJECT_ID_PARAM, projectID);
			try {
				HttpGet getRequest = new HttpGet(constructedURL);
				getRequest.setHeader("Content-Type", "text/plain");
				zfjCloudClient.prepareRequest(getRequest);
				response = httpClient.execute(getRequest);
			} catch (ClientProtocolException e) {
				logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetCycles"));
				return projectCycles;
			} catch (IOException e) {
				logger.error(e.getMessage());
			}

			if (response != null) {

				int statusCode = response.getStatusLine().getStatusCode();
				if (HttpUtils.isSuccessStatus(statusCode)) {

					try {
						// return entity as json object
						JSONArray projectObject = new JSONArray(
								EntityUtils.toString(response.getEntity(),
										"UTF-8"));

						for (int i = 0; i < projectObject.length(); i++) {
							JSONObject cycleObject = projectObject
									.getJSONObject(i);
							String cycleName = cycleObject.getString("name");
							String cycleId = cycleObject.getString("id");
							// Keyed by cycle name, so two cycles with the same name keep only the
							// id of the later one.
							projectCycles.put(cycleName, cycleId);
						}
					} catch (JSONException | IOException e) {
						logger.error(e.getMessage());
					}
				} else
					logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetCycles"));
			} else
				logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetCycles"));
		}

		return projectCycles;
	}

	/**
	 * <p>getZephyrTests.</p>
	 *
	 * @param projectId a {@link java.lang.String} object.
	 * @return a {@link java.util.List} object.
	 */
	public List<ZephyrTestItem> getZephyrTests(String projectId) {
		// Offset of the first issue requested; it is advanced by the page size after each full
		// page.
		int searchIssueStartCount = 0;
		List<ZephyrTestItem> zephyrTests = new ArrayList<>();
		if (projectId == null) {
			return zephyrTests;
		}

		String searchJQL = JQL_SEARCH_TESTS.replace(PROJECT_ID_PARAM,
				projectId);
		zephyrTests.addAll(getZephyrTestsInternal(searchJQL,
				searchIssueStartCount));

		// An empty first page ends the search at once. Without this check, the loop below would
		// see 0 % page size == 0 and request another page.
		if (zephyrTests.isEmpty()) {
			return zephyrTests;
		}
		
		// Another page is fetched only while the running total is an exact multiple of the page
		// size. Example with size 250: pages of 250 and then 100 give 350, and 350 % 250 != 0
		// stops the loop. Two full pages give 500 and trigger a third request, which ends the loop
		// if it comes back empty.
		while (zephyrTests.size() % MAX_BULK_ISSUES_SEARCH_COUNT == 0) {
			searchIssueStartCount += MAX_BULK_ISSUES_SEARCH_COUNT;
			List<ZephyrTestItem> iterationResult = getZephyrTestsInternal(
					searchJQL, searchIssueStartCount);
			// A failed request also yields an empty list, so an error on a later page ends the
			// loop with the pages gathered so far.
			if (iterationResult.isEmpty()) {
				break;
			}

			zephyrTests.addAll(iterationResult);
		}

		return zephyrTests;

	}

	/**
	 * Fetches one page of the Jira JQL search and turns each issue into a ZephyrTestItem. It
	 * returns an empty or partial list on any failure instead of throwing.
	 */
	private List<ZephyrTestItem> getZephyrTestsInternal(String searchJQL,
			long searchIssueStartCount) {
		List<ZephyrTestItem> zephyrTests = new ArrayList<>();

		HttpResponse response = null;
		try {
			// URLEncoder uses form encoding, which turns spaces into "+". These are rewritten as
			// %20 so the query string carries real spaces.
			String encodedJQL = URLEncoder.encode(searchJQL, StandardCharsets.UTF_8)
					.replace("+", "%20");
			// Only id, key and summary are requested, which are the only fields read below.
			String constructedURL = URL_GET_ALL_TESTS.replace(SERVER_PARAM,
					jiraCloudRestClient.getJiraCloudUrl()) + "?jql=" + encodedJQL
									+ "&startAt=" + searchIssueStartCount + "&maxResults="
									+ MAX_BULK_ISSUES_SEARCH_COUNT + "&fields=id,key,summary";
			HttpGet getRequest = new HttpGet(constructedURL);
			jiraCloudRestClient.prepareRequest(getRequest);
			response = httpClient.execute(getRequest);

		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		// The response is null only when execute threw an IOException, which was logged above.
		if (response == null) {
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetTests"));
			return zephyrTests;
		}

		int statusCode = response.getStatusLine().getStatusCode();
		if (!HttpUtils.isSuccessStatus(statusCode)) {
			// The unread body is consumed so the connection is released back to the shared client.
			EntityUtils.consumeQuietly(response.getEntity());
			logger.warn(messages.get("RestClient.ErrorMessage.FailedToGetTests"));
			return zephyrTests;
		}

		try {
			// return entity as json object
			JSONObject testIssuesObject = new JSONObject(
					EntityUtils.toString(response.getEntity(), "UTF-8"));

			// This overwrites the static page size, so the caller's next startAt step and modulo
			// test use the server's value rather than the 250 originally requested.
			if (testIssuesObject.has("maxResults")) {
				MAX_BULK_ISSUES_SEARCH_COUNT = testIssuesObject.getInt("maxResults");
			}
			
			JSONArray testsArray = testIssuesObject
					.getJSONArray("issues");

			// An empty issues array returns the empty list, which stops the caller's paging.
			if (testsArray == null || testsArray.length() <= 0) {
				return zephyrTests;
			}

			for (int i = 0; i < testsArray.length(); i++) {

				JSONObject testObject = testsArray.getJSONObject(i);
				String testId = testObject.getString("id");
				
				JSONObject fields = testObject.getJSONObject("fields");
				// A missing summary yields a label ending in " - ".
				String summary = fields.has("summary") ? fields.getString("summary") : "";
				// Example: key PRJ-12 with summary "Login works" gives the label "PRJ-12 - Login
				// works".
				String testKey = testObject.getString("key") + " - " + summary;

				zephyrTests.add(new ZephyrTestItem(testId, testKey));
			}

		} catch (JSONException | IOException e) {
			logger.error(e.getMessage());
		}

		return zephyrTests;
	}

	/**
	 * <p>getZephyrTestsByCycle.</p>
	 *
	 * @param projectId a {@link java.lang.String} object.
	 * @param versionId a {@link java.lang.String} object.
	 * @param cycleId a {@link java.lang.String} object.
	 * @return a {@link java.util.List} object.
	 */
	public List<ZephyrTestItem> getZephyrTestsByCycle(String projectId, String versionId, String cycleId) throws Exception {
		// Unlike the other readers, failures here are not swallowed: any failed page throws from
		// fetchCycleExecutionsPage and discards the pages already collected.
		List<ZephyrTestItem> zephyrTests = new ArrayList<>();
		String partlyConstructedURL = URL_GET_EXECUTIONS_BY_CYCLE
				.replace(
						SERVER_PARAM,
						zfjCloudClient.getZFJCloudConfig()
								.getZephyrBaseUrl())
				.replace(PROJECT_ID_PARAM, projectId)
				.replace(VERSION_ID_PARAM, versionId)
				.replace(CYCLE_ID_PARAM, cycleId);

		// Keyed by issue id, so a test executed several times in the cycle appears once. The
		// LinkedHashMap keeps the order in which tests were first seen.
		Map<String, ZephyrTestItem> uniqueTests = new LinkedHashMap<>();
		int offset = 0;
		int pageSize = MAX_EXECUTIONS_SEARCH_COUNT;

		// Paging stops at the first page shorter than the page size. Example: 112 executions come
		// as pages of 50, 50 and 12, at offsets 0, 50 and 100. Exactly 100 executions need a third
		// request that returns 0.
		while (pageSize == MAX_EXECUTIONS_SEARCH_COUNT) {
			JSONArray executionsArray = fetchCycleExecutionsPage(partlyConstructedURL, offset);
			// The length is taken from the raw executions, before de-duplication, so repeated
			// tests do not end paging early.
			pageSize = executionsArray.length();
			collectCycleTests(executionsArray, uniqueTests);
			offset += MAX_EXECUTIONS_SEARCH_COUNT;
		}

		zephyrTests.addAll(uniqueTests.values());
		return zephyrTests;
	}

	/**
	 * Adds one entry per distinct test issue found in a page of executions. An entry whose JSON
	 * cannot be read is logged and skipped, and the rest of the page is still processed.
	 */
	private void collectCycleTests(JSONArray executionsArray, Map<String, ZephyrTestItem> uniqueTests) {
		for (int i = 0; i < executionsArray.length(); i++) {
			try {
				JSONObject execution = executionsArray.getJSONObject(i);
				String issueId = resolveCycleTestIssueId(execution);
				if (StringUtils.isBlank(issueId)) {
					continue;
				}
				// When the execution has no issueKey, the issue id itself is used as the key shown
				// in the label.
				String issueKey = execution.optString("issueKey", issueId);
				String summary = execution.optString("issueSummary", "");
				String testKey = issueKey + " - " + summary;
				// putIfAbsent keeps the first execution's label for a test, so later executions of
				// the same issue change nothing.
				uniqueTests.putIfAbsent(issueId, new ZephyrTestItem(issueId, testKey));
			} catch (JSONException e) {
				logger.error(e.getMessage());
			}
		}
	}

	/**
	 * Fills {offset}, sends one signed GET to the Zephyr execution search and returns its
	 * searchObjectList array. A transport error, a non-success status or an unparsable body each
	 * become an Exception carrying the same message.
	 */
	private JSONArray fetchCycleExecutionsPage(String partlyConstructedURL, int offset) throws Exception {
		// Only the {offset} placeholder is replaced here. The shared partly built URL is left
		// unchanged, so it can be reused for every page.
		String constructedURL = partlyConstructedURL.replace(OFFSET_PARAM, String.valueOf(offset));
		HttpResponse response;

		try {
			HttpGet getRequest = new HttpGet(constructedURL);
			getRequest.setHeader("Content-Type", "application/json");
			zfjCloudClient.prepareRequest(getRequest);
			response = httpClient.execute(getRequest);
		} catch (IOException e) {
			logger.error(e.getMessage());
			throw new Exception(messages.get("RestClient.ErrorMessage.FailedToGetTests"), e);
		}

		int statusCode = response.getStatusLine().getStatusCode();
		// A non-success status discards the body and throws.
		if (!HttpUtils.isSuccessStatus(statusCode)) {
			EntityUtils.consumeQuietly(response.getEntity());
			throw new Exception(messages.get("RestClient.ErrorMessage.FailedToGetTests"));
		}

		try {
			JSONObject executionsObject = new JSONObject(
					EntityUtils.toString(response.getEntity(), "UTF-8"));
			// getJSONArray throws when searchObjectList is absent, and that throw is wrapped like
			// the other parse failures.
			return executionsObject.getJSONArray("searchObjectList");
		} catch (JSONException | IOException e) {
			logger.error(e.getMessage());
			throw new Exception(messages.get("RestClient.ErrorMessage.FailedToGetTests"), e);
		}
	}

	/**
	 * Looks for the test issue id first on the execution entry itself, then inside its nested
	 * "execution" object. It returns "" when neither holds a non-null value, which
	 * collectCycleTests treats as "skip".
	 */
	private static String resolveCycleTestIssueId(JSONObject execution) {
		if (execution.has("issueId") && !execution.isNull("issueId")) {
			// String.valueOf accepts the id whether the JSON holds it as a number or as a string.
			return String.valueOf(execution.get("issueId"));
		}

		JSONObject nested = execution.optJSONObject("execution");
		if (nested != null && nested.has("issueId") && !nested.isNull("issueId")) {
			return String.valueOf(nested.get("issueId"));
		}

		return "";
	}

	/**
	 * <p>getExecutionsByCycle.</p>
	 *
	 * @param projectId a {@link java.lang.String} object.
	 * @param versionId a {@link java.lang.String} object.
	 * @param cycleId a {@link java.lang.String} object.
	 * @return a {@link java.util.Map} object.
	 * @throws java.lang.Exception if any.
	 */
	public Map<String, String> getExecutionsByCycle(String projectId,
			String versionId, String cycleId) throws Exception {
		int offset = 0;
		// A null id gives an Exception with no message, before any request is sent.
		if (projectId == null || versionId == null || cycleId == null) {
			throw new Exception();
		}

		String partlyConstructedURL = URL_GET_EXECUTIONS_BY_CYCLE
				.replace(
						SERVER_PARAM,
						zfjCloudClient.getZFJCloudConfig()
								.getZephyrBaseUrl())
				.replace(PROJECT_ID_PARAM, projectId)
				.replace(VERSION_ID_PARAM, versionId)
				.replace(CYCLE_ID_PARAM, cycleId);
		// The first page decides whether paging happens at all: if it is empty, no further request
		// is made.
		Map<String, String> executions = new HashMap<>(getExecutionsByCycle(partlyConstructedURL, offset));
		if (executions.isEmpty()) {
			return executions;
		}

		// Executions that share a key collapse into one entry, so the count of distinct keys cannot
		// tell whether a page was full. Paging continues until a page comes back empty.
		while (true) {
			offset += MAX_EXECUTIONS_SEARCH_COUNT;
			Map<String, String> iterationResult = getExecutionsByCycle(partlyConstructedURL, offset);
			if (iterationResult.isEmpty()) {
				break;
			}

			executions.putAll(iterationResult);
		}

		return executions;
	}

	/**
	 * Reads one page and maps each execution's issueKey to its execution id. Nothing here catches
	 * a missing issueKey or nested id, so that failure ends the whole listing.
	 */
	private Map<String, String> getExecutionsByCycle(String partlyConstructedURL, int offset) throws Exception {
		Map<String, String> executions = new HashMap<>();
		JSONArray executionsArray = fetchCycleExecutionsPage(partlyConstructedURL, offset);
		for (int i = 0; i < executionsArray.length(); i++) {
			JSONObject execution = executionsArray.getJSONObject(i);
			String issueKey = execution.getString("issueKey");
			String executionId = execution.getJSONObject("execution").getString(
					"id");
			// Within a page, a later execution of the same issue replaces the earlier one's id.
			// The public method's putAll does the same across pages, so the last execution seen
			// for a key wins.
			executions.put(issueKey, executionId);
		}

		return executions;
	}

	/**
	 * <p>updateBulkExecutions.</p>
	 *
	 * @param entity a {@link org.apache.http.entity.StringEntity} object.
	 * @return a boolean.
	 */
	public boolean updateBulkExecutions(StringEntity entity) {
		HttpResponse response = null;
		String constructedURL = URL_UPDATE_BULK_EXECUTIONS.replace(
				SERVER_PARAM, zfjCloudClient.getZFJCloudConfig()
						.getZephyrBaseUrl());
		// The POST goes to the executions endpoint of the Zephyr base URL, and the body is
		// whatever StringEntity the caller built.
		HttpPost postRequest = new HttpPost(constructedURL);
		postRequest.setHeader("Content-Type", "application/json");

		// The entity is attached after prepareRequest, so the request preparation sees only the
		// URL and headers.
		zfjCloudClient.prepareRequest(postRequest);
		postRequest.setEntity(entity);

		try {
			response = httpClient.execute(postRequest);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		// A null response means execute threw. That case and a non-success status both log the
		// same warning and return false.
		if (response == null) {
			logger.warn(messages.get("RestClient.ErrorMessage.AboutUpdate"));
			return false;
		}

		int statusCode = response.getStatusLine().getStatusCode();
		// The body is consumed before the status check so the connection is released on both the
		// success and the failure path.
		EntityUtils.consumeQuietly(response.getEntity());
		if (HttpUtils.isSuccessStatus(statusCode)) {
			return true;
		}

		logger.warn(messages.get("RestClient.ErrorMessage.AboutUpdate"));
		return false;
	}

	/**
	 * <p>setExecutionComment.</p>
	 *
	 * @param projectId a {@link java.lang.String} object.
	 * @param versionId a {@link java.lang.String} object.
	 * @param cycleId a {@link java.lang.String} object.
	 * @param executionId a {@link java.lang.String} object.
	 * @param testId a {@link java.lang.String} object.
	 * @param comment a {@link java.lang.String} object.
	 */
	public void setExecutionComment(String projectId, String versionId,
			String cycleId, String executionId, String testId, String comment) {
		// Only {executionId} is substituted into the URL. The project, version and cycle ids
		// travel in the JSON body instead.
		String constructedURL = URL_SET_EXECUTION_COMMENT
				.replace(
						SERVER_PARAM,
						zfjCloudClient.getZFJCloudConfig()
								.getZephyrBaseUrl())
				.replace("{executionId}", executionId);

		HttpPut putRequest = new HttpPut(constructedURL);
		putRequest.setHeader("Content-Type", "application/json");

		zfjCloudClient.prepareRequest(putRequest);

		JSONObject executionCommentObject = new JSONObject();
		try {
			// The caller's testId is sent under the issueId field.
			executionCommentObject.put("issueId", testId);
			executionCommentObject.put("projectId", projectId);
			executionCommentObject.put("versionId", versionId);
			executionCommentObject.put("cycleId", cycleId);
			executionCommentObject.put("comment", comment);

			StringEntity entity = new StringEntity(
					executionCommentObject.toString(), StandardCharsets.UTF_8);
			putRequest.setEntity(entity);

			// send asynchronously; only a failure status gets logged
			new Thread(() -> {
                try {
                    // The new thread uses the shared httpClient and runs onGetResponse itself, so
                    // the caller never learns whether the comment was stored. Every call starts
                    // one more thread.
                    onGetResponse(httpClient.execute(putRequest));
                } catch (IOException e1) {
                    logger.error(e1.getMessage());
                }
            }).start();
		} catch (JSONException e) {
			// When the JSON body cannot be built, no thread is started and no request is sent.
			logger.error(e.getMessage());
		}
	}

	/**
	 * Runs on the background thread started by setExecutionComment. It consumes the body so the
	 * connection is freed, then logs a warning only when HttpUtils classifies the status as an
	 * error.
	 */
	private void onGetResponse(HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();
		EntityUtils.consumeQuietly(response.getEntity());
		if (HttpUtils.isErrorStatus(statusCode)) {
			logger.warn(messages.get("RestClient.ErrorMessage.AboutComment"));
		}
	}

}
