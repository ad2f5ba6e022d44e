/*
 * Tests how load-test statistics are read from result folders under the load-test data directory.
 * execution() writes one such folder: a properties file naming the project item and start time,
 * and an H2 database listing the event types of that run. Each test first deletes the results
 * directory, then asks getTestStatistics about a map of load-test names to item ids. It checks the
 * total count, the successes and the latest start.
 */
package com.eviware.soapui.ui;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LoadTestStatisticsProviderTest {

    /**
     * A result folder as the load-test engine leaves it: its properties and its H2 database, with the event types that
     * happened in the run.
     */
    private static void execution(File results, String folder, String projectItemId, long startTime, String... eventTypes)
            throws Exception {
        // The folder name is free text; the item id and start time live in the properties file.
        Path dir = Files.createDirectories(results.toPath().resolve(folder));
        Files.writeString(dir.resolve("test_execution.properties"), "ID=" + projectItemId + "\nSTART_TIME=" + startTime + "\n");
        // The database file is named after its folder and lies inside it, opened with user and
        // password "sa".
        try (Connection connection = DriverManager.getConnection("jdbc:h2:" + dir.resolve(folder).toAbsolutePath(), "sa", "sa");
             Statement statement = connection.createStatement()) {
            statement.execute("create table _TEST_EVENT_TYPE (_ID int, _LABEL varchar(64))");
            try (PreparedStatement insert = connection.prepareStatement("insert into _TEST_EVENT_TYPE values (?, ?)")) {
                // Each event type's id is its position among the arguments.
                for (int i = 0; i < eventTypes.length; i++) {
                    insert.setInt(1, i);
                    insert.setString(2, eventTypes[i]);
                    insert.execute();
                }
            }
        }
    }

    @Test
    void theLastExecutionOfEachLoadTestDecidesItsSuccess() throws Exception {
        File results = LoadTestStatisticsProvider.relativeToLoadUIDataDir("results");
        // The directory lies outside any temp folder and is shared, so leftovers from earlier runs
        // would change the counts.
        FileUtils.deleteDirectory(results);
        // "Load #1" ran twice: failed first, then passed; its folders share a prefix with "Load 1 Copy" of another item
        execution(results, "Load_1_2026-12-01", "item-1", 1000L, "AssertionFailure");
        execution(results, "Load_1_2026-12-02", "item-1", 3000L, "Sample");
        // The copy belongs to item-9, which is not asked for; its later start of 9000 would
        // otherwise be the latest, but the test expects 3000.
        execution(results, "Load_1_Copy_2026-12-03", "item-9", 9000L, "AssertionFailure");
        // "Soak" failed in its only run
        execution(results, "Soak_2026-12-02", "item-2", 2000L, "Sample", "AssertionFailure");

        Map<String, String> loadTests = new LinkedHashMap<>();
        loadTests.put("Load #1", "item-1");
        loadTests.put("Soak", "item-2");
        loadTests.put("Never run", "item-3");
        // A load test with an empty item id still counts in the total.
        loadTests.put("No item", "");
        TestStatistics statistics = new LoadTestStatisticsProvider().getTestStatistics(loadTests);

        // All four names count, including the one never run and the one with no item; only "Load
        // #1" passes, its later run holding just "Sample".
        assertEquals(4, statistics.getAllCount());
        assertEquals(1, statistics.getSuccessCount());
        assertEquals(new Date(3000L), statistics.getLatestRunStarted());
        // No result folder matches the item, so there is no latest start.
        assertEquals(null, new LoadTestStatisticsProvider().getTestStatistics(Map.of("Never run", "item-3")).getLatestRunStarted());
    }

    @Test
    void aRunWhoseDatabaseCannotBeReadIsNoSuccess() throws Exception {
        File results = LoadTestStatisticsProvider.relativeToLoadUIDataDir("results");
        FileUtils.deleteDirectory(results);
        // A folder with its properties file but no database.
        Path dir = Files.createDirectories(results.toPath().resolve("Load_2026-12-01"));
        Files.writeString(dir.resolve("test_execution.properties"), "ID=item-1\nSTART_TIME=1000\n");

        assertEquals(0, new LoadTestStatisticsProvider().getTestStatistics(Map.of("Load", "item-1")).getSuccessCount());
    }
}
