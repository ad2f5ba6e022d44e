// Stand-in for the host platform's one API (at one version) listed by the API catalogue.
package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import java.util.Date;
import java.util.Objects;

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
    private String selectedVersion;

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

    public String getTitle() {
        return title;
    }

    public String getOwner() {
        return owner;
    }

    public String getSpecName() {
        return specName;
    }

    public String getSwaggerUrl() {
        return swaggerUrl;
    }

    public String getDefaultVersion() {
        return defaultVersion;
    }

    public String[] getVersions() {
        return versions;
    }

    public Date getCreated() {
        return created;
    }

    public Date getUpdated() {
        return updated;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public String getOasVersion() {
        return oasVersion;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * The version picked in the table; the default version until one is picked.
     */
    public String getSelectedVersion() {
        return selectedVersion != null ? selectedVersion : defaultVersion;
    }

    public void setSelectedVersion(String selectedVersion) {
        this.selectedVersion = selectedVersion;
    }

    /**
     * The same API of the same owner, whatever version is picked.
     */
    public boolean compareEntry(SwaggerApiDescriptionEntry other) {
        return other != null && Objects.equals(owner, other.owner) && Objects.equals(specName, other.specName);
    }
}
