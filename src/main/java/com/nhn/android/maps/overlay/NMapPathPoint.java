/*
 * Holds one path vertex in map coordinates together with its projected screen position, which is
 * cached and recomputed only when the zoom level changes or caching is off. It also carries a
 * simplified flag that the owning segment sets while thinning the path. invalidate resets the
 * cached level and the flag.
 */
package com.nhn.android.maps.overlay;

import android.graphics.Point;

import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGPoint;

public class NMapPathPoint {
    private final NGPoint point;

    private final Point pixelPoint;

    private boolean simplified;

    private int zoomLevel;

    public NMapPathPoint(int x, int y) {
        this(new NGPoint(x, y));
    }

    public NMapPathPoint(NGPoint point) {
        this.point = point;
        this.pixelPoint = new Point();
        this.simplified = false;
        this.zoomLevel = 0;
    }

    /**
     * The same Point instance is returned and overwritten on each reprojection, so a caller
     * holding it sees its values change.
     */
    public Point getPixelPoint(NMapView mapView, boolean useCache) {
        final int level = mapView.getMapController().getZoomLevel();
        if (this.zoomLevel != level || !useCache) {
            this.zoomLevel = level;
            mapView.getMapProjection().toPixels(point, pixelPoint);
        }
        return pixelPoint;
    }

    /**
     * Both arguments are ignored; resetting the level to 0 makes the next getPixelPoint reproject
     * unless the current zoom level is 0.
     */
    public void invalidate(int type, int zoomLevel) {
        this.zoomLevel = 0;
        simplified = false;
    }
    
    public void setSimplified(boolean simplified){
        this.simplified =simplified;
    }
    public boolean isSimplified(){
        return simplified;
    }

}
