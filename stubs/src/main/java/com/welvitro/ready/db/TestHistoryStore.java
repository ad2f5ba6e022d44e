// Stand-in for the host platform's test-history store: the runs of test suites and cases (also each test case of a
// suite run) reported on the event bus, with their status and the results of their steps, kept in the test-history H2
// database, which also holds the table of the APIs' coverage results; and the log of each editor's latest run.
package com.welvitro.ready.db;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ReadyApiEventHandler;
import com.welvitro.ready.history.RecordedTestRun;
import com.welvitro.ready.history.TestRunFailedMessage;
import com.welvitro.ready.history.TestRunFinishedMessage;
import com.welvitro.ready.history.TestRunMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;
import com.welvitro.ready.messages.TestHistoryDatabaseRestoredMessage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import net.engio.mbassy.listener.Handler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@ReadyApiEventHandler
public class TestHistoryStore {
    private static final Logger log = LogManager.getLogger(TestHistoryStore.class);
    private static TestHistoryStore instance;

    private final String url;
    private final Map<ModelItem, PendingRun> pendingRuns = new ConcurrentHashMap<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private final Map<ModelItem, List<TestRunMessage>> logs = new ConcurrentHashMap<>();
    private final List<Runnable> logListeners = new CopyOnWriteArrayList<>();

    public TestHistoryStore(String url) {
        this.url = url;
    }

    /**
     * The store of the database in the data directory, recording from the first call on.
     */
    public static synchronized TestHistoryStore getInstance() {
        if (instance == null) {
            instance = new TestHistoryStore(new DatabaseBackupAndRestore().getUrl() + ";AUTO_SERVER=TRUE");
            EventBus.getEventBus().register(instance);
        }
        return instance;
    }

    /**
     * Runs the listener after each recorded run, and after the database is restored from a backup.
     */
    public void addRunRecordedListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeRunRecordedListener(Runnable listener) {
        listeners.remove(listener);
    }

    /**
     * Runs the listener after each message of a transaction log.
     */
    public void addLogListener(Runnable listener) {
        logListeners.add(listener);
    }

    public void removeLogListener(Runnable listener) {
        logListeners.remove(listener);
    }

    /**
     * The transaction log of the item's editor: the run messages it posted since its latest run started, the run in
     * progress or ended; for a test case also its latest run within its suite's; null before its first run.
     */
    public List<TestRunMessage> getLog(ModelItem item) {
        return logs.get(item);
    }

    /**
     * Adds the message to its editor's log and to the log of the test case whose run it tells of: the start of the
     * editor's run or of the test case's begins a log anew, and a log takes the messages of the editor that began it
     * (so a test case's run that its own editor and its suite's both post is logged once).
     */
    private void log(TestRunMessage message, ModelItem testItem) {
        ModelItem editor = message.getModelItem();
        Stream.of(editor, testItem).distinct().filter(item -> item == editor || item instanceof TestCase)
                .forEach(item -> {
                    List<TestRunMessage> log = logs.get(item);
                    if (message instanceof TestRunStartedMessage start && (start.isClearOnRun() || item == testItem)) {
                        logs.put(item, new CopyOnWriteArrayList<>(List.of(message)));
                    } else if (log != null && log.getFirst().getModelItem() == editor) {
                        log.add(message);
                    }
                });
        logListeners.forEach(Runnable::run);
    }

    @Handler
    public void runStarted(TestRunStartedMessage message) {
        log(message, message.getTestModelItem());
        pendingRuns.put(message.getTestModelItem(), new PendingRun(message.getTimeStamp()));
    }

    /**
     * The step's result belongs to the run of its test case and to the run of its test suite, once, though each open
     * editor of them posts it.
     */
    @Handler
    public void stepFinished(TestRunTestStepResultMessage message) {
        TestCase testCase = message.getResult().getTestStep().getTestCase();
        log(message, testCase);
        Stream.of(testCase, testCase.getTestSuite()).map(pendingRuns::get).filter(Objects::nonNull)
                .forEach(run -> run.steps.addIfAbsent(message.getResult()));
    }

    @Handler
    public void runFinished(TestRunFinishedMessage message) {
        log(message, message.getTestItem());
        PendingRun run = pendingRuns.remove(message.getTestItem());
        if (run != null) {
            TestRunner.Status status = message instanceof TestRunFailedMessage failed
                    ? failed.isCanceled() ? TestRunner.Status.CANCELED : TestRunner.Status.FAILED
                    : TestRunner.Status.FINISHED;
            record(message.getTestItem(), run, message.getText(), message.getTimeTaken(), status);
            listeners.forEach(Runnable::run);
        }
    }

    @Handler
    public void databaseRestored(TestHistoryDatabaseRestoredMessage message) {
        listeners.forEach(Runnable::run);
    }

    /**
     * A connection to the test-history database, with its tables made where they are missing.
     */
    public Connection connect() throws SQLException {
        Connection connection = DriverManager.getConnection(url);
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS TEST_RUN (ID BIGINT AUTO_INCREMENT PRIMARY KEY, "
                    + "ITEM_ID VARCHAR(255), ITEM_NAME VARCHAR(1024), PROJECT_ID VARCHAR(255), STARTED TIMESTAMP, "
                    + "TIME_TAKEN BIGINT, RESULT VARCHAR(4096), STATUS VARCHAR(32))");
            // a database of an earlier version has its runs without status
            try (ResultSet status = connection.getMetaData().getColumns(null, null, "TEST_RUN", "STATUS")) {
                if (!status.next()) {
                    statement.execute("ALTER TABLE TEST_RUN ADD COLUMN IF NOT EXISTS STATUS VARCHAR(32)");
                }
            }
            statement.execute("CREATE TABLE IF NOT EXISTS COVERAGE_RESULT (INTERFACE_ID VARCHAR(255), "
                    + "STARTED TIMESTAMP, COVERAGE_PERCENTAGE INT)");
            statement.execute("CREATE TABLE IF NOT EXISTS TEST_STEP_RESULT (RUN_ID BIGINT, IDX INT, "
                    + "STEP_NAME VARCHAR(1024), STATUS VARCHAR(64), TIME_TAKEN BIGINT, MESSAGES VARCHAR(4096))");
        }
        return connection;
    }

    private void record(ModelItem item, PendingRun run, String result, long timeTaken, TestRunner.Status status) {
        try (Connection connection = connect();
             PreparedStatement insertRun = connection.prepareStatement("INSERT INTO TEST_RUN (ITEM_ID, ITEM_NAME, "
                     + "PROJECT_ID, STARTED, TIME_TAKEN, RESULT, STATUS) VALUES (?, ?, ?, ?, ?, ?, ?)",
                     Statement.RETURN_GENERATED_KEYS);
             PreparedStatement insertStep = connection.prepareStatement("INSERT INTO TEST_STEP_RESULT (RUN_ID, IDX, "
                     + "STEP_NAME, STATUS, TIME_TAKEN, MESSAGES) VALUES (?, ?, ?, ?, ?, ?)")) {
            insertRun.setString(1, item.getId());
            insertRun.setString(2, item.getName());
            insertRun.setString(3, ModelSupport.getModelItemProject(item).getId());
            insertRun.setTimestamp(4, new Timestamp(run.started));
            insertRun.setLong(5, timeTaken);
            insertRun.setString(6, result);
            insertRun.setString(7, status.name());
            insertRun.executeUpdate();
            try (ResultSet keys = insertRun.getGeneratedKeys()) {
                keys.next();
                long runId = keys.getLong(1);
                for (int i = 0; i < run.steps.size(); i++) {
                    TestStepResult step = run.steps.get(i);
                    insertStep.setLong(1, runId);
                    insertStep.setInt(2, i + 1);
                    insertStep.setString(3, step.getTestStep().getName());
                    insertStep.setString(4, String.valueOf(step.getStatus()));
                    insertStep.setLong(5, step.getTimeTaken());
                    insertStep.setString(6, String.join("\n", step.getMessages()));
                    insertStep.executeUpdate();
                }
            }
        } catch (SQLException e) {
            log.warn("The run of {} was not recorded in the test history: {}", item.getName(), e.getMessage());
        }
    }

    /**
     * The recorded runs of the item, the latest first.
     */
    public List<RecordedTestRun> getRuns(ModelItem item) {
        return query("ITEM_ID", item.getId());
    }

    /**
     * The recorded runs of the suites and cases of the project, the latest first.
     */
    public List<RecordedTestRun> getProjectRuns(ModelItem project) {
        return query("PROJECT_ID", project.getId());
    }

    private List<RecordedTestRun> query(String column, String id) {
        List<RecordedTestRun> runs = new ArrayList<>();
        try (Connection connection = connect();
             PreparedStatement selectRuns = connection.prepareStatement("SELECT ID, ITEM_NAME, STARTED, TIME_TAKEN, "
                     + "RESULT, STATUS, ITEM_ID FROM TEST_RUN WHERE " + column + " = ? ORDER BY ID DESC");
             PreparedStatement selectSteps = connection.prepareStatement("SELECT IDX, STEP_NAME, STATUS, TIME_TAKEN, "
                     + "MESSAGES FROM TEST_STEP_RESULT WHERE RUN_ID = ? ORDER BY IDX")) {
            selectRuns.setString(1, id);
            try (ResultSet rows = selectRuns.executeQuery()) {
                while (rows.next()) {
                    List<String> steps = new ArrayList<>();
                    selectSteps.setLong(1, rows.getLong(1));
                    try (ResultSet stepRows = selectSteps.executeQuery()) {
                        while (stepRows.next()) {
                            steps.add(stepRows.getInt(1) + ". " + stepRows.getString(2) + " - " + stepRows.getString(3)
                                    + " - " + stepRows.getLong(4) + " ms"
                                    + (stepRows.getString(5).isEmpty() ? ""
                                            : " - " + stepRows.getString(5).replace("\n", "; ")));
                        }
                    }
                    runs.add(new RecordedTestRun(rows.getLong(1), rows.getString(2), rows.getTimestamp(3).getTime(),
                            rows.getLong(4), rows.getString(5), rows.getString(6), steps, rows.getString(7)));
                }
            }
        } catch (SQLException e) {
            log.warn("The test history could not be read: {}", e.getMessage());
        }
        return runs;
    }

    private static class PendingRun {
        private final long started;
        private final CopyOnWriteArrayList<TestStepResult> steps = new CopyOnWriteArrayList<>();

        PendingRun(long started) {
            this.started = started;
        }
    }
}
