/*
 * Wraps a pcap4j network interface so a combo box can list it under a readable label while still
 * holding the interface for capture.
 */
package com.welvitro.ready.logging;

import jakarta.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.pcap4j.core.PcapNetworkInterface;

public class PcapNetworkInterfaceWrapper {

    private final PcapNetworkInterface pcapNetworkInterface;

    public PcapNetworkInterfaceWrapper(@NotNull final PcapNetworkInterface pcapNetworkInterface) {
        this.pcapNetworkInterface = pcapNetworkInterface;
    }

    public PcapNetworkInterface getPcapNetworkInterface() {
        return pcapNetworkInterface;
    }

    /**
     * Shows the description, or the interface name when the description is null, empty or
     * whitespace.
     */
    @Override
    public String toString() {
        return StringUtils.isBlank(pcapNetworkInterface.getDescription()) ? pcapNetworkInterface.getName()
                : pcapNetworkInterface.getDescription();
    }
}
