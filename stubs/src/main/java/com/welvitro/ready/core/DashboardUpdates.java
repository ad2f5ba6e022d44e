// Stand-in for the host platform's index of dashboard tile updates, read from JSON: {"updates": [{"version": …, "fileName": …}]}.
package com.welvitro.ready.core;

import java.util.List;
import java.util.Optional;

public class DashboardUpdates {
    private List<DashboardUpdateInfo> updates;

    /**
     * The update published for exactly this program version, if any.
     */
    public Optional<DashboardUpdateInfo> getUpdateForVersion(String version) {
        return updates == null ? Optional.empty()
                : updates.stream().filter(update -> version.equals(update.getVersion())).findFirst();
    }
}
