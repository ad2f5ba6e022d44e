/*
 * Drives the SwaggerHub accounts page as a user would. Two accounts are stored against the same
 * SwaggerHubStandIn, one holding the key it was built with and one a wrong key, and each gets a
 * card on the page. Test Connection on a card checks that account's key against the catalogue and
 * shows the result as label text. Forget Account removes the account from
 * SwaggerHubCredentialsStorage and from the page. The storage is a shared singleton, so both ids
 * are deleted in finally whatever the outcome.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.manage;

import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.standin.SwaggerHubStandIn;

import java.util.UUID;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SwaggerHubAccountsPageTest {

    @Test
    void accountCardsTestTheirKeyAgainstTheCatalogueAndForgetTheAccount() throws Exception {
        // Makes sure the shared test application is running before any singleton or Swing
        // component is touched.
        ReadyApiTestApp.app();
        SwaggerHubCredentialsStorage storage = SwaggerHubCredentialsStorage.instance();
        try (SwaggerHubStandIn catalogue = new SwaggerHubStandIn("catalogue-key")) {
            // Only this account's key matches the one the catalogue was created with.
            UUID good = storage.addCredentials(new SwaggerHubCredentials(catalogue.getUrl(), "page-tester", "catalogue-key"));
            UUID bad = storage.addCredentials(new SwaggerHubCredentials(catalogue.getUrl(), "page-intruder", "wrong-key"));
            try {
                SwaggerHubManageAccountPanel section = new SwaggerHubManageAccountPanel();
                // The page is built on the event dispatch thread, and every click below runs there
                // too.
                JComponent page = onEdt(section::getComponent);

                onEdt(() -> findButton(card(page, "page-intruder"), "Test Connection").doClick());
                // The wrong key is tested first, so the success message checked next can only come
                // from the second click; all label text is passed as the failure message.
                assertTrue(notification(page).contains(TestConnectionResult.AUTHENTICATION_FAILED.getMessage()), notification(page));
                onEdt(() -> findButton(card(page, "page-tester"), "Test Connection").doClick());
                assertTrue(notification(page).contains(TestConnectionResult.SUCCESS.getMessage()), notification(page));

                onEdt(() -> findButton(card(page, "page-intruder"), "Forget Account").doClick());
                assertFalse(storage.getCredentialsIdList().contains(bad));
                // The card must disappear from the page, not only from storage.
                assertTrue(findComponents(page, SwaggerHubAccountPanel.class).stream().noneMatch(card -> names(card).contains("page-intruder")));
            } finally {
                storage.deleteCredentials(good);
                storage.deleteCredentials(bad);
            }
        }
    }

    /**
     * Returns the first card whose joined label texts contain the name, and throws
     * NoSuchElementException, failing the test, if there is none.
     */
    private static SwaggerHubAccountPanel card(JComponent page, String name) {
        return findComponents(page, SwaggerHubAccountPanel.class).stream()
                .filter(card -> names(card).contains(name)).findFirst().orElseThrow();
    }

    /**
     * Joins the text of every JLabel under the component with "|"; for labels "a" and "b" the
     * result is "a|b".
     */
    private static String names(JComponent component) {
        return String.join("|", findComponents(component, JLabel.class).stream().map(JLabel::getText).toList());
    }

    /**
     * The message is not looked for in one label but anywhere among the page's labels.
     */
    private static String notification(JComponent page) {
        return names(page);
    }
}
