// Stand-in for the host platform's reader of the API catalogue's listing JSON ("apis" with typed properties).
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SwaggerHubApiResponseParser {
    private static final String APIS = "apis";
    private static final String TOTAL_COUNT = "totalCount";
    private static final String NAME = "name";
    private static final String PROPERTIES = "properties";
    private static final String TYPE = "type";
    private static final String VALUE = "value";
    private static final String URL = "url";

    private static final String SWAGGER = "Swagger";
    private static final String X_VERSION = "X-Version";
    private static final String X_VERSIONS = "X-Versions";
    private static final String X_CREATED = "X-Created";
    private static final String X_MODIFIED = "X-Modified";
    private static final String X_PRIVATE = "X-Private";
    private static final String X_SPECIFICATION = "X-Specification";

    /**
     * One entry per element of "apis". The listing's "totalCount" is copied into every entry.
     */
    public static List<SwaggerApiDescriptionEntry> parseResponseContent(String content) {
        JSONObject root = new JSONObject(content);
        int totalCount = root.optInt(TOTAL_COUNT, 0);
        JSONArray apis = root.optJSONArray(APIS);
        List<SwaggerApiDescriptionEntry> entries = new ArrayList<>();
        if (apis == null) {
            return entries;
        }
        for (int i = 0; i < apis.length(); i++) {
            entries.add(parseApi(apis.getJSONObject(i), totalCount));
        }
        return entries;
    }

    private static SwaggerApiDescriptionEntry parseApi(JSONObject api, int totalCount) {
        String swaggerUrl = null;
        String version = null;
        String[] versions = new String[0];
        Date created = null;
        Date updated = null;
        boolean isPrivate = false;
        String specification = null;

        JSONArray properties = api.optJSONArray(PROPERTIES);
        for (int i = 0; properties != null && i < properties.length(); i++) {
            JSONObject property = properties.getJSONObject(i);
            String type = property.optString(TYPE);
            String value = property.optString(VALUE, null);
            switch (type) {
                case SWAGGER -> swaggerUrl = property.optString(URL, null);
                case X_VERSION -> version = value;
                case X_VERSIONS -> versions = parseVersions(value);
                case X_CREATED -> created = parseDate(value);
                case X_MODIFIED -> updated = parseDate(value);
                case X_PRIVATE -> isPrivate = Boolean.parseBoolean(value);
                case X_SPECIFICATION -> specification = value;
                default -> {
                }
            }
        }
        if (versions.length == 0 && version != null) {
            versions = new String[]{version};
        }
        String[] ownerAndName = ownerAndName(swaggerUrl);
        return new SwaggerApiDescriptionEntry(api.optString(NAME, null), ownerAndName[0], ownerAndName[1], swaggerUrl,
                version, versions, created, updated, isPrivate, specification, totalCount);
    }

    /**
     * "1.0.0,*1.1.0,-2.0.0": a leading '*' marks the default version and '-' an unpublished one; both
     * marks are dropped.
     */
    private static String[] parseVersions(String value) {
        if (StringUtils.isBlank(value)) {
            return new String[0];
        }
        return Arrays.stream(value.split(","))
                .map(version -> StringUtils.stripStart(version.trim(), "*-"))
                .filter(StringUtils::isNotEmpty)
                .toArray(String[]::new);
    }

    private static Date parseDate(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        try {
            return Date.from(Instant.parse(value));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Owner and API name are the two path segments after "apis" in a definition URL such as
     * "https://host/apis/owner/name/1.0.0".
     */
    private static String[] ownerAndName(String swaggerUrl) {
        String[] result = new String[2];
        if (swaggerUrl == null) {
            return result;
        }
        try {
            List<String> segments = Arrays.asList(URI.create(swaggerUrl).getPath().split("/"));
            int apis = segments.indexOf(APIS);
            if (apis >= 0 && apis + 2 < segments.size()) {
                result[0] = segments.get(apis + 1);
                result[1] = segments.get(apis + 2);
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }
}
