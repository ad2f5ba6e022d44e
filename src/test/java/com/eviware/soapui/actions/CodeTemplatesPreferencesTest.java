/*
 * Drives the preferences dialog to add, edit and delete code templates and to restore the
 * defaults, working on the global template manager of RSyntaxTextArea. After each dialog step it
 * checks the manager's state. It then reloads the saved setting with resetCodeTemplates to confirm
 * what was persisted. template looks a template up by ID and returns null when absent. ids gives
 * the sorted IDs so that lists compare independently of the manager's order.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.SoapUIProCore;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;

import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.templates.CodeTemplate;
import org.fife.ui.rsyntaxtextarea.templates.StaticCodeTemplate;
import org.junit.jupiter.api.Test;

import static com.eviware.soapui.plugins.vcs.GitTestSupport.click;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.find;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.waitForDialogWithButton;
import static com.eviware.soapui.plugins.vcs.GitTestSupport.waitUntil;
import static com.welvitro.ready.ui.ReadyApiTestApp.answerOptionDialog;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CodeTemplatesPreferencesTest {

    /**
     * The cast assumes every template found is a StaticCodeTemplate.
     */
    private static StaticCodeTemplate template(String id) {
        return (StaticCodeTemplate) Arrays.stream(RSyntaxTextArea.getCodeTemplateManager().getTemplates())
                .filter(template -> template.getID().equals(id)).findFirst().orElse(null);
    }

    private static List<String> ids() {
        // Sorting makes the comparison with the saved defaults independent of the manager's order.
        return Arrays.stream(RSyntaxTextArea.getCodeTemplateManager().getTemplates()).map(CodeTemplate::getID).sorted().toList();
    }

    @Test
    void templatesAreAddedEditedDeletedAndRestoredInPreferencesAndKeptInTheSettings() throws Exception {
        ReadyApiTestApp.app();
        SoapUIProCore core = SoapUIProCore.getInstance();
        // The IDs read right after this reset are the baseline that the final restore must
        // reproduce exactly.
        core.resetCodeTemplates(ApplicationEnvironment.getSettings(), Boolean.TRUE, true);
        List<String> defaults = ids();
        assertTrue(defaults.contains("log"));

        // The dialog is opened later on the event thread, so this thread can wait for it instead
        // of blocking on it.
        ReadyApiTestApp.later(() -> SoapUIPreferencesAction.getInstance().show("Testing"));
        JDialog preferences = waitForDialogWithButton("Preferences", "Restore");

        // a cancelled prompt adds nothing
        click(preferences, "Add");
        answerOptionDialog("Add Template", null, JOptionPane.CANCEL_OPTION);
        click(preferences, "Add");
        // The new template counts as selected only once the code area is enabled, so the test
        // waits for both.
        answerOptionDialog("Add Template", "greet", JOptionPane.OK_OPTION);
        SBTextArea code = find(preferences, SBTextArea.class, area -> true);
        waitUntil(() -> template("greet") != null && code.isEnabled(), "the new template is selected");
        assertEquals(defaults.size() + 1, ids().size());
        // The bar marks the caret: the text splits into "println 'hello " before it and
        // "'\nreturn" after it, as the later asserts check. The edit runs on the event thread
        // because it changes a Swing component.
        onEdt(() -> code.setText("println 'hello |'\nreturn"));

        // The predicate accepts anything, so the first list in the dialog is taken as the template
        // list.
        JList<?> list = find(preferences, JList.class, candidate -> true);
        onEdt(() -> list.setSelectedValue(template("log"), true));
        click(preferences, "Delete");
        // Confirming with YES performs the removal.
        answerOptionDialog("Remove Template", null, JOptionPane.YES_OPTION);
        waitUntil(() -> template("log") == null, "the template is deleted");

        // OK applies the changes and closes the dialog, which makes it no longer displayable.
        click(preferences, "OK");
        waitUntil(() -> !preferences.isDisplayable(), "the preferences close");

        // the setting holds the templates as they were left, read back as the start does
        core.resetCodeTemplates(ApplicationEnvironment.getSettings(), Boolean.TRUE, false);
        assertEquals("println 'hello ", template("greet").getBeforeCaretText());
        assertEquals("'\nreturn", template("greet").getAfterCaretText());
        assertNull(template("log"));

        // restoring without removing the others brings the defaults back beside them
        ReadyApiTestApp.later(() -> SoapUIPreferencesAction.getInstance().show("Testing"));
        JDialog again = waitForDialogWithButton("Preferences", "Restore");
        click(again, "Restore");
        // Answering NO restores the defaults without removing the user's own templates.
        answerOptionDialog("Restore Code Templates", null, JOptionPane.NO_OPTION);
        waitUntil(() -> template("log") != null, "the default templates are back");
        assertTrue(template("greet") != null);
        click(again, "Restore");
        // Answering YES removes the other templates as well.
        answerOptionDialog("Restore Code Templates", null, JOptionPane.YES_OPTION);
        // the restore clears the list before it refills it: wait for the whole list, not for the removal alone
        waitUntil(() -> defaults.equals(ids()), "only the defaults are left");
        // Cancel closes the second dialog without applying anything further.
        click(again, "Cancel");
        waitUntil(() -> !again.isDisplayable(), "the preferences close");
    }
}
