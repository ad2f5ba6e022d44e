/*
 * Summarises stored load test runs into one TestStatistics value holding the test count, the
 * latest start time and the number of tests whose run shows no assertion failure. For each test,
 * getTestStatistics turns the name into a directory prefix with formatFileName. It then picks the
 * newest matching run through readExecutionPropertiesForProjectItem and asks hasFailedAssertions
 * to query the H2 database stored in that run's directory.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.db.h2.H2DataSourceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadTestStatisticsProvider {
    private static final MessageSupport messages = MessageSupport.getMessages(
            LoadTestStatisticsProvider.class);
    private static final Logger log = LoggerFactory.getLogger(LoadTestStatisticsProvider.class);
    private static final String LOADUI_DIR = "loadui";
    private static final String LOADUI_RESULTS_DIR = "results";
    private static final String LOADUI_RESULTS_PROPERTIES_FILE = "test_execution.properties";
    private static final String LOADUI_KEY_START_TIME = "START_TIME";
    private static final String LOADUI_KEY_PROJECT_ITEM_ID = "ID";
    private static final String EVENT_TYPE_SELECT_QUERY = "select _ID from _TEST_EVENT_TYPE where _LABEL= ?";
    private static final String ASSERTION_FAILED_LABEL = "AssertionFailure";


    /**
     * get Load Test statistics for every Test Cases defined in loadTests
     * @param loadTests a map containing Load Test names as keys and Project Item IDs as values
     * @return an object containing all Load Tests metadata : total, last execution date, number of Load Tests without failed assertions
     */
    public TestStatistics getTestStatistics(Map<String, String> loadTests) {
        //counts Load Tests whose last execution has no failed assertions
        int successCount = 0;
        File baseDir = relativeToLoadUIDataDir(LOADUI_RESULTS_DIR);
        // Stays 0 when no chosen run supplies a positive START_TIME, and in that case the returned
        // date is null.
        long latestStartTime = 0L;
        for (Map.Entry<String, String> loadTest : loadTests.entrySet()) {
            String loadTestName = loadTest.getKey();
            String testProjectItemId = loadTest.getValue();

            // Tests with a blank project item ID are skipped but still counted in the total, e.g.
            // three entries with one blank ID give a total of 3 and at most 2 successes.
            if (StringUtils.isBlank(testProjectItemId)) {
                continue;
            }
            final String fileNamePrefix = formatFileName(loadTestName);

            // list returns null when the directory is missing or unreadable, and the check below
            // treats that the same as having no runs.
            String[] testResults = baseDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith(fileNamePrefix);
                }
            });

            if (testResults != null && testResults.length > 0) {
                // Names are sorted lexicographically and walked from the end, so of Load_a and
                // Load_b the run Load_b is tried first.
                Arrays.sort(testResults);
                Properties attributes = null;
                File lastExecutionDir = null;

                // A prefix can also match runs of another test whose name begins the same way, so
                // each candidate is confirmed by its stored ID, and the first match ends the
                // search.
                for (int i=testResults.length - 1; i >= 0; i--) {
                    lastExecutionDir = new File(baseDir, testResults[i]);
                    attributes = readExecutionPropertiesForProjectItem(lastExecutionDir, testProjectItemId);
                    if (attributes != null) {
                        break;
                    }
                }
                if (attributes != null) {
                    // A missing START_TIME counts as 0 and never raises the latest time, but a
                    // non-numeric value throws NumberFormatException.
                    long startTime = Long.parseLong(attributes.getProperty(LOADUI_KEY_START_TIME, "0"));
                    if (startTime > latestStartTime) {
                        latestStartTime = startTime;
                    }
                    // The database file inside a run directory carries the directory's own name.
                    File dbFile = new File(lastExecutionDir, lastExecutionDir.getName());
                    boolean hasFailedAssertions = hasFailedAssertions(dbFile);
                    if (!hasFailedAssertions) {
                        successCount++;
                    }
                }
            }
        }
        return new TestStatistics(loadTests.size(), latestStartTime > 0? new Date(latestStartTime):null, successCount);
    }

    @SneakyThrows
    private Properties readExecutionPropertiesForProjectItem(File executionDir, String testProjectItemId) {
        // Starting from an empty set means a missing or unreadable file is only logged, and the ID
        // check below then rejects it instead of the whole summary failing.
        Properties attributes = new Properties();
        File propertiesFile = new File(executionDir, LOADUI_RESULTS_PROPERTIES_FILE);
        try (FileInputStream dis = new FileInputStream(propertiesFile)) {
            attributes.load(dis);
        } catch (FileNotFoundException e) {
            log.error(messages.get("LoadTestStatisticsProvider.FileNotFoundError"), e);
        } catch (IOException e) {
            log.error(messages.get("LoadTestStatisticsProvider.FileReadError"), e);
        }
        String executionId = attributes.getProperty(LOADUI_KEY_PROJECT_ITEM_ID);
        // Matching uses startsWith, so any stored ID that begins with the requested project item
        // ID is accepted.
        return StringUtils.isNotBlank(executionId) && executionId.startsWith(testProjectItemId) ? attributes : null;
    }
    /**
     * Utility method for resolving relative names to the loadui directory under the ReadyApi data directory.
     *
     * @param subDirectories elements of the relative path
     * @return a File representing the resolved path
     */
    public static File relativeToLoadUIDataDir(String... subDirectories) {
        return ReadyApiPaths.relativeToReadyApiDataDir(LOADUI_DIR, subDirectories).toFile();
    }

    public static String formatFileName(String str) {
        // Spaces become underscores first, and then characters outside the allowed class are
        // dropped, e.g. "My Test #1" becomes "My_Test_1".
        return str.replaceAll(" ", "_").replaceAll("[^a-zA-Z0-9-_.]", "");
    }

    @SneakyThrows
    private boolean hasFailedAssertions(File dbFile) {
        String dbUri = "jdbc:h2:" + getDbUri(dbFile) + ";DB_CLOSE_ON_EXIT=FALSE;DATABASE_EVENT_LISTENER='com.eviware.loadui.impl.statistics.store.H2EventListener';TRACE_LEVEL_FILE=2";
        H2DataSourceProvider dataSourceProvider = new H2DataSourceProvider("sa","sa",dbUri);
        try (Connection connection = dataSourceProvider.get().getConnection();
                PreparedStatement preparedStatement = createAssertionStatement(connection);
                ResultSet resultSet = preparedStatement.executeQuery()) {
                // Any row means the assertion-failure event type is registered in this run's
                // database, and that counts as the run having failed assertions.
                return resultSet.next();
        } catch (SQLException e) {
            log.error(messages.get("LoadTestStatisticsProvider.DatabaseError"),e);
        }
        // Reached only after a SQLException: a database that cannot be queried counts as having
        // failures, so the test is not counted as a success.
        return true;
    }

    protected String getDbUri(File dbFile) {
        return dbFile.toURI().toString().replaceAll("//", "/");
    }

    private PreparedStatement createAssertionStatement(Connection connection) throws SQLException {
        PreparedStatement preparedStatement = connection.prepareStatement(EVENT_TYPE_SELECT_QUERY);
        preparedStatement.setString(1, ASSERTION_FAILED_LABEL);
        return preparedStatement;
    }
}
