/*
 * Exercises TabbedDialog with a two-tab import model. The bottom buttons follow the active tab,
 * with each tab supplying its own enabled state and action. Closing the dialog cancels and saves
 * every tab and stores the active tab's type in application settings, so a new dialog opens on
 * that tab. Each TestTab logs its actions, saves and cancels into the shared calls list, which is
 * compared against an exact expected order. The settings key is cleared before and after each test
 * so no run leaves a selection behind for the next.
 */
package com.welvitro.soapui.ui.dialogs.tabbed;

import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.link.SBLink;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TabbedDialogTest {
    private static final String SELECTED_TAB_KEY = "TabbedDialogTestModel@selectedTab";
    /**
     * OK is the Import button, which a tab enables only when it is built with okEnabled.
     */
    private static final DialogButton OK = new DialogButton("Import", true, false);
    private static final DialogButton CANCEL = new DialogButton("Cancel", false, true);

    /**
     * Collects entries of the forms "<type> <label>", "<type> cancelled" and "<type> saved under
     * <prefix>".
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Not static, so each tab's actions and callbacks can append to the test instance's calls
     * list.
     */
    private class TestTab implements TabbedDialogModel.Tab {
        private final String type;
        private final int index;
        private final boolean okEnabled;

        TestTab(String type, int index, boolean okEnabled) {
            this.type = type;
            this.index = index;
            this.okEnabled = okEnabled;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return type.toUpperCase();
        }

        public String getHint() {
            return null;
        }

        public int getIndex() {
            return index;
        }

        public JComponent getComponent() {
            // A new label is made on every call.
            return new JLabel(type + " content");
        }

        public boolean isEnabled() {
            return true;
        }

        /**
         * Cancel is always enabled, and Import only for a tab built with okEnabled true, here
         * "file".
         */
        public boolean isButtonEnabled(DialogButton button) {
            return button != OK || okEnabled;
        }

        /**
         * Returns null for Cancel, which the dialog then handles itself by closing and cancelling
         * every tab, as the expected calls show. Every other button gets an action logging "<type>
         * <label>", for example "file Import".
         */
        public Action getActionForButton(DialogButton button) {
            return button.isCancel() ? null : new AbstractAction(button.getLabel()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    calls.add(type + " " + button.getLabel());
                }
            };
        }

        public SBLink getHelpLabel() {
            return null;
        }

        public void save(String settingsPrefix) {
            calls.add(type + " saved under " + settingsPrefix);
        }

        public void cancel() {
            calls.add(type + " cancelled");
        }

        public void onDispose() {
        }
    }

    /**
     * Tab "file" at index 0 can import and tab "url" at index 1 cannot.
     */
    private class TabbedDialogTestModel extends TabbedDialogModel {
        private final TabsModel tabs = new TabsModel();

        TabbedDialogTestModel() {
            tabs.add(new TestTab("file", 0, true));
            tabs.add(new TestTab("url", 1, false));
            // This is only the starting tab; a tab remembered in settings replaces it, as the
            // reopened dialog shows.
            tabs.active().setValue(tabs.get(0));
        }

        public String getWindowTitle() {
            return "Import API";
        }

        public TabsModel getTabsModel() {
            return tabs;
        }

        public List<DialogButton> getButtonsModel() {
            return List.of(OK, CANCEL);
        }
    }

    /**
     * Lays out just the tab pane and the button row, which is all the test reaches through the
     * inherited tabbedPane, model and uiButtons fields.
     */
    private static class ImportDialog extends TabbedDialog {
        ImportDialog(TabbedDialogModel model) {
            super(model);
        }

        @Override
        protected JPanel buildContentPane() {
            JPanel content = new SBPanel(new MigLayout("wrap", "[grow, fill]"));
            content.add(buildTabbedPane());
            content.add(buildBottomButtonsPanel());
            return content;
        }

        /**
         * Finds a bottom button by its label and throws if there is none.
         */
        JButton button(String text) {
            return uiButtons.stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
        }
    }

    /**
     * Runs before and after each test, starting the app so settings exist and then clearing the
     * stored tab.
     */
    @BeforeEach
    @AfterEach
    void forgetSelectedTab() {
        ReadyApiTestApp.app();
        ApplicationEnvironment.getSettings().setString(SELECTED_TAB_KEY, null);
    }

    @Test
    void switchingTabsRebindsTheButtonsAndTheDialogReopensOnTheLastTab() throws Exception {
        // Built on the event dispatch thread, then shown with later so this thread is not held by
        // setVisible and can wait for the dialog by its title.
        ImportDialog dialog = onEdt(() -> new ImportDialog(new TabbedDialogTestModel()));
        later(() -> dialog.setVisible(true));
        ReadyApiTestApp.waitForDialog("Import API");
        onEdt(() -> {
            assertEquals(2, dialog.tabbedPane.getTabCount());
            assertEquals("URL", dialog.tabbedPane.getTitleAt(1));
            // Selecting a tab index also switches the model's active tab, and with it the Import
            // button's state.
            dialog.tabbedPane.setSelectedIndex(1);
            assertSame(dialog.model.getTabsModel().get(1), dialog.model.getTabsModel().active().get());
            assertFalse(dialog.button("Import").isEnabled());

            dialog.tabbedPane.setSelectedIndex(0);
            assertTrue(dialog.button("Import").isEnabled());
            // Runs the file tab's action, which logs "file Import"; the dialog stays open, since
            // Cancel is still clicked below.
            dialog.button("Import").doClick();
            dialog.tabbedPane.setSelectedIndex(1);
            // Cancel with url active closes the dialog.
            dialog.button("Cancel").doClick();
        });
        assertFalse(onEdt(dialog::isShowing));
        // Cancel reaches every tab in index order first, then save reaches every tab with the
        // prefix "TabbedDialogTestModel".
        assertEquals(List.of("file Import", "file cancelled", "url cancelled", "file saved under TabbedDialogTestModel",
                "url saved under TabbedDialogTestModel"), calls);
        // The tab that was active at closing is remembered by its type.
        assertEquals("url", ApplicationEnvironment.getSettings().getString(SELECTED_TAB_KEY, null));

        // This dialog is never shown: its state is read right after construction, and it is
        // disposed in finally.
        ImportDialog reopened = onEdt(() -> new ImportDialog(new TabbedDialogTestModel()));
        try {
            onEdt(() -> {
                // Opens on index 1 from settings even though the model's constructor makes "file"
                // active, and the Import button already follows "url".
                assertEquals(1, reopened.tabbedPane.getSelectedIndex());
                assertEquals("url", reopened.model.getTabsModel().active().get().getType());
                assertFalse(reopened.button("Import").isEnabled());
            });
        } finally {
            onEdt(reopened::dispose);
        }
    }
}
