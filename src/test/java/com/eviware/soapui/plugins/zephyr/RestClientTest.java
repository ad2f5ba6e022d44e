/*
 * Checks RestClient's choice lists, paging and result updates against a local ZephyrStandIn server
 * started once for the whole class. startServer fills that server with two projects, one version,
 * one cycle, 120 tests and 55 executions, and every test reads from this shared data, so changing
 * a count in the setup changes the sizes expected below. RestClient comes from getInstance and is
 * shared by all tests, so pointAtServer resets both of its clients' URLs and credentials before
 * each test.
 */
package com.eviware.soapui.plugins.zephyr;

import com.eviware.soapui.plugins.zephyr.standin.ZephyrStandIn;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Zephyr choice lists and result updates, against the local Jira and Zephyr stand-in.
 */
class RestClientTest {
    private static ZephyrStandIn server;
    private static RestClient client;

    @BeforeAll
    static void startServer() throws Exception {
        ReadyApiTestApp.app();
        server = new ZephyrStandIn("tester@example.com", "token", "access", "secret");
        server.addProject("10000", "Shop", "Bug", "test");
        // Docs is added without the fourth argument that Shop gets, and getJiraProjects is
        // expected to return only Shop.
        server.addProject("10001", "Docs", "Bug");
        server.addVersion("10000", "1", "1.0");
        server.addCycle("10000", "1", "c1", "Regression");
        for (int i = 1; i <= 120; i++) {
            server.addTest("10000", String.valueOf(i), "SHOP-" + i, "Test " + i);
        }
        // Execution i points at test i % 52. For i = 1..51 that gives 1..51, and for i = 52..55 it
        // gives 0..3, so keys SHOP-1 to SHOP-3 occur twice. That makes 52 distinct tests, and
        // SHOP-0 gets e52 because 52 % 52 = 0.
        for (int i = 1; i <= 55; i++) {
            server.addExecution("c1", "e" + i, String.valueOf(i % 52), "SHOP-" + (i % 52), "Test " + (i % 52));
        }
        client = RestClient.getInstance();
    }

    @AfterAll
    static void stopServer() {
        server.close();
    }

    @BeforeEach
    void pointAtServer() {
        // Runs before every test so the wrong credentials set in
        // wrongCredentialsGiveEmptyListsAndAFailedTest cannot carry over into the next test
        // through the shared client.
        client.setJiraCloudRestClient(server.getUrl(), "tester@example.com", "token");
        client.setZfjCloudClient("access", "secret", "tester@example.com", server.getUrl());
    }

    @Test
    void choiceListsComeFromJiraAndZephyr() {
        assertEquals(Map.of("Shop", "10000"), client.getJiraProjects());
        // Besides the one version added, the map also holds an Unscheduled entry with id -1 that
        // the setup never added.
        assertEquals(Map.of("1.0", "1", "Unscheduled", "-1"), client.getProjectVersions("10000"));
        assertEquals(Map.of("Regression", "c1"), client.getCycles("10000", "1"));
    }

    @Test
    void testsArePagedAtTheSizeJiraGrants() {
        List<ZephyrTestItem> tests = client.getZephyrTests("10000");

        // All 120 tests arrive, with SHOP-120 last, so every page was fetched and kept in order.
        assertEquals(120, tests.size());
        assertEquals("SHOP-120 - Test 120", tests.get(119).getKey());
    }

    @Test
    void testsOfACycleAreReadFromAllPagesOnce() throws Exception {
        List<ZephyrTestItem> tests = client.getZephyrTestsByCycle("10000", "1", "c1");

        // The result has 52 tests, not 55, because repeated tests count once. The first id is 1
        // because e1 comes first.
        assertEquals(52, tests.size());
        assertEquals("1", tests.get(0).getId());
        // When a test key repeats, the later execution wins. SHOP-1 has e1 and e53 and maps to
        // e53.
        assertEquals(Map.of("SHOP-0", "e52", "SHOP-1", "e53"),
                Map.of("SHOP-0", client.getExecutionsByCycle("10000", "1", "c1").get("SHOP-0"),
                        "SHOP-1", client.getExecutionsByCycle("10000", "1", "c1").get("SHOP-1")));
    }

    @Test
    void executionsPastAFirstPageWithATestRunTwiceAreFound() throws Exception {
        // Adds 51 executions to cycle c2, where i = 50 reuses key DOC-1, so DOC-1 occurs twice
        // among 50 distinct keys. x51 is the last one added.
        for (int i = 1; i <= 51; i++) {
            server.addExecution("c2", "x" + i, "d" + i, "DOC-" + (i == 50 ? 1 : i), "Doc");
        }

        assertEquals("x51", client.getExecutionsByCycle("10000", "1", "c2").get("DOC-51"));
    }

    @Test
    void resultsAndCommentsReachZephyr() throws Exception {
        assertTrue(client.updateBulkExecutions(new StringEntity("{\"executions\":[\"e1\"],\"status\":1}")));
        client.setExecutionComment("10000", "1", "c1", "e1", "1", "passed in the test");
        // Polls up to 50 times, 100 ms apart (about 5 s in all), until the server has received
        // both bodies.
        for (int i = 0; i < 50 && server.getReceived().size() < 2; i++) {
            Thread.sleep(100);
        }

        // Received bodies are read by position, in call order: index 0 is the bulk status update
        // and index 1 is the comment.
        assertEquals(1, server.getReceived().get(0).getInt("status"));
        assertEquals("passed in the test", server.getReceived().get(1).getString("comment"));
    }

    @Test
    void wrongCredentialsGiveEmptyListsAndAFailedTest() throws Exception {
        // These credentials replace the ones set by pointAtServer, for this test only.
        client.setJiraCloudRestClient(server.getUrl(), "tester@example.com", "wrong");
        client.setZfjCloudClient("access", "not the secret", "tester@example.com", server.getUrl());

        assertTrue(client.getJiraProjects().isEmpty());
        assertTrue(client.getCycles("10000", "1").isEmpty());
        // testConfiguration runs through later, so its Error dialog can be read and closed from
        // this thread.
        ReadyApiTestApp.later(client::testConfiguration);
        assertEquals("Jira Cloud answered 401", ReadyApiTestApp.closeMessageDialog("Error"));
        assertFalse(client.isValidConfiguration());
    }
}
