/*
 * Runs packet capture from one network interface on a background thread, using pcap4j. Subclasses
 * implement capture(), and run() calls it on this thread. initializeHandle() opens the interface
 * and installs a BPF filter into the shared handle field. interrupt() from another thread breaks
 * and closes that same handle and shuts down the optional pool before the normal thread interrupt.
 */
package com.welvitro.ready.logging;

import com.eviware.soapui.support.MessageSupport;

import java.util.concurrent.ExecutorService;

import org.pcap4j.core.BpfProgram;
import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PcapHandle;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class BaseLoop extends Thread {

    private static final Logger logger = LoggerFactory.getLogger(BaseLoop.class);
    private final static MessageSupport messages = MessageSupport.getMessages(BaseLoop.class);
    /**
     * Snapshot length passed to openLive, so up to 65536 bytes of each packet are kept.
     */
    private final static int NUMBER_OF_BYTES_CAPTURED_FOR_EACH_PACKET = 64 * 1024;
    public final static String ALL_FILTER = "All";

    protected PcapNetworkInterface networkInterface;
    protected PcapHandle handle;
    protected ExecutorService pool;
    protected String filter;

    /**
     * Choosing "All" leaves filter null, and initializeHandle then uses a plain TCP filter instead
     * of a host filter.
     */
    public BaseLoop(PcapNetworkInterface networkInterface, String filter) {
        this.networkInterface = networkInterface;
        if (!filter.equals(ALL_FILTER)) {
            this.filter = filter;
        }
    }

    abstract void capture() throws PcapNativeException;

    /**
     * breakLoop comes before close so that a loop running on the handle can return first. A
     * NotOpenException from breakLoop is only logged, and the pool and handle are still shut down.
     */
    private void stopHandle() {
        try {
            handle.breakLoop();
        } catch (NotOpenException e) {
            logger.error(messages.get("BaseLoop.Exception"), e);
        }
        if (pool != null) {
            pool.shutdown();
        }
        handle.close();
    }

    /**
     * Opens the interface in promiscuous mode with a 10 ms read timeout. A host choice becomes an
     * expression such as "host example.com", which matches every protocol to or from that host;
     * with no host, only TCP traffic passes. A NotOpenException while setting the filter is logged
     * and the handle stays open without a filter.
     */
    protected void initializeHandle() throws PcapNativeException {
        handle =
                networkInterface.openLive(
                        NUMBER_OF_BYTES_CAPTURED_FOR_EACH_PACKET, PcapNetworkInterface.PromiscuousMode.PROMISCUOUS, 10);

        try {
            String bpfExpression;

            if (filter != null) {
                bpfExpression = "host " + filter;
            } else {
                bpfExpression = "tcp";
            }

            handle.setFilter(
                    bpfExpression,
                    BpfProgram.BpfCompileMode.OPTIMIZE);
        } catch (NotOpenException e) {
            logger.error(messages.get("BaseLoop.Exception"), e);
        }
    }

    /**
     * A native capture failure is logged and the thread ends, with no retry.
     */
    @Override
    public void run() {
        try {
            capture();
        } catch (PcapNativeException e) {
            logger.error(messages.get("BaseLoop.Exception"), e);
        }
    }

    @Override
    public void interrupt() {
        stopHandle();
        super.interrupt();
    }
}
