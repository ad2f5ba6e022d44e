/*
 * Wraps a free-text search string as a parameter whose name is always "query", storing null as an
 * empty string so getValue never returns null.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine.param;

import org.apache.commons.lang3.StringUtils;

public class Query implements SwaggerHubParam {
    private static final String KEY = "query";
    private String rawQuery;

    public Query(String rawQuery) {
        setRawQuery(rawQuery);
    }

    @Override
    public String getName() {
        return KEY;
    }

    @Override
    public String getValue() {
        return rawQuery;
    }

    public void setRawQuery(String rawQuery) {
        this.rawQuery = StringUtils.defaultString(rawQuery);
    }
}
