/*
 * Stand-in for the map vendor's NMapController (not served): the zoom level and the UTM-K
 * centre of an NMapView.
 */
package com.nhn.android.maps;

import com.nhn.android.maps.maplib.NGPoint;

public class NMapController {
    private int zoomLevel = 11;
    private NGPoint mapCenter = new NGPoint(1000000, 2000000);

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public NGPoint getMapCenter() {
        return mapCenter;
    }

    public void setMapCenter(NGPoint mapCenter) {
        this.mapCenter = mapCenter;
    }
}
