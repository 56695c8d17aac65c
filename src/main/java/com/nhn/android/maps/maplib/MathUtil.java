package com.nhn.android.maps.maplib;

public class MathUtil {
    /**
     * Returns the length of the vector (dx, dy).
     */
    public static float distance(int dx, int dy) {
        return (float) Math.hypot(dx, dy);
    }
}
