/*
 * Fetches, in the background, the dashboard update description that matches the running version,
 * along with the update file it names. start submits a task to the shared executor. That task
 * first tries, with a time limit, to refresh a cached copy of dashboard-updates.json from the
 * remote base URL. It then parses whichever cached copy exists and selects the entry for
 * readyApiVersion. If the file named by that entry is not yet stored locally, the task downloads
 * it into the dashboard directory. getUpdateInfo waits for the task's result, and any failure
 * reduces that result to an empty Optional.
 */
package com.welvitro.ready.dashboard;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvitro.ready.core.DashboardUpdateInfo;
import com.welvitro.ready.core.DashboardUpdates;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardUpdater {

    private static final Logger logger = LoggerFactory.getLogger(DashboardUpdater.class);

    /**
     * This one name serves as both the remote path segment and the local cache file name, and it
     * also forms the base of the temporary ".part" name.
     */
    static final String DASHBOARD_UPDATES_FILE_NAME = "dashboard-updates.json";
    /**
     * This is the longest wait for the remote JSON. When it runs out, the task carries on with
     * whatever cached copy is already on disk.
     */
    private static final long DOWNLOAD_TIMEOUT_MS = 3000;

    private final String dashboardUpdatesUrl;
    private final String readyApiVersion;
    private final ExecutorService executor;

    private File localUpdatesFile;
    private File dashboardDirectory;
    /**
     * start assigns this field and getUpdateInfo waits on it, so start must be called first.
     */
    private Future<Optional<DashboardUpdateInfo>> downloadResult;

    /**
     * Creates the "dashboard" folder under the data directory if it is missing, then points the
     * cache file into that folder.
     */
    DashboardUpdater(String dashboardUpdatesUrl, String readyApiVersion, ExecutorService executor) {
        this.dashboardUpdatesUrl = dashboardUpdatesUrl;
        this.readyApiVersion = readyApiVersion;
        this.executor = executor;

        Path dashboardDirectoryPath = ReadyApiPaths.relativeToReadyApiDataDir("dashboard");
        ReadyApiPaths.ensureExistsAndCanWrite(dashboardDirectoryPath);
        setDashboardDirectory(dashboardDirectoryPath.toFile());
    }

    /**
     * Recomputes localUpdatesFile at the same time, so the cache file always sits inside the
     * current dashboard directory.
     */
    void setDashboardDirectory(File directory) {
        dashboardDirectory = directory;
        localUpdatesFile = new File(dashboardDirectory, DASHBOARD_UPDATES_FILE_NAME);
    }

    public void start() {
        downloadResult = executor.submit(new DownloadDashboardUpdatesTask());
    }

    /**
     * Blocks with no timeout until the task finishes. An exception from the task, or a null
     * downloadResult when start was never called, is logged and returned as an empty Optional.
     */
    public Optional<DashboardUpdateInfo> getUpdateInfo() {
        try {
            return downloadResult.get();
        } catch (Exception e) {
            logger.warn("Dashboard tiles download task failed", e);
            return Optional.empty();
        }
    }

    private class DownloadDashboardUpdatesTask implements Callable<Optional<DashboardUpdateInfo>> {
        @Override
        public Optional<DashboardUpdateInfo> call() throws Exception {
            // refresh the local updates file, waiting at most DOWNLOAD_TIMEOUT_MS

            downloadRemoteUpdatesFile();
            // This runs whether or not the refresh succeeded, so a copy cached by an earlier run
            // is still used when the server cannot be reached.
            if (localUpdatesFile.exists()) {
                try (InputStream input = new FileInputStream(localUpdatesFile)) {
                    Optional<DashboardUpdateInfo> update = readUpdateInfo(input);
                    if (update.isPresent()) {
                        String fileName = update.get().getFileName();
                        File localUpdateFile = new File(dashboardDirectory, fileName);
                        // Canonical paths resolve ".." and links. For example, a fileName of
                        // "../x.zip" resolves outside the directory, which raises the IOException;
                        // the catch below logs it and the method returns empty.
                        if (!isInsideDashboardDirectory(localUpdateFile)) {
                            throw new IOException("Dashboard update file name points outside the dashboard directory: " + fileName);
                        }
                        // A file of the same name that already exists is reused, so each named
                        // update file is downloaded at most once.
                        if (!localUpdateFile.exists()) {
                            URL serverFileUrl = new URL(dashboardUpdatesUrl + "/" + fileName);
                            // Downloading to ".part" and moving it afterwards means an interrupted
                            // transfer never leaves a half-written file under the final name.
                            File partialUpdateFile = new File(dashboardDirectory, fileName + ".part");
                            FileUtils.copyURLToFile(serverFileUrl, partialUpdateFile);
                            Files.move(partialUpdateFile.toPath(), localUpdateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                    return update;
                } catch (Exception e) {
                    logger.warn("Unexpected error reading Dashboard updates file", e);
                }

            }

            return Optional.empty();
        }

        private boolean isInsideDashboardDirectory(File file) throws IOException {
            Path base = dashboardDirectory.getCanonicalFile().toPath();
            Path target = file.getCanonicalFile().toPath();
            // The directory itself is rejected. For example, a fileName of "." canonicalises to
            // the base path, so the check fails.
            return target.startsWith(base) && !target.equals(base);
        }

        private Optional<DashboardUpdateInfo> readUpdateInfo(InputStream input) throws IOException {
            Gson jsonParser = new GsonBuilder().create();
            DashboardUpdates dashboardUpdates = jsonParser.fromJson(IOUtils.toString(input), DashboardUpdates.class);
            return dashboardUpdates.getUpdateForVersion(readyApiVersion);
        }

        private void downloadRemoteUpdatesFile() {
            try {
                String updatesInfoUrl = dashboardUpdatesUrl + "/" + DASHBOARD_UPDATES_FILE_NAME;
                URL jsonUpdatesInfoUrl = new URL(updatesInfoUrl);
                Future<Boolean> downloadTask = executor.submit(() -> doDownloadFile(jsonUpdatesInfoUrl));
                // The Boolean result is ignored and only the wait matters. On timeout or failure
                // the error is logged, the submitted download is not cancelled, and it may still
                // replace the file later.
                downloadTask.get(DOWNLOAD_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                logger.info("Failed to read Dashboard updates from remote location - error: " + e);
            }
        }

        private Boolean doDownloadFile(URL jsonUpdatesInfoUrl) {
            try {
                File partialUpdatesFile = new File(dashboardDirectory, DASHBOARD_UPDATES_FILE_NAME + ".part");
                FileUtils.copyURLToFile(jsonUpdatesInfoUrl, partialUpdatesFile);
                // The move happens only after a complete download, so a failed transfer leaves the
                // earlier cached JSON untouched.
                Files.move(partialUpdatesFile.toPath(), localUpdatesFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return true;
            } catch (IOException e) {
                logger.info("Not able to download updates JSON file from URL {} - error: {}", jsonUpdatesInfoUrl, e);
                return false;
            }
        }
    }
}
