// Stand-in for the host platform's one API (at one version) listed by the API catalogue.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import java.util.Date;

public class SwaggerApiDescriptionEntry {
    private final String title;
    private final String owner;
    private final String specName;
    private final String swaggerUrl;
    private final String defaultVersion;
    private final String[] versions;
    private final Date created;
    private final Date updated;
    private final boolean isPrivate;
    private final String oasVersion;
    private final int totalCount;

    public SwaggerApiDescriptionEntry(String title, String owner, String specName, String swaggerUrl,
                                      String defaultVersion, String[] versions, Date created, Date updated,
                                      boolean isPrivate, String oasVersion, int totalCount) {
        this.title = title;
        this.owner = owner;
        this.specName = specName;
        this.swaggerUrl = swaggerUrl;
        this.defaultVersion = defaultVersion;
        this.versions = versions;
        this.created = created;
        this.updated = updated;
        this.isPrivate = isPrivate;
        this.oasVersion = oasVersion;
        this.totalCount = totalCount;
    }
}
