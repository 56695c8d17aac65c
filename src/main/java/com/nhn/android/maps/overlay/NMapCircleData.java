package com.nhn.android.maps.overlay;

import android.graphics.Point;

import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.maplib.NMapConverter;

/**
 * A circle data type for map interface.
 * This instance saves and calculates the data(radius or etc.) for drawing a circle on the map.
 */
public class NMapCircleData {
    private NGPoint point;
    private float radius; // 미터 단위의 반경 값.
    private float pixelRadius;
    private NMapCircleStyle style;
    private Point pixelPoint;
    private int zoomLevel;
    private NGeoPoint geoPoint;


    /**
     * Creates an instance using the GEO-coordinates including the latitude and longitude value.
     *  @param latitude the latitude of a center point
     *  @param longtitude the longtitude of a center point
     *  @param radius The radius in meters.
     */
    public NMapCircleData(double latitude, double longtitude, float radius) {
        this.geoPoint = new NGeoPoint(latitude, longtitude);
        init(NMapConverter.grs2UtmK(latitude, longtitude), radius);
    }

    /**
     * Creates an instance using the UTM-K coordinates including the x and y value.
     * @param x the UTM-K x coordinate
     * @param y the UTM-K y coordinate
     * @param radius The radius in meters.
     */
    public NMapCircleData(int x, int y, float radius) {
        this.geoPoint = null;
        init(new NGPoint(x, y), radius);
    }

    private void init(NGPoint aPoint, float aRadius) {
        point = aPoint;
        radius = aRadius;
        // A negative pixel radius means it has not been computed yet; getPixelRadius computes it
        // on the next call.
        pixelRadius = -1f;
        style = null;
        pixelPoint = new Point();
        // Zero means no pixel position is cached yet.
        zoomLevel = 0;
    }

    /**
     * The cached value is cleared only by getPixelPoint on a zoom change or by invalidate, so call
     * getPixelPoint first after zooming or the old zoom's radius comes back.
     */
    public float getPixelRadius(NMapView mapView) {
        if (pixelRadius < 0) {
            pixelRadius = mapView.getMapProjection().metersToPixels(getGeoPoint(), radius);
        }
        return pixelRadius;

    }

    public Point getPixelPoint(NMapView mapView, boolean useCache) {
        final int level = mapView.getMapController().getZoomLevel();

        if (zoomLevel != level || !useCache) {
            zoomLevel = level;
            // The meters-to-pixels scale depends on zoom, so the radius must be recomputed too.
            pixelRadius = -1f;
            mapView.getMapProjection().toPixels(point, pixelPoint);
        }

        return pixelPoint;
    }

    /**
     * Returns a geographical coordinate
     *
     * @return a geographical coordinate
     */
    public NGeoPoint getGeoPoint() {
    	// For the x/y constructor the geographic point is converted from UTM-K on first use and
    	// kept.
    	if (geoPoint == null) {
    		geoPoint = NMapConverter.utmK2Grs(point);
    	}
    	return geoPoint;
    }

    /**
     * The arguments are ignored; both caches are cleared so the next calls reproject.
     */
    public void invalidate(int type, int zoomLevel) {
        this.zoomLevel = 0;
        this.pixelRadius = -1f;
    }

    public NGPoint getPoint() {
        return this.point;
    }

    public float getRadius() {
        return this.radius;
    }

    public NMapCircleStyle getStyle() {
        return this.style;
    }
}
