/*
 * Turns one captured packet into a PacketTableItem row for the traffic table. It reads addresses
 * and ports from the packet's IPv4 and TCP headers and labels the row TCP or HTTP.
 */
package com.welvitro.ready.logging;

import com.welvitro.ready.logging.table.PacketTableItem;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

import org.pcap4j.packet.IpV4Packet;
import org.pcap4j.packet.Packet;
import org.pcap4j.packet.TcpPacket;

public class PacketsUtils {

    public final static String TCP = "TCP";
    public final static String HTTP = "HTTP";
    public final static String UNKNOWN = "Unknown";
    public final static String HTTP_PORT = "80";

    /**
     * Source, destination and protocol stay "Unknown" unless the packet has an IPv4 layer, so IPv6
     * or non-IP frames show only length and time. With TCP inside, each port is appended after a
     * colon: a source port 52344 makes the source end in ":52344", and the protocol becomes TCP.
     */
    public static PacketTableItem buildPacketTableItem(
            Integer length, Timestamp timestamp, Packet packet) {
        String source = UNKNOWN;
        String destination = UNKNOWN;
        String protocol = UNKNOWN;
        String httpContent = null;

        IpV4Packet ipV4Packet = packet.get(IpV4Packet.class);
        if (ipV4Packet != null && ipV4Packet.getHeader() != null) {
            source = ipV4Packet.getHeader().getSrcAddr().toString();
            destination = ipV4Packet.getHeader().getDstAddr().toString();

            TcpPacket tcpPacket = ipV4Packet.get(TcpPacket.class);

            if (tcpPacket != null) {
                protocol = TCP;
                String sourcePort = tcpPacket.getHeader().getSrcPort().valueAsString();
                source += ':' + sourcePort;
                String destinationPort = tcpPacket.getHeader().getDstPort().valueAsString();
                destination += ':' + destinationPort;

                // A segment counts as HTTP when either port string equals "80" and it has a
                // payload. The payload bytes are decoded as UTF-8 whatever they contain, and
                // segments without payload stay TCP with null HTTP content.
                if ((sourcePort.equals(HTTP_PORT) || destinationPort.equals(HTTP_PORT)) &&
                tcpPacket.getPayload()!=null) {
                    httpContent = new String(tcpPacket.getPayload().getRawData(), StandardCharsets.UTF_8);
                    protocol = HTTP;
                }
            }
        }

        return new PacketTableItem(packet, source, destination, protocol, length, timestamp.toString(), httpContent);
    }
}
