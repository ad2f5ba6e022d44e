/*
 * Filters SwaggerHub search results by the project's REST services. The "In project" filter keeps
 * APIs the project already imports, and "Update available" keeps those with a newer definition on
 * SwaggerHub. With neither filter, handleFiltering passes the parameters straight to
 * FilterListener. Otherwise a RequestWorker runs on a background thread. For each service it
 * builds owner and query parameters from the definition URL, searches through the listener, and
 * compares creation dates through a SwaggerHubServiceManager configured from the active
 * credentials. The deduplicated results go to FilterListener.updateTableData.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.filter;

import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.animation.LoadingListener;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerApiDescriptionEntry;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHostType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceManager;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.SwaggerHubServiceUtils;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Owner;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.Query;
import com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param.SwaggerHubParam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.StringUtils;

public class SwaggerApiFilter {

    /**
     * These labels are matched against selectedFilters in handleFiltering. Either one routes the
     * search through the project's REST services.
     */
    public static final String IN_PROJECT = "In project";
    public static final String UPDATE_AVAILABLE = "Update available";
    private final WsdlProject project;

    private SwaggerHubServiceManager swaggerHubServiceManager;

    /**
     * Each worker handles one filter request with fixed inputs. The lookup runs in doInBackground
     * on a SwingWorker thread.
     */
    public class RequestWorker extends SwingWorker<Void, Integer> {
        private final List<SwaggerHubParam> paramsToSend;
        private final boolean inProjectParameterSelected;
        private final boolean updateAvailableParameterSelected;

        public RequestWorker(List<SwaggerHubParam> paramsToSend, boolean inProjectParameterSelected, boolean updateAvailableParameterSelected) {
            this.paramsToSend = paramsToSend;
            this.inProjectParameterSelected = inProjectParameterSelected;
            this.updateAvailableParameterSelected = updateAvailableParameterSelected;
        }

        @Override
        protected void done() {
            // SwingWorker calls done after doInBackground ends and also after cancel, so a
            // cancelled worker still hides the animation.
            loadingListener.hideLoadingAnimation();
        }

        @Override
        protected Void doInBackground() {
            loadingListener.showLoadingAnimation();
            List<SwaggerApiDescriptionEntry> responseAPIs = requestInProjectAPIs(paramsToSend, inProjectParameterSelected, updateAvailableParameterSelected);
            filter(responseAPIs);
            return null;
        }
    }

    /**
     * For the path /apis/team/pets/1.0.0, OWNER_PATTERN captures team, NAME_PATTERN captures pets
     * and VERSION_PATTERN captures 1.0.0. A URL without /apis/ yields null for all three.
     */
    private static final Pattern OWNER_PATTERN = Pattern.compile("\\/apis\\/(.*?)\\/");
    private static final Pattern NAME_PATTERN = Pattern.compile("\\/apis\\/.*\\/(.*?)\\/");
    private static final Pattern VERSION_PATTERN = Pattern.compile("\\/apis\\/.*\\/.*\\/(.*)?");
    private final FilterListener filterListener;
    private final LoadingListener loadingListener;
    private SBTextField searchField;
    private RequestWorker requestWorker;

    public SwaggerApiFilter(@Nullable WsdlProject project, FilterListener listener, LoadingListener loadingListener) {
        filterListener = listener;
        this.loadingListener = loadingListener;
        this.project = project;
        loadCredentials();
    }

    private void loadCredentials() {
        SwaggerHubServiceManager.Builder builder = new SwaggerHubServiceManager.Builder();
        // Without active credentials the manager gets only the default host type APP. With them,
        // it also gets the API key and settings taken from the stored SwaggerHub URL.
        SwaggerHubCredentials activeCredentials = SwaggerHubCredentialsStorage.instance().getActiveCredentials();
        builder.defaultHostType(SwaggerHostType.APP);
        if (activeCredentials == null) {
            swaggerHubServiceManager = builder.build();
            return;
        }
        builder.apiKey(activeCredentials.getAPIKey());
        SwaggerHubServiceUtils.normalizeBuilderParameters(
                activeCredentials.getUrlHolder().getSwaggerHubUrlValue(), builder);
        swaggerHubServiceManager = builder.build();
    }

    public void setSearchField(SBTextField searchField) {
        this.searchField = searchField;
    }

    public void handleFiltering(List<SwaggerHubParam> paramsToSend, List<String> selectedFilters) {
        // With neither project filter, the listener runs the plain search at once. Otherwise the
        // project lookup runs on a worker.
        if (!selectedFilters.contains(IN_PROJECT) && !selectedFilters.contains(UPDATE_AVAILABLE)) {
            filterListener.onFilteredSearch(paramsToSend);
        } else {
            filterProjectApis(paramsToSend, selectedFilters.contains(IN_PROJECT), selectedFilters.contains(UPDATE_AVAILABLE));
        }
    }

    private void filterProjectApis(List<SwaggerHubParam> paramsToSend, boolean inProjectParameterSelected, boolean updateAvailableParameterSelected) {
        // Cancels any earlier worker with interrupt before starting a new one, so requestWorker
        // tracks only the latest.
        if (requestWorker != null) {
            requestWorker.cancel(true);
        }
        requestWorker = new RequestWorker(paramsToSend, inProjectParameterSelected, updateAvailableParameterSelected);
        try {
            requestWorker.execute();
        } catch (Exception ex) {
            Logging.logError(ex);
        }
    }


    /**
     * A non-RestServiceEx interface is skipped. For a REST service, the first result whose spec
     * name equals the URL's name is kept. With only "In project" selected, any match is kept. When
     * "Update available" is selected, alone or with "In project", a match needs a version in its
     * URL and a newer definition found by isMostRecentVersion. A lookup error is logged and that
     * service is skipped.
     */
    private List<SwaggerApiDescriptionEntry> requestInProjectAPIs(List<SwaggerHubParam> paramsToSend,
                                                                  boolean inProjectParameterSelected, boolean updateAvailableParameterSelected) {
        List<SwaggerApiDescriptionEntry> foundAPIsFromSwaggerHub = new ArrayList<>();
        List<Interface> apis = project.getInterfaceList();
        for (Interface api : apis) {
            if (api instanceof RestServiceEx swaggerAPI) {
                String url = swaggerAPI.getDefinitionContext().getUrl();
                // Each REST service adds its owner and query to its own copy of paramsToSend, so
                // no lookup carries those of earlier services.
                List<SwaggerHubParam> serviceParams = new ArrayList<>(paramsToSend);
                updateInProjectFilterParams(url, serviceParams);
                Matcher versionMatcher = VERSION_PATTERN.matcher(url);
                Matcher nameMatcher = NAME_PATTERN.matcher(url);
                String specName = getParameterFromMatcher(nameMatcher);
                String version = getParameterFromMatcher(versionMatcher);

                List<SwaggerApiDescriptionEntry> responseAPIs = filterListener.onInProjectSearch(serviceParams);
                // Matching is on spec name only. When the URL gives no name, specName is null and
                // equals(null) is false, so the service adds nothing.
                SwaggerApiDescriptionEntry foundEntry = responseAPIs.stream().filter(entry ->
                        entry.getSpecName().equals(specName)).findFirst().orElse(null);
                if (inProjectParameterSelected && !updateAvailableParameterSelected) {
                    if (foundEntry != null) {
                        foundAPIsFromSwaggerHub.add(foundEntry);
                    }
                } else if (foundEntry != null && version != null) {
                    try {
                        // Fetches every definition for the found owner and spec name so their
                        // creation dates can be compared.
                        List<SwaggerApiDescriptionEntry> definitionsToCompare = swaggerHubServiceManager.getApiService()
                                .getApis(foundEntry.getOwner(), foundEntry.getSpecName());
                        if (isMostRecentVersion(definitionsToCompare, version)) {
                            foundAPIsFromSwaggerHub.add(foundEntry);
                        }
                    } catch (Exception e) {
                        Logging.logError(e);
                    }
                }
            }
        }
        // distinct keeps the first of equal entries in order, since several services can map to
        // one entry. Stream.toList returns an unmodifiable list.
        return removeDuplicates(foundAPIsFromSwaggerHub);
    }

    /**
     * Passes the results to the listener's table update. The worker calls this from
     * doInBackground.
     */
    public void filter(List<SwaggerApiDescriptionEntry> responseAPIs) {
        filterListener.updateTableData(responseAPIs);
    }

    private void updateInProjectFilterParams(String url, List<SwaggerHubParam> paramsToSend) {
        Matcher ownerMatcher = OWNER_PATTERN.matcher(url);
        Matcher nameMatcher = NAME_PATTERN.matcher(url);
        String owner = getParameterFromMatcher(ownerMatcher);
        String name = getParameterFromMatcher(nameMatcher);
        // setSearchField must have been called before any project filter runs.
        String searchFieldText = searchField.getText();
        // && binds before ||. With name "pets", search "" or "pe" gives "pets", and "store" gives
        // "pets store". A null name adds no text, so only the search text is queried.
        String queryParameter = StringUtils.defaultString(name) +
                (name != null && searchFieldText.equals("") || name != null && name.contains(searchFieldText)
                        ? "" : " " + searchFieldText);
        Owner ownerToSend = new Owner(owner);
        if (StringUtils.isNotBlank(queryParameter)) {
            Query queryToSend = new Query(queryParameter);
            paramsToSend.add(queryToSend);
        }
        // The owner is added only when the URL gave one.
        if (owner != null) {
            paramsToSend.add(ownerToSend);
        }
    }

    @Nullable
    private String getParameterFromMatcher(Matcher matcher) {
        String result = null;
        // find looks anywhere in the URL and only the first match is read. No match gives null.
        if (matcher.find()) {
            result = matcher.group(1);
        }
        return result;
    }

    // True when some definition was created after the one whose default version is the target version
    private boolean isMostRecentVersion(List<SwaggerApiDescriptionEntry> definitionsToCompare, String targetVersion) {
        // Example: definitions created at times t1 < t2 < t3, where the one whose default version
        // is the target was created at t2. The t3 entry is later, so the result is true. If no
        // entry has the target as its default version, the result is false.
        Date[] versionsToCompare = definitionsToCompare.stream().map(SwaggerApiDescriptionEntry::getCreated).toArray(Date[]::new);
        Date targetVersionCreated = null;
        for (SwaggerApiDescriptionEntry entry : definitionsToCompare) {
            if (targetVersion.equals(entry.getDefaultVersion())) {
                targetVersionCreated = entry.getCreated();
                break;
            }
        }
        if (targetVersionCreated != null) {
            for (Date versionToCompare : versionsToCompare) {
                if (targetVersionCreated.before(versionToCompare)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    private List<SwaggerApiDescriptionEntry> removeDuplicates(List<SwaggerApiDescriptionEntry> list) {
        return list.
                stream().
                distinct().
                toList();
    }
}
