/*
 * Immutable table row for one captured packet. It holds display-ready timestamp, endpoints,
 * protocol and length, plus the raw packet and optional decoded HTTP text. toString gives the
 * detail text and appends the decoded content only when it is present.
 */
package com.welvitro.ready.logging.table;

import org.pcap4j.packet.Packet;

public class PacketTableItem {
    private final String timestamp;
    private final String source;
    private final String destination;
    private final String protocol;
    /**
     * Boxed, so a row may carry no length at all.
     */
    private final Integer length;
    private final Packet packet;
    private final String httpContent;

    public PacketTableItem(Packet packet,
                           String source,
                           String destination,
                           String protocol,
                           Integer length,
                           String timestamp,
                           String httpContent) {
        this.timestamp = timestamp;
        this.source = source;
        this.destination = destination;
        this.protocol = protocol;
        this.length = length;
        this.packet = packet;
        this.httpContent = httpContent;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public String getProtocol() {
        return protocol;
    }

    public Integer getLength() {
        return length;
    }

    public Packet getPacket() {
        return packet;
    }

    public String getHttpContent() {
        return httpContent;
    }

    /**
     * Relies on packet being non-null. A null httpContent yields only the packet's own text, while
     * a non-null one, even an empty one, adds the "[Decoded HEX]" section.
     */
    @Override
    public String toString() {
        if (httpContent != null) {
            return packet.toString() + "\n[Decoded HEX] \n\n" + httpContent;
        } else {
            return packet.toString();
        }
    }
}
