package com.nhn.android.data;

import java.util.LinkedList;

/**
 * A thread-safe first-in first-out queue of requests.
 */
public class RequestQueue {
    private static final long WAIT_MILLIS = 1000L;
    private final String name;
    private final LinkedList<Object> requests = new LinkedList<>();

    public RequestQueue(String name) {
        this.name = name;
    }

    public synchronized void add(Object request) {
        requests.add(request);
        // Wakes any thread blocked in hasPending's wait.
        notifyAll();
    }

    public synchronized Object poll() {
        return requests.poll();
    }

    /**
     * Waits up to a second for a request and tells whether one is there.
     */
    public synchronized boolean hasPending() throws InterruptedException {
        if (requests.isEmpty()) {
            // This waits once, not in a loop, so a timeout or spurious wakeup returns false and
            // the caller must ask again.
            wait(WAIT_MILLIS);
        }
        return !requests.isEmpty();
    }

    @Override
    public String toString() {
        return name;
    }
}
