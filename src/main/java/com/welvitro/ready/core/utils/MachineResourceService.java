package com.welvitro.ready.core.utils;

import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.core.exception.ReadyApiException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Machine resource service.
 */
public class MachineResourceService {
    /**
     * Start iterating from port and return 1st found available port.
     *
     * @param port Start port.
     *
     * @return Free port found starting from given port.
     *
     * @throws ReadyApiException if no free port found.
     */
    public int findFreePortStartingFrom( int port ) throws ReadyApiException {
        // Kept only for the error text, because port is advanced in the loop.
        final int startPort = port;

        // Scans upward to 65535; a start of 0 or below fails at once without probing any port.
        while (isValidPort(port)) {
            if ( isPortFree(port)) {
                return port;
            }
            ++port;
        }

        throw new ReadyApiException( "Could not find any available port larger than " + startPort );
    }

    /**
     * Check if port is free for use.
     *
     * @param port Port to check.
     *
     * @return True if port free. False otherwise.
     */
    @SuppressWarnings("unused")
	public boolean isPortFree(int port) {
        // Binding a server socket shows the port is free. The socket closes again on leaving the
        // block, so the port is not reserved and the answer holds only at the time of the check.
        try (ServerSocket ignored = socketOnPort(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isValidPort(int port) {
        return (port > 0 && port <= 65535);
    }

    /**
     * isPortFree probes through this method, so overriding it changes how ports are tested.
     */
    @SuppressWarnings("WeakerAccess")
    protected ServerSocket socketOnPort(int port) throws IOException {
        return new ServerSocket(port);
    }

    /**
     * Try to get lock.
     * @param name name of lock file no need to include ".lock" extension.
     * @return The object representing the lock file. "close" or "release"
     * @throws OverlappingFileLockException if the lock cannot be acquired.
     */
    @SuppressWarnings("unused")
	public FileLock tryAcquireLock( String name ) throws OverlappingFileLockException {
        FileLock lock = null;
        RandomAccessFile fis = null;
        try {
            // The ".lock" suffix is added here, and the file lives under the data directory.
            Path lockFilePath = ReadyApiPaths.relativeToReadyApiDataDir(name + ".lock");
            fis = new RandomAccessFile(lockFilePath.toFile(), "rw");
            // tryLock does not wait; it returns null when another process holds the lock.
            lock = fis.getChannel().tryLock();
            if(lock == null) {
                throw new OverlappingFileLockException();
            }
        } catch (Exception err) {
            // Any failure, including I/O errors, releases whatever was opened and is reported as
            // the same exception.
            try {
                if(lock != null) {
                    lock.release();
                }
                if(fis != null) {
                    fis.close();
                }
            } catch (Exception ignored) {}
            throw new OverlappingFileLockException();
        }

        // On success the file stays open; the caller owns the lock and must release it or close
        // its channel.
        return lock;
    }

    /**
     * Get a set of host addresses of local machine.
     * @return host addresses
     */
    public Set<String> getLocalHostsAddresses() throws SocketException {
        // A set, so an address seen on several interfaces appears once. Every address of every
        // interface is taken, with no filtering of loopback or IPv6.
        Set<String> addresses = new HashSet<>();
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

        while (interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress inetAddress = inetAddresses.nextElement();
                addresses.add(inetAddress.getHostAddress());
            }
        }
        return addresses;

    }

}
