/*
 * Checks that TrafficDumpLoop, a thread given the loopback device and an address, writes one new
 * traffic-dump pcap file under ~/.readyapi/logs. It counts the existing dumps, runs the loop
 * across a short loopback TCP exchange, interrupts and joins the thread, then checks the newest
 * file is larger than a bare header.
 */
package com.welvitro.ready.logging;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.pcap4j.core.Pcaps;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Captures loopback traffic to the log folder, as the "Save to log directory" box does; needs libpcap and capture
 * rights (root).
 */
class TrafficDumpLoopTest {

    @Test
    void savesCapturedLoopbackTrafficToAPcapFile() throws Exception {
        File logs = new File(System.getProperty("user.home"), ".readyapi/logs");
        // Creates the folder so that listFiles gives an array rather than null on a fresh home.
        logs.mkdirs();
        File[] before = logs.listFiles((dir, name) -> name.startsWith("traffic-dump-"));

        TrafficDumpLoop loop = new TrafficDumpLoop(Pcaps.getDevByName("lo"), "127.0.0.1");
        loop.start();
        // Lets the capture open before traffic is made.
        Thread.sleep(1000);
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
                Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
                Socket accepted = server.accept()) {
            client.getOutputStream().write("ping".getBytes());
            accepted.getInputStream().read(new byte[4]);
        }
        Thread.sleep(500);
        // The interrupt stops the loop; join waits up to five seconds for it to finish writing
        // before the files are listed.
        loop.interrupt();
        loop.join(5000);

        File[] after = logs.listFiles((dir, name) -> name.startsWith("traffic-dump-") && name.endsWith(".pcap"));
        assertEquals(before.length + 1, after.length);
        // The newest file by modification time is taken as this run's dump.
        File dump = Arrays.stream(after).max((a, b) -> Long.compare(a.lastModified(), b.lastModified())).get();
        // a pcap header of 24 bytes plus the captured packets
        assertTrue(dump.length() > 24 + 100, "captured " + dump.length() + " bytes");
    }
}
