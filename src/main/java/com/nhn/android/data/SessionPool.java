package com.nhn.android.data;

import java.util.ArrayList;

/**
 * A fixed number of reusable sessions.
 */
public class SessionPool {
    private final ArrayList<HttpSession> free = new ArrayList<>();

    public SessionPool(int count) {
        for (int i = 0; i < count; i++) {
            free.add(new HttpSession());
        }
    }

    /** Returns a free session, or null when all are in use. */
    public synchronized HttpSession acquire() {
        return free.isEmpty() ? null : free.remove(free.size() - 1);
    }

    public synchronized void release(HttpSession session) {
        free.add(session);
    }
}
