/*
 * Stand-in for the map vendor's NMapProjection (not served): projects UTM-K metres onto the
 * view, the controller's centre in the middle, at a scale that halves with each zoom level.
 */
package com.nhn.android.maps;

import android.graphics.Point;
import android.view.View;

import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;

public class NMapProjection {
    /** Metres per pixel at zoom level 0. */
    public static final float BASE_METERS_PER_PIXEL = 4096f;

    private final View view;
    private final NMapController controller;

    NMapProjection(View view, NMapController controller) {
        this.view = view;
        this.controller = controller;
    }

    private float metersPerPixel() {
        return BASE_METERS_PER_PIXEL / (1 << controller.getZoomLevel());
    }

    public Point toPixels(NGPoint point, Point out) {
        NGPoint center = controller.getMapCenter();
        out.x = view.getWidth() / 2 + Math.round((point.x - center.x) / metersPerPixel());
        out.y = view.getHeight() / 2 - Math.round((point.y - center.y) / metersPerPixel());
        return out;
    }

    public float metersToPixels(NGeoPoint point, float meters) {
        return meters / metersPerPixel();
    }
}
