/*
 * Exercises the account credentials storage singleton: adding, updating and deleting accounts, and
 * refusing a name clash. Accounts are persisted into the application settings under one key, which
 * the test reads back as a string. A clash shows a modal error dialog, so withErrorDialog runs
 * those calls on the Swing thread while the test thread closes the dialog. Accounts get random
 * names and are deleted in finally because the storage is shared application state.
 */
package com.welvitro.ready.core.credentials.storage;

import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AccountCredentialsStorageTest {
    /**
     * The exact text the error dialog must show for a name clash.
     */
    private static final String DUPLICATE_ERROR = "The specified account has already been added";

    @Test
    void addedAccountIsSavedAndADuplicateIsRefusedWithAnError() throws Exception {
        ReadyApiTestApp.app();
        SwaggerHubCredentialsStorage storage = SwaggerHubCredentialsStorage.instance();
        String name = "tcore-" + UUID.randomUUID();
        UUID id = storage.addCredentials(new SwaggerHubCredentials(name, "key-1"));
        try {
            assertNotNull(id);
            String saved = ApplicationEnvironment.getSettings().getString("SwaggerHubCredentialsSettings@credentials", "");
            assertTrue(saved.contains(id.toString()) && saved.contains(name), saved);
            // Kept to prove the refused duplicate leaves the account count unchanged.
            int count = storage.getTotalProfilesCount();

            // The refused add returns null instead of an id, and the first account keeps key-1.
            assertNull(withErrorDialog(() -> storage.addCredentials(new SwaggerHubCredentials(name, "key-2"))));
            assertEquals(count, storage.getTotalProfilesCount());
            assertEquals("key-1", storage.getCredentials(id).getAPIKey());
        } finally {
            storage.deleteCredentials(id);
        }
        String saved = ApplicationEnvironment.getSettings().getString("SwaggerHubCredentialsSettings@credentials", "");
        // After deletion the account's id is gone from the saved settings too.
        assertFalse(saved.contains(id.toString()), saved);
    }

    @Test
    void nameIsUniquePerTypeAndAnAccountCanBeSavedUnderItsOwnId() throws Exception {
        ReadyApiTestApp.app();
        SwaggerHubCredentialsStorage storage = SwaggerHubCredentialsStorage.instance();
        String name = "tcore-" + UUID.randomUUID();
        UUID cloud = storage.addCredentials(new SwaggerHubCredentials(name, "key-1"));
        // Same name but with a server URL: this is accepted, so names are unique per account type
        // rather than overall.
        UUID onPremise = storage.addCredentials(new SwaggerHubCredentials("http://127.0.0.1:8080/v1/", name, "key-2"));
        UUID other = storage.addCredentials(new SwaggerHubCredentials(name + "-other", "key-3"));
        try {
            assertNotNull(onPremise);
            assertTrue(storage.setCredentials(cloud, new SwaggerHubCredentials(name, "key-4")));
            assertEquals("key-4", storage.getCredentials(cloud).getAPIKey());

            // Renaming a different account to a taken name returns false and keeps its old name.
            assertFalse(withErrorDialog(() -> storage.setCredentials(other, new SwaggerHubCredentials(name, "key-5"))));
            assertEquals(name + "-other", storage.getCredentials(other).getName());
        } finally {
            storage.deleteCredentials(cloud);
            storage.deleteCredentials(onPremise);
            storage.deleteCredentials(other);
        }
    }

    /** Runs the call on the Swing thread, checks and closes the duplicate error it shows. */
    private static <T> T withErrorDialog(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        ReadyApiTestApp.later(() -> {
            try {
                result.complete(call.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        // The dialog is closed before waiting on the future, because the modal dialog holds the
        // call on the Swing thread until it is dismissed; waiting first would time out after 10
        // seconds.
        assertEquals(DUPLICATE_ERROR, ReadyApiTestApp.closeMessageDialog("Error"));
        return result.get(10, TimeUnit.SECONDS);
    }
}
