/*
 * Checks deleting a message-driven operation from its popup menu. It covers the confirmation text,
 * that No keeps the operation, and that Yes removes it from its channel, the navigator, its test
 * case and the desktop. After the refusal, a test case with a Receive step and a Send step is
 * built so that the deletion's effect on steps can be seen.
 */
package com.eviware.soapui.impl.messagedriven.action.operation;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenReceiveOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenTestProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.ui.Navigator;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

class DeleteKafkaOperationActionsTest extends MessageDrivenTestProject {
    @Test
    void deleteFromTheOperationPopupAsksFirstAndTakesTheOperationOutOfChannelAndNavigator() throws Exception {
        MessageDrivenChannel channel = service(project).getOperationAt(0);

        // Delete opens a modal confirmation, so it is clicked with later. The next line answers No
        // and returns the dialog's message.
        ReadyApiTestApp.later(ReadyApiTestApp.popupItem(channel.getProducerOperation(), "Delete")::doClick);
        assertEquals("Do you want to delete operation [publishOrder] from [orders/created]? "
                        + "This will also delete all its test steps.",
                ReadyApiTestApp.answerOptionDialog("Delete Operation", null, JOptionPane.NO_OPTION));
        // An empty task run through onEdt gives the event thread a turn to finish handling the
        // answered dialog before the operations are counted.
        ReadyApiTestApp.onEdt(() -> {
        });
        // Both operations remain after No.
        assertEquals(2, channel.getOperationList().size());

        WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
        // There is one step for each operation, so the deletion can be seen to remove only the
        // consumer's step.
        testCase.addTestStep(MultiConfigurationTestStepFactory.createConfig(channel.getConsumerOperation(), "Receive"));
        testCase.addTestStep(MultiConfigurationTestStepFactory.createConfig(channel.getProducerOperation(), "Send"));
        MessageDrivenReceiveOperation receive = channel.getConsumerOperation();
        ReadyApiTestApp.select(receive);
        ReadyApiTestApp.later(ReadyApiTestApp.popupItem(receive, "Delete")::doClick);
        ReadyApiTestApp.answerOptionDialog("Delete Operation", null, JOptionPane.YES_OPTION);
        // The navigator's child count for the channel is read on the event thread, after the
        // deletion was confirmed with Yes.
        int shownChildren = ReadyApiTestApp.onEdt(() -> {
            Navigator navigator = ApplicationEnvironment.getNavigator();
            return navigator.getTreeModel().getChildCount(channel);
        });

        assertEquals(List.of("publishOrder"), channel.getOperationList().stream().map(op -> op.getName()).toList());
        assertNull(channel.getConsumerOperation());
        // The subscribe operation is also unset in the channel's config.
        assertFalse(channel.getConfig().isSetSubscribeOperation());
        // Only the remaining operation shows under the channel in the navigator.
        assertEquals(1, shownChildren);
        assertEquals(List.of("Send"), testCase.getTestStepList().stream().map(step -> step.getName()).toList());
        // No desktop panel remains for the deleted operation.
        assertNull(ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(receive)));
    }
}
