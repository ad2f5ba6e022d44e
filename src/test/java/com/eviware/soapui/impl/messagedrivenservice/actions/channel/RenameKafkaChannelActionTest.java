/*
 * Drives the channel rename action in the running program, once from the channel's popup menu and
 * once by calling perform directly. The test answers each Rename Channel input dialog as it
 * appears, then checks the name in the model and in the service config.
 */
package com.eviware.soapui.impl.messagedrivenservice.actions.channel;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenTestProject;
import com.welvitro.ready.ui.ReadyApiTestApp;


import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RenameKafkaChannelActionTest extends MessageDrivenTestProject {
    @Test
    void renameFromTheChannelPopupAsksAgainUntilTheNameIsUnique() throws Exception {
        MessageDrivenService service = service(project);
        MessageDrivenChannel channel = service.getOperationAt(0);
        // The click is queued with later because the dialog it opens has to be answered from the
        // test thread.
        JMenuItem rename = ReadyApiTestApp.popupItem(channel, "Rename");

        ReadyApiTestApp.later(rename::doClick);
        // answerOptionDialog returns the prompt it answered. The first prompt asks for a new name,
        // and '/orders/shipped/' normalises to the other channel's name, so the next prompt asks
        // for a unique one.
        assertEquals("Specify a new name for the channel.",
                ReadyApiTestApp.answerOptionDialog("Rename Channel", "/orders/shipped/", JOptionPane.OK_OPTION));
        // ' orders/paid ' is accepted and stored trimmed.
        assertEquals("Specify a unique name for the channel.",
                ReadyApiTestApp.answerOptionDialog("Rename Channel", " orders/paid ", JOptionPane.OK_OPTION));
        // This empty task on the event thread lets the queued rename finish before the name is
        // read.
        ReadyApiTestApp.onEdt(() -> {
        });

        assertEquals("orders/paid", channel.getName());
        assertEquals("orders/paid", service.getConfig().getChannelArray(0).getName());
    }

    @Test
    void keepingTheNameOrCancellingLeavesTheChannelAsItWas() throws Exception {
        MessageDrivenChannel channel = service(project).getOperationAt(1);
        RenameKafkaChannelAction action = new RenameKafkaChannelAction();

        // perform is queued twice, each call followed by the answer to the dialog it opens;
        // entering the current name and cancelling must both leave the channel unchanged.
        ReadyApiTestApp.later(() -> action.perform(channel, null));
        ReadyApiTestApp.answerOptionDialog("Rename Channel", "orders/shipped", JOptionPane.OK_OPTION);
        ReadyApiTestApp.later(() -> action.perform(channel, null));
        ReadyApiTestApp.answerOptionDialog("Rename Channel", null, JOptionPane.CANCEL_OPTION);
        ReadyApiTestApp.onEdt(() -> {
        });

        assertEquals("orders/shipped", channel.getName());
    }
}
