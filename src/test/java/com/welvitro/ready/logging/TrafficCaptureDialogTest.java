/*
 * Drives the traffic capture dialog end to end: it opens the dialog through the shared test
 * program, picks the loopback interface and starts capturing, then makes a short TCP exchange on
 * loopback. It then waits for table rows, stops the capture, selects the first row and reads the
 * detail text. Swing work runs through onEdt, while the sleeps and socket work stay on the test
 * thread.
 */
package com.welvitro.ready.logging;

import com.welvitro.ready.ui.ReadyApiTestApp;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Captures loopback traffic in the dialog and shows a packet's details; needs libpcap and capture rights (root).
 */
class TrafficCaptureDialogTest {

    @Test
    void capturesLoopbackPacketsAndShowsTheSelectedOne() throws Exception {
        ReadyApiTestApp.app();
        // Queued without waiting, so the test thread is not held if setVisible blocks;
        // waitForDialog then polls for the title for up to ten seconds.
        ReadyApiTestApp.later(() -> new TrafficCaptureDialog().setVisible(true));
        JDialog dialog = ReadyApiTestApp.waitForDialog("Traffic Capture");

        onEdt(() -> {
            // The combo box is found by its accessible name rather than by position.
            JComboBox<?> devices = findComponents(dialog, JComboBox.class).stream()
                    .filter(c -> "Network Interface".equals(c.getAccessibleContext().getAccessibleName()))
                    .findFirst().orElseThrow();
            // Selects the entry whose wrapped device is named lo; if none matches, the selection
            // stays as it was.
            for (int i = 0; i < devices.getItemCount(); i++) {
                if (devices.getItemAt(i) instanceof PcapNetworkInterfaceWrapper wrapper
                        && "lo".equals(wrapper.getPcapNetworkInterface().getName())) {
                    devices.setSelectedIndex(i);
                }
            }
            // Clicked in the same event-thread task as the selection, so the capture starts on the
            // chosen device.
            findButton(dialog, "Start").doClick();
        });
        // Gives the capture a second to open before traffic is made; otherwise the exchange could
        // pass uncaptured.
        Thread.sleep(1000);
        // Port 0 takes a free port; the loopback connect completes before accept, so accept
        // returns at once.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
                Socket accepted = server.accept()) {
            client.getOutputStream().write("ping".getBytes());
            // Reading the four bytes makes sure "ping" crossed loopback before the sockets close.
            accepted.getInputStream().read(new byte[4]);
        }
        JTable table = onEdt(() -> findComponents(dialog, JTable.class).get(0));
        // Polls every 100 ms, up to 50 times (five seconds), and stops early once a row appears.
        for (int i = 0; i < 50 && onEdt(table::getRowCount) == 0; i++) {
            Thread.sleep(100);
        }

        String details = onEdt(() -> {
            findButton(dialog, "Stop").doClick();
            assertTrue(table.getRowCount() > 0);
            assertEquals("TCP", table.getValueAt(0, 3));
            // Wrapping the selection in adjusting true then false ends it with one non-adjusting
            // event, as a finished mouse selection does.
            table.getSelectionModel().setValueIsAdjusting(true);
            table.setRowSelectionInterval(0, 0);
            table.getSelectionModel().setValueIsAdjusting(false);
            // An empty string when no detail text holds an IPv4 header, so the check below fails
            // showing the text.
            return findComponents(dialog, JTextComponent.class).stream().map(JTextComponent::getText)
                    .filter(text -> text.contains("[IPv4 Header")).findFirst().orElse("");
        });
        onEdt(() -> findButton(dialog, "OK").doClick());

        assertTrue(details.contains("127.0.0.1"), details);
        assertTrue(onEdt(() -> !dialog.isDisplayable()));
    }
}
