package com.welvitro.ready.logging;

import com.welvitro.ready.logging.table.PacketTableItem;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

import org.pcap4j.packet.IpV4Packet;
import org.pcap4j.packet.IpV4Rfc791Tos;
import org.pcap4j.packet.Packet;
import org.pcap4j.packet.TcpPacket;
import org.pcap4j.packet.UnknownPacket;
import org.pcap4j.packet.namednumber.IpNumber;
import org.pcap4j.packet.namednumber.IpVersion;
import org.pcap4j.packet.namednumber.TcpPort;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PacketsUtilsTest {
    /**
     * A fixed timestamp, so items do not depend on the clock.
     */
    private static final Timestamp TIME = new Timestamp(0);

    private static Packet tcp(int sourcePort, int destinationPort, String payload) throws Exception {
        Inet4Address source = (Inet4Address) InetAddress.getByName("10.0.0.1");
        Inet4Address destination = (Inet4Address) InetAddress.getByName("10.0.0.2");
        // The (short) casts keep the low 16 bits, so 51000 is stored as -14536, which still reads
        // as 51000 unsigned, as the source string checked below shows.
        TcpPacket.Builder tcp = new TcpPacket.Builder()
                .srcPort(new TcpPort((short) sourcePort, "")).dstPort(new TcpPort((short) destinationPort, ""))
                .srcAddr(source).dstAddr(destination).window((short) 100)
                .correctChecksumAtBuild(true).correctLengthAtBuild(true);
        // A null payload leaves the segment with no data, like a bare acknowledgement.
        if (payload != null) {
            tcp.payloadBuilder(new UnknownPacket.Builder().rawData(payload.getBytes(StandardCharsets.UTF_8)));
        }
        // Lengths and checksums of both layers are computed at build time, so the helper sets
        // neither by hand.
        return new IpV4Packet.Builder().version(IpVersion.IPV4).tos(IpV4Rfc791Tos.newInstance((byte) 0))
                .ttl((byte) 64).protocol(IpNumber.TCP).srcAddr(source).dstAddr(destination)
                .payloadBuilder(tcp).correctChecksumAtBuild(true).correctLengthAtBuild(true).build();
    }

    @Test
    void port80PayloadIsDecodedAsHttp() throws Exception {
        // Destination port 80 is what marks this payload as HTTP.
        PacketTableItem item = PacketsUtils.buildPacketTableItem(60, TIME, tcp(51000, 80, "GET / HTTP/1.1"));

        assertEquals(PacketsUtils.HTTP, item.getProtocol());
        assertEquals("/10.0.0.1:51000", item.getSource());
        assertEquals("/10.0.0.2:80", item.getDestination());
        assertEquals("GET / HTTP/1.1", item.getHttpContent());
        // The text form ends with the decoded-hex section followed by the payload text.
        assertTrue(item.toString().endsWith("[Decoded HEX] \n\nGET / HTTP/1.1"));
    }

    @Test
    void otherTrafficStaysTcpOrUnknown() throws Exception {
        // Port 80 as the source with no payload still gives plain TCP and no HTTP content.
        PacketTableItem bareAck = PacketsUtils.buildPacketTableItem(40, TIME, tcp(80, 51000, null));
        assertEquals(PacketsUtils.TCP, bareAck.getProtocol());
        assertNull(bareAck.getHttpContent());

        // A request line sent to port 8080 is still plain TCP.
        assertEquals(PacketsUtils.TCP,
                PacketsUtils.buildPacketTableItem(60, TIME, tcp(51000, 8080, "GET /")).getProtocol());

        // Raw bytes with no IPv4 header carry no addresses, so source and protocol both read
        // UNKNOWN.
        PacketTableItem raw = PacketsUtils.buildPacketTableItem(3, TIME,
                new UnknownPacket.Builder().rawData(new byte[]{1, 2, 3}).build());
        assertEquals(PacketsUtils.UNKNOWN, raw.getSource());
        assertEquals(PacketsUtils.UNKNOWN, raw.getProtocol());
    }
}
