/*
 * Collects the vertices of one path piece under a single line type, checked against
 * NMapPathLineStyle, and thins them for the current zoom. simplify projects the points through
 * each NMapPathPoint's pixel cache and flags inner points that lie within the tolerance of the
 * last unflagged point. The segment keeps its own zoom level so that thinning reruns only after a
 * zoom change or when caching is off. invalidate clears that level and passes the reset to every
 * point, so pixel positions and flags are rebuilt.
 */
package com.nhn.android.maps.overlay;

import android.graphics.Point;

import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class NMapPathSegment {
    private final List<NMapPathPoint> points;
    private final int lineType;
    private int zoomLevel;

    public NMapPathSegment(int lineType, int approximatePoints) {
        if (!NMapPathLineStyle.isValidLineType(lineType)) {
            throw new IllegalArgumentException(
                    "NMapPathSegment cannot be created with invalid lineType: "
                            + lineType);
        }

        // One extra slot is reserved beyond the requested count; zero or a negative count falls
        // back to the default capacity.
        if (approximatePoints > 0) {
            points = new ArrayList<NMapPathPoint>(approximatePoints + 1);
        } else {
            points = new ArrayList<NMapPathPoint>();
        }
        this.lineType = lineType;
        this.zoomLevel = 0;
    }
    
    public int getLineType(){
        return lineType;
    }
    
    public NMapPathPoint getPoint(int index){
        return points.get(index);
    }
    
    public void simplify(float tolerance, NMapView mapView, boolean useCache) {
        // Mark inner points lying closer than the tolerance to the last kept point as simplified
        final int level = mapView.getMapController().getZoomLevel();
        // At an unchanged zoom level with caching on, the flags from the previous pass are left as
        // they are.
        if (zoomLevel != level || !useCache) {
            zoomLevel = level;

            final int numPoints = points.size();
            // The first and last points are never flagged. With two or fewer points or a tolerance
            // of 0, nothing is touched, so any earlier flags remain.
            if ((numPoints > 2) && (tolerance > 0f)) {
                Point prevPoint = points.get(0).getPixelPoint(mapView, useCache);
                for (int i = 1; i < numPoints - 1; i++) {
                    final NMapPathPoint point = points.get(i);
                    final Point currPoint = point.getPixelPoint(mapView, useCache);

                    final int diffX = Math.abs(prevPoint.x - currPoint.x);
                    final int diffY = Math.abs(prevPoint.y - currPoint.y);

                    // The measure is taken against the last kept point, not the previous one. With
                    // tolerance 5, a run of points each at distance 3 from that kept point is
                    // flagged, and the reference does not move.
                    final float perpendicularDistance = MathUtil.distance(diffX, diffY);
                    if (perpendicularDistance < tolerance) {
                        point.setSimplified(true);
                    } else {
                        point.setSimplified(false);
                        // Only an unflagged point becomes the new reference for the points after
                        // it.
                        prevPoint = currPoint;
                    }
                }
            }
        }
    }
    

    public void addCoordinate(int x, int y) {
        addPoint(new NMapPathPoint(x, y));
    }

    public void addPoint(NMapPathPoint point) {
        points.add(point);
    }

    public int getPointCount() {
        return points.size();
    }

    /**
     * The zoomLevel parameter shadows the field, so the argument is what gets passed on to each
     * point.
     */
    public void invalidate(int type, int zoomLevel) {
        this.zoomLevel = 0;

        final int numPoints = points.size();
        for (int i = 0; i < numPoints; i++) {
            points.get(i).invalidate(type, zoomLevel);
        }
    }
}
