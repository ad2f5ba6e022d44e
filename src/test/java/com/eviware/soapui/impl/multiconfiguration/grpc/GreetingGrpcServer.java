/*
 * Hosts one unary gRPC method without generated classes. The method descriptor moves raw byte
 * arrays through BytesMarshaller, and the handler decodes and encodes protobuf wire data with
 * UnknownFieldSet. The server starts in the constructor, endpoint() builds its address from the
 * bound port, and close() stops it, so tests open one in try-with-resources for each use.
 */
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.google.protobuf.ByteString;
import com.google.protobuf.UnknownFieldSet;
import io.grpc.InsecureServerCredentials;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.ServerCalls;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * A gRPC server on a free loopback port with the unary talk.Echo/Greet: it reads the request's wire fields without a
 * schema (1: name, 2: times) and answers with 1: "Hello " + name and 2: times * 2; a name "fail" gets INVALID_ARGUMENT.
 */
class GreetingGrpcServer implements AutoCloseable {
    private final Server server;

    GreetingGrpcServer() throws IOException {
        // With byte marshallers on both sides, all protobuf encoding is left to the handler.
        MethodDescriptor<byte[], byte[]> greet = MethodDescriptor.<byte[], byte[]>newBuilder()
                .setType(MethodDescriptor.MethodType.UNARY)
                .setFullMethodName("talk.Echo/Greet")
                .setRequestMarshaller(new BytesMarshaller())
                .setResponseMarshaller(new BytesMarshaller())
                .build();
        ServerServiceDefinition service = ServerServiceDefinition.builder("talk.Echo")
                .addMethod(greet, ServerCalls.asyncUnaryCall((request, observer) -> {
                    try {
                        // Parsing without a schema keeps every field by number. A malformed
                        // request throws IOException, which the catch below sends to the client as
                        // an error.
                        UnknownFieldSet fields = UnknownFieldSet.parseFrom(request);
                        // Only the first value of each field is read; a missing name becomes an
                        // empty string and missing times becomes 0.
                        String name = fields.hasField(1)
                                ? fields.getField(1).getLengthDelimitedList().get(0).toStringUtf8() : "";
                        long times = fields.hasField(2) ? fields.getField(2).getVarintList().get(0) : 0;
                        if (name.equals("fail")) {
                            // The INVALID_ARGUMENT status and its description reach the client,
                            // and the call ends here with no reply.
                            observer.onError(Status.INVALID_ARGUMENT.withDescription("no greeting for fail").asException());
                            return;
                        }
                        // For times 3 the reply holds 'Hello ' plus the name in field 1 and the
                        // varint 6 in field 2.
                        observer.onNext(UnknownFieldSet.newBuilder()
                                .addField(1, UnknownFieldSet.Field.newBuilder()
                                        .addLengthDelimited(ByteString.copyFromUtf8("Hello " + name)).build())
                                .addField(2, UnknownFieldSet.Field.newBuilder().addVarint(times * 2).build())
                                .build().toByteArray());
                        observer.onCompleted();
                    } catch (IOException e) {
                        observer.onError(e);
                    }
                }))
                .build();
        // Port 0 on the loopback address lets the system pick a free port; the server uses
        // plaintext transport.
        server = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0),
                InsecureServerCredentials.create()).addService(service).build().start();
    }

    String endpoint() {
        // getPort returns the port actually bound, which is only known once the server has
        // started.
        return "127.0.0.1:" + server.getPort();
    }

    @Override
    public void close() {
        // shutdownNow also cancels calls in progress, so close does not wait for them.
        server.shutdownNow();
    }

    private static class BytesMarshaller implements MethodDescriptor.Marshaller<byte[]> {
        @Override
        public InputStream stream(byte[] value) {
            return new ByteArrayInputStream(value);
        }

        @Override
        public byte[] parse(InputStream stream) {
            try {
                // Each stream carries one whole message, so reading it to the end yields the
                // request or reply bytes.
                return stream.readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
