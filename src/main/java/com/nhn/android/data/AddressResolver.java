package com.nhn.android.data;

import java.net.InetSocketAddress;
import java.util.HashMap;

/**
 * Resolves host names and keeps each address until a connection to it fails.
 */
public class AddressResolver {
    private final HashMap<String, InetSocketAddress> addresses = new HashMap<>();

    /** Returns the address of host and port, or null when the host can't be resolved. */
    public synchronized InetSocketAddress resolve(String host, int port) {
        String key = host + ":" + port;
        InetSocketAddress address = addresses.get(key);
        if (address == null) {
            address = new InetSocketAddress(host, port);
            if (address.isUnresolved()) {
                return null;
            }
            addresses.put(key, address);
        }
        return address;
    }

    public synchronized void markFailed(String host, int port) {
        addresses.remove(host + ":" + port);
    }
}
