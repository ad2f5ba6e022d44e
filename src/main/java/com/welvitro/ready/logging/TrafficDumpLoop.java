/*
 * Captures packets from the inherited network interface and writes them to a pcap file in the
 * user's .readyapi/logs folder until the capture loop stops. capture opens the inherited handle,
 * attaches a dumper to this instance's path and runs an unbounded loop. Failures are logged rather
 * than thrown, and the dumper is closed on every exit path.
 */
package com.welvitro.ready.logging;

import com.eviware.soapui.support.MessageSupport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.pcap4j.core.PcapDumper;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrafficDumpLoop extends BaseLoop {

    private final static String basePath = System.getProperty("user.home") + File.separator + ".readyapi" + File.separator + "logs";
    private final static Logger logger = LoggerFactory.getLogger(TrafficDumpLoop.class);
    private final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private final static MessageSupport messages = MessageSupport.getMessages(TrafficDumpLoop.class);

    /**
     * Fixed once, when the instance is built, as traffic-dump-<yyyy-MM-dd-HH-mm-ss>.pcap, so every
     * capture on the same instance writes to this one path.
     */
    private final String dumpPath = basePath + File.separator + "traffic-dump-" + sdf.format(new Date()) + ".pcap";

    public TrafficDumpLoop(PcapNetworkInterface networkInterface, String filter) {
        super(networkInterface, filter);
    }

    @Override
    protected void capture() throws PcapNativeException {
        // With no interface, nothing is opened and no file is created.
        if (networkInterface == null) {
            return;
        }

        initializeHandle();

        PcapDumper pcapDumper = null;
        try {
            pcapDumper = handle.dumpOpen(dumpPath);
            // A count of -1 sets no packet limit, and each captured packet is handed to the
            // dumper.
            handle.loop(-1, pcapDumper);
        } catch (InterruptedException ignored) {
            // thread is interrupted
        } catch (Exception e) {
            logger.error(messages.get("TrafficDumpLoop.Exception"), e);
        } finally {
            // closing writes out what the dumper still buffers
            if (pcapDumper != null) {
                pcapDumper.close();
            }
        }
    }
}
