package com.nhn.android.data;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A fixed number of reusable byte buffers of one size.
 */
public class ByteBufferPool {
    private final ArrayList<ByteBuffer> free = new ArrayList<>();

    public ByteBufferPool(int count, int size) {
        for (int i = 0; i < count; i++) {
            free.add(ByteBuffer.allocate(size));
        }
    }

    /** Returns a free buffer, or null when all are in use. */
    public synchronized ByteBuffer acquire() {
        return free.isEmpty() ? null : free.remove(free.size() - 1);
    }

    public synchronized void release(ByteBuffer buffer) {
        free.add(buffer);
    }
}
