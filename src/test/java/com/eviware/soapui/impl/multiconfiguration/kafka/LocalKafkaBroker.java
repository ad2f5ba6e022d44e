/*
 * Starts a single Kafka node that acts as both broker and controller, listening on two free
 * loopback ports and storing its data in a new temporary folder. The constructor builds the node's
 * properties, formats the storage folder with a random cluster id, and then starts the server.
 * Formatting must come first, and its node id, folder and controller listener name match the
 * properties. close stops the server, waits for it, then deletes the folder. main starts one and
 * blocks forever.
 */
package com.eviware.soapui.impl.multiconfiguration.kafka;

import kafka.server.KafkaConfig;
import kafka.server.KafkaRaftServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.common.Uuid;
import org.apache.kafka.common.utils.Time;
import org.apache.kafka.common.utils.Utils;
import org.apache.kafka.metadata.storage.Formatter;
import org.apache.kafka.server.common.MetadataVersion;

/**
 * A real one-node Kafka broker (KRaft, broker and controller in one) on loopback, on free ports, with its data in a
 * temporary folder. Its main method keeps one running for a try of the program and prints its address.
 */
public final class LocalKafkaBroker implements AutoCloseable {
    private final Path dataDir;
    private final KafkaRaftServer server;
    private final String bootstrapServers;

    public LocalKafkaBroker() throws Exception {
        dataDir = Files.createTempDirectory("kafka-broker");
        // Two ports are needed, one for clients and one for the controller quorum.
        int brokerPort = freePort();
        int controllerPort = freePort();
        bootstrapServers = "127.0.0.1:" + brokerPort;
        Properties properties = new Properties();
        properties.put("process.roles", "broker,controller");
        properties.put("node.id", "1");
        // "1@" names node 1, the id this node is given above, so it is the only voter.
        properties.put("controller.quorum.voters", "1@127.0.0.1:" + controllerPort);
        properties.put("listeners", "PLAINTEXT://127.0.0.1:" + brokerPort + ",CONTROLLER://127.0.0.1:" + controllerPort);
        // Clients are told to reconnect to the same loopback address they first used.
        properties.put("advertised.listeners", "PLAINTEXT://" + bootstrapServers);
        properties.put("controller.listener.names", "CONTROLLER");
        properties.put("listener.security.protocol.map", "PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT");
        properties.put("log.dirs", dataDir.toString());
        // With one node, internal topics can have only one replica.
        properties.put("offsets.topic.replication.factor", "1");
        properties.put("offsets.topic.num.partitions", "1");
        properties.put("transaction.state.log.replication.factor", "1");
        properties.put("transaction.state.log.min.isr", "1");
        // With no delay, a new consumer group gets its partitions without waiting for more members
        // to join.
        properties.put("group.initial.rebalance.delay.ms", "0");
        // Topics created on first use get one partition, so offsets of a new topic start at
        // partition 0.
        properties.put("num.partitions", "1");
        // Writes the storage metadata into the data folder. Its console output is discarded.
        new Formatter().setPrintStream(new PrintStream(OutputStream.nullOutputStream()))
                .setNodeId(1)
                .setClusterId(Uuid.randomUuid().toString())
                .setDirectories(List.of(dataDir.toString()))
                .setMetadataLogDirectory(dataDir.toString())
                .setControllerListenerName("CONTROLLER")
                .setReleaseVersion(MetadataVersion.LATEST_PRODUCTION)
                .run();
        server = new KafkaRaftServer(new KafkaConfig(properties), Time.SYSTEM);
        server.startup();
    }

    private static int freePort() throws IOException {
        // Port 0 lets the system pick a free port. The socket is closed again before the broker
        // binds it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * The broker's address, e.g. "127.0.0.1:40123", for a step's endpoint.
     */
    public String getBootstrapServers() {
        return bootstrapServers;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
        // The folder is deleted only after shutdown has finished, so the server no longer writes
        // to it.
        server.awaitShutdown();
        Utils.delete(dataDir.toFile());
    }

    public static void main(String[] args) throws Exception {
        LocalKafkaBroker broker = new LocalKafkaBroker();
        System.out.println("Kafka broker at " + broker.getBootstrapServers());
        // Joining the current thread never returns, so the broker runs until the process is
        // stopped.
        Thread.currentThread().join();
    }
}
