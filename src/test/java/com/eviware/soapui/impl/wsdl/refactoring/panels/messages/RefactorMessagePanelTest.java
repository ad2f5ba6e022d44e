/*
 * Tests the message panel of a WSDL refactoring, using refactoring data the fixture builds in a
 * temporary directory. Each test creates the panel on the Swing event thread and binds it to the
 * first refactored message. It then clicks the panel's buttons and reads back its text areas,
 * labels and error list through the test app's component search. The first test follows a
 * hand-edited message through save, schema check and transform. The second gives the panel a
 * malformed old request and clears its error. setUp stores the interface's operations against the
 * binding before any test reads message data.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import static com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringFixture.OLD_QUOTE;
import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessageData;
import com.eviware.soapui.impl.wsdl.refactoring.RefactoringData;
import com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringFixture;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RefactorMessagePanelTest {
    /**
     * JUnit supplies a fresh temporary directory for each test, and it is handed to the fixture.
     */
    @TempDir
    Path dir;
    private WsdlInterface iface;
    private RefactoringData data;

    @BeforeEach
    void setUp() throws Exception {
        // The interface and binding that the later steps use are both read from this refactoring
        // data.
        data = WsdlRefactoringFixture.refactoring(dir, OLD_QUOTE, "GetHistory");
        iface = data.getInterface();
        // The operation pairs are stored here, before either test reads message data from data.
        data.getOperationPairs().storeOperations(iface, data.getBinding());
    }

    @Test
    void aMessageEditedByHandIsSavedCheckedAgainstTheNewDefinitionAndKept() {
        // The first message entry is the one under test, and the panel is built and bound to it on
        // the event thread.
        RefactorMessageData message = data.getMessageData().get(0);
        RefactorMessagePanel panel = onEdt(() -> {
            RefactorMessagePanel messagePanel = new RefactorMessagePanel();
            messagePanel.setMessage(message);
            return messagePanel;
        });
        // Text area 0 shows the old content, and text area 1 is the one that is edited by hand.
        List<RSyntaxTextArea> texts = findComponents(panel, RSyntaxTextArea.class);
        assertEquals(message.getOldContent(), texts.get(0).getText());
        // Before any edit, the message carries no error.
        assertNull(message.getError());

        String edited = WsdlRefactoringFixture.request("<st:GetQuote><st:ticker>ACME</st:ticker></st:GetQuote>");
        // Edit Manually, the new text and Save run in one event-thread task in this order, so Save
        // stores what was typed into text area 1.
        onEdt(() -> {
            findButton(panel, "Edit Manually").doClick();
            texts.get(1).setText(edited);
            findButton(panel, "Save").doClick();
        });

        // Save keeps the edited text as the content even though it fails the check against the new
        // schema. The error is recorded and shown on a label, and label() throws if no label
        // carries that text.
        assertEquals(edited, message.getContent());
        assertEquals("The new message does not match the new schema", message.getError());
        label(panel, message.getError());
        // transform() keeps the hand-edited content, as the fresh read of message 0 shows.
        message.transform();
        assertEquals(edited, data.getMessageData().get(0).getContent());
    }

    @Test
    void anOldMessageThatIsNotWellFormedShowsItsErrorLineUntilCleared() {
        // The GetQuote request gets an unclosed element before the panel binds, so the old message
        // is not well-formed XML.
        iface.getOperationByName("GetQuote").getRequestAt(0).setRequestContent("<soapenv:Envelope>\n<broken>");
        RefactorMessageData message = data.getMessageData().get(0);
        RefactorMessagePanel panel = onEdt(() -> {
            RefactorMessagePanel messagePanel = new RefactorMessagePanel();
            messagePanel.setMessage(message);
            return messagePanel;
        });

        assertNull(message.getContent());
        assertEquals("The old message is not well-formed XML", label(panel, message.getError()).getText());
        JList<?> errors = findComponents(panel, JList.class).get(0);
        assertTrue(errors.getModel().getElementAt(0).toString().startsWith("line 1:"));
        assertEquals(message.getOldContent(), findComponents(panel, RSyntaxTextArea.class).get(1).getText());

        // Clearing the error sets it to null and disables the button.
        onEdt(() -> findButton(panel, "Clear Error").doClick());
        assertNull(message.getError());
        assertFalse(findButton(panel, "Clear Error").isEnabled());
    }

    /**
     * Returns the first label whose text equals the given text, and fails the test with an
     * AssertionError naming that text when none matches. The text must not be null, because equals
     * is called on it.
     */
    private static JLabel label(RefactorMessagePanel panel, String text) {
        return findComponents(panel, JLabel.class).stream().filter(label -> text.equals(label.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("No label " + text));
    }
}
