package com.eviware.soapui.impl.messagedrivenservice.actions.channel;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenTestProject;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RenameKafkaChannelActionTest {
    @Test
    void renameFromTheChannelPopupAsksAgainUntilTheNameIsUnique(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        WsdlProject project = MessageDrivenTestProject.open(dir);
        try {
            MessageDrivenService service = MessageDrivenTestProject.service(project);
            MessageDrivenChannel channel = service.getOperationAt(0);
            JMenuItem rename = ReadyApiTestApp.popupItem(channel, "Rename");

            ReadyApiTestApp.later(rename::doClick);
            assertEquals("Specify a new name for the channel.",
                    ReadyApiTestApp.answerOptionDialog("Rename Channel", "/orders/shipped/", JOptionPane.OK_OPTION));
            assertEquals("Specify a unique name for the channel.",
                    ReadyApiTestApp.answerOptionDialog("Rename Channel", " orders/paid ", JOptionPane.OK_OPTION));
            ReadyApiTestApp.onEdt(() -> {
            });

            assertEquals("orders/paid", channel.getName());
            assertEquals("orders/paid", service.getConfig().getChannelArray(0).getName());
        } finally {
            MessageDrivenTestProject.close(project);
        }
    }

    @Test
    void keepingTheNameOrCancellingLeavesTheChannelAsItWas(@TempDir Path dir) throws Exception {
        ReadyApiTestApp.app();
        WsdlProject project = MessageDrivenTestProject.open(dir);
        try {
            MessageDrivenChannel channel = MessageDrivenTestProject.service(project).getOperationAt(1);
            RenameKafkaChannelAction action = new RenameKafkaChannelAction();

            ReadyApiTestApp.later(() -> action.perform(channel, null));
            ReadyApiTestApp.answerOptionDialog("Rename Channel", "orders/shipped", JOptionPane.OK_OPTION);
            ReadyApiTestApp.later(() -> action.perform(channel, null));
            ReadyApiTestApp.answerOptionDialog("Rename Channel", null, JOptionPane.CANCEL_OPTION);
            ReadyApiTestApp.onEdt(() -> {
            });

            assertEquals("orders/shipped", channel.getName());
        } finally {
            MessageDrivenTestProject.close(project);
        }
    }
}
