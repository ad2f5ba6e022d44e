/*
 * Polls the REST APIs of each workspace project every five minutes on a single background thread.
 * It checks only APIs imported from the hub URL of the active credentials that also have
 * notifications enabled. For each such API it fetches the API listing, picks the entry with the
 * latest modified time, and adds an update notification when that time is later than the API's
 * own. Collaborators are looked up from the service locator and static accessors at construction,
 * so they must be ready first. start schedules the polling and stop shuts the executor down.
 */
package com.welvitro.ready.core.usernotification;

import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceManager;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

@Singleton
public class UserNotificationScheduler {

	private static final int NOTIFICATION_INTERVAL_IN_MINUTES = 5;
	private static final int NOTIFICATION_DELAY_IN_MINUTES = 0;

	private static final String X_MODIFIED = "X-Modified";
	private static final String X_VERSION = "X-Version";
	private static final String APIS = "apis";
	private static final String PROPERTIES = "properties";
	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String VALUE = "value";

	private final UserNotificationService userNotificationService;
	private final ScheduledExecutorService scheduler;
	private final Workspace workspace;
	private final SwaggerHubServiceManager swaggerHubServiceManager;

	private final SwaggerHubCredentialsStorage swaggerHubCredentialsStorage;


	public UserNotificationScheduler() {
		Injector injector = ReadyApiServiceLocator.getInstance().getInjector();
		userNotificationService = injector.getInstance(UserNotificationService.class);
		this.scheduler = Executors.newSingleThreadScheduledExecutor();
		this.workspace = ApplicationEnvironment.getWorkspace();
		swaggerHubServiceManager = new SwaggerHubServiceManager.Builder().build();
		this.swaggerHubCredentialsStorage = SwaggerHubCredentialsStorage.instance();
	}

	public void start() {
		// A zero initial delay runs the first check at once. With a fixed rate, an exception
		// escaping checkForApiUpdates would cancel all later runs, so per-API failures are caught
		// inside checkAndNotifyApi.
		scheduler.scheduleAtFixedRate(this::checkForApiUpdates, NOTIFICATION_DELAY_IN_MINUTES, NOTIFICATION_INTERVAL_IN_MINUTES, TimeUnit.MINUTES);
	}

	private void checkForApiUpdates() {
		workspace.getProjectList().forEach(this::checkProjectApis);
	}

	private void checkProjectApis(Project project) {
		project.getInterfaceList().stream()
				.filter(RestServiceEx.class::isInstance)
				.map(RestServiceEx.class::cast)
				.filter(this::isImportedFromSwagger)
				.filter(RestServiceEx::isNotificationEnabled)
				.forEach(api -> checkAndNotifyApi(project, api));
	}

	private boolean isImportedFromSwagger(RestServiceEx api){
		// Credentials are read on every check, so switching or removing the active account changes
		// which APIs qualify; with none active, no API is checked.
		SwaggerHubCredentials credentials = swaggerHubCredentialsStorage.getActiveCredentials();
		if (credentials == null) {
			return false;
		}
		String url = credentials.getUrlHolder()
				.getSwaggerHubUrlValue();
		return api.isImportedFromSwagger(url);
	}

	private void checkAndNotifyApi(Project project, RestServiceEx restServiceEx) {
		try {
			JSONObject responseJson = swaggerHubServiceManager.getApiService().getApisResponse(restServiceEx.getDefinitionUrl());
			ApiInfo apiInfo = extractLatestApiInfo(responseJson);
			notifyIfApiUpdated(project, restServiceEx, apiInfo);
		} catch (Exception e) {
			// Catches any failure for one API, whether from the request, missing JSON keys or a
			// missing date, and logs it so the remaining APIs are still checked.
			Logging.logError(e);
		}
	}

	private void notifyIfApiUpdated(Project project, RestServiceEx restServiceEx, ApiInfo apiInfo) {
		// Only a strictly later remote time triggers a notification; an equal time does not.
		// isNotificationAlreadySent keeps the same update from being added again on the next poll.
		if (apiInfo.getLastUpdated().compareTo(restServiceEx.getLastUpdated()) > 0) {
			UpdateApiDefinitionNotification notification =
					new UpdateApiDefinitionNotification(apiInfo.getName(), apiInfo.getLastUpdated(), apiInfo.getVersion(), project.getName(), restServiceEx.getId());
			if (!userNotificationService.isNotificationAlreadySent(notification)) {
				userNotificationService.addUserNotification(notification);
			}
		}
	}

	/**
	 * Expects an apis array whose entries hold a name and a properties array of type/value pairs.
	 * X-Version sets the version and X-Modified sets the parsed time, with a later matching
	 * property overwriting an earlier one. An empty apis array yields null.
	 */
	private ApiInfo extractLatestApiInfo(JSONObject jsonObject) {
		JSONArray apis = jsonObject.getJSONArray(APIS);
		List<ApiInfo> apiVersions = new ArrayList<>();
		for (int i = 0; i < apis.length(); i++) {
			JSONObject api = apis.getJSONObject(i);
			JSONArray properties = api.getJSONArray(PROPERTIES);
			String name = api.getString(NAME);
			String version = null;
			Date lastModified = null;
			for (int j = 0; j < properties.length(); j++) {
				JSONObject property = properties.getJSONObject(j);
				if (property.get(TYPE).equals(X_VERSION)) {
					version = property.getString(VALUE);
				}
				if (property.getString(TYPE).equals(X_MODIFIED)) {
					lastModified = parseDate(property.getString(VALUE));
				}
			}
			apiVersions.add(new ApiInfo(name, lastModified, version));
		}
		return apiVersions.stream().max(Comparator.comparing(ApiInfo::getLastUpdated)).orElse(null);
	}


	private Date parseDate(String dateString) {
		try {
			// Accepts only ISO-8601 instants in UTC form; any other text prints an error to
			// standard error and yields null.
			Instant instant = Instant.parse(dateString);
			return Date.from(instant);
		} catch (Exception e) {
			System.err.println("Error parsing date: " + e.getMessage());
			return null;
		}
	}

	public void stop() {
		// Lets a running check finish but schedules no further runs.
		scheduler.shutdown();
	}


	private class ApiInfo {
		private String name;
		private Date lastUpdated;
		private String version;

		private ApiInfo(String name, Date lastUpdated, String version) {
			this.name = name;
			this.lastUpdated = lastUpdated;
			this.version = version;
		}

		public String getName() {
			return name;
		}

		public Date getLastUpdated() {
			return lastUpdated;
		}

		public String getVersion() {
			return version;
		}

	}

}
