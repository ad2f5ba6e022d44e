// Stand-in for the host platform's notice that an API in a project has a newer version in the API catalogue.
package com.welvitro.ready.core.usernotification;

import java.util.Date;
import java.util.Objects;

public class UpdateApiDefinitionNotification {
    private final String apiName;
    private final Date lastUpdated;
    private final String version;
    private final String projectName;
    private final String apiId;

    public UpdateApiDefinitionNotification(String apiName, Date lastUpdated, String version, String projectName, String apiId) {
        this.apiName = apiName;
        this.lastUpdated = lastUpdated;
        this.version = version;
        this.projectName = projectName;
        this.apiId = apiId;
    }

    public String getMessage() {
        return "The API \"" + apiName + "\" in project \"" + projectName + "\" has been updated in Swagger"
                + (version == null ? "" : " (version " + version + ")")
                + (lastUpdated == null ? "" : " on " + lastUpdated) + ".";
    }

    /**
     * Two notices are the same when they name the same API of the same project at the same version
     * and update time.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UpdateApiDefinitionNotification that)) {
            return false;
        }
        return Objects.equals(apiName, that.apiName) && Objects.equals(lastUpdated, that.lastUpdated)
                && Objects.equals(version, that.version) && Objects.equals(projectName, that.projectName)
                && Objects.equals(apiId, that.apiId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(apiName, lastUpdated, version, projectName, apiId);
    }
}
