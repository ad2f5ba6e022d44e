// Stand-in for the host platform's entry of the dashboard updates index: the program version and its update file.
package com.welvitro.ready.core;

public class DashboardUpdateInfo {
    private String version;
    private String fileName;

    public String getVersion() {
        return version;
    }

    /**
     * The update file's name, beside the index on the server.
     */
    public String getFileName() {
        return fileName;
    }
}
