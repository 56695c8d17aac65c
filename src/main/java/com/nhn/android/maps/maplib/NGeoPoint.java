package com.nhn.android.maps.maplib;

/**
 * A geographical point (GRS80) in degrees.
 */
public class NGeoPoint {
    public final double latitude;
    public final double longitude;

    public NGeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
