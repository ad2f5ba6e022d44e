// Stand-in for the host platform's capture thread of the traffic dialog: each captured packet becomes a table row.
package com.welvitro.ready.logging;

import com.welvitro.ready.logging.table.PacketTableItem;
import com.welvitro.ready.logging.table.PacketsTableModel;

import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;

import org.pcap4j.core.NotOpenException;
import org.pcap4j.core.PacketListener;
import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface;

public class TrafficCaptureLoop extends BaseLoop {
    private final PacketsTableModel packetsTableModel;

    public TrafficCaptureLoop(PcapNetworkInterface networkInterface, PacketsTableModel packetsTableModel, String filter) {
        super(networkInterface, filter);
        this.packetsTableModel = packetsTableModel;
    }

    /**
     * Rows are added on the event thread, in the order the packets came.
     */
    @Override
    void capture() throws PcapNativeException {
        if (networkInterface == null) {
            return;
        }
        initializeHandle();
        pool = Executors.newSingleThreadExecutor();
        try {
            handle.loop(-1, (PacketListener) packet -> {
                PacketTableItem item = PacketsUtils.buildPacketTableItem(packet.length(), handle.getTimestamp(), packet);
                SwingUtilities.invokeLater(() -> packetsTableModel.addItem(item));
            }, pool);
        } catch (InterruptedException | NotOpenException ignored) {
            // the dialog stopped the capture
        }
    }
}
