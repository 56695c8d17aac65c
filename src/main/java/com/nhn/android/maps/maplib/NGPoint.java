package com.nhn.android.maps.maplib;

/**
 * A point in UTM-K coordinates, in metres.
 */
public class NGPoint {
    public final int x;
    public final int y;

    public NGPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
