/*
 * Checks map overlay geometry and styling under Robolectric. It covers how NMapCircleData converts
 * between degrees and UTM-K metres, and how it caches its pixel centre and radius per zoom level.
 * It also checks how NMapPathSegment simplifies points against a pixel tolerance, and which Paint
 * settings NMapPathLineStyle derives from its width, line type and fill.
 */
package com.nhn.android.maps.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MapOverlayTest {
    // At zoom level 11 the stand-in map shows 2 metres a pixel, centred on UTM-K (1000000, 2000000).
    private final NMapView mapView = new NMapView(RuntimeEnvironment.getApplication());

    private void zoom(int level) {
        mapView.getMapController().setZoomLevel(level);
    }

    @Test
    public void circleCentreConvertsBothWays() {
        // The double constructor takes latitude and longitude, and the int one takes UTM-K metres;
        // 38°N 127.5°E maps exactly to (1000000, 2000000).
        NMapCircleData origin = new NMapCircleData(38.0, 127.5, 100f);
        assertEquals(1000000, origin.getPoint().x);
        assertEquals(2000000, origin.getPoint().y);

        NGeoPoint seoul = new NMapCircleData(953000, 1952000, 100f).getGeoPoint();
        assertEquals(37.57, seoul.latitude, 0.01);
        assertEquals(126.97, seoul.longitude, 0.01);
        // Converting there and back must land within one metre of the start.
        NGPoint back = new NMapCircleData(seoul.latitude, seoul.longitude, 100f).getPoint();
        assertEquals(953000, back.x, 1);
        assertEquals(1952000, back.y, 1);
    }

    @Test
    public void circlePixelsAreCachedPerZoomLevel() {
        zoom(11);
        NMapCircleData circle = new NMapCircleData(1000100, 2000000, 100f);
        // 100 m east of the centre at 2 m a pixel gives x = 50, and the 100 m radius gives 50 px.
        assertEquals(50, circle.getPixelPoint(mapView, true).x);
        assertEquals(50f, circle.getPixelRadius(mapView), 0.01f);

        mapView.getMapController().setMapCenter(new NGPoint(1000050, 2000000));
        // After the centre moves 50 m east, passing true returns the cached 50. Passing false
        // recomputes 50 m / 2 = 25.
        assertEquals(50, circle.getPixelPoint(mapView, true).x);
        assertEquals(25, circle.getPixelPoint(mapView, false).x);
        assertEquals(50f, circle.getPixelRadius(mapView), 0.01f);

        zoom(12);
        // At zoom 12 the radius stays at the old 50 until getPixelPoint(..., true) sees the new
        // level and recomputes. After that it is 100 m at 1 m a pixel, so each level doubles the
        // pixels per metre.
        assertEquals(50f, circle.getPixelRadius(mapView), 0.01f);
        assertEquals(50, circle.getPixelPoint(mapView, true).x);
        assertEquals(100f, circle.getPixelRadius(mapView), 0.01f);

        zoom(13);
        // At 13 (0.5 m a pixel) the radius keeps its cached 100 until invalidate drops the cache,
        // and then it becomes 100 / 0.5 = 200.
        assertEquals(100f, circle.getPixelRadius(mapView), 0.01f);
        circle.invalidate(0, 13);
        assertEquals(200f, circle.getPixelRadius(mapView), 0.01f);
    }

    @Test
    public void pathSimplifiesPointsCloserThanTheTolerance() {
        zoom(11);
        NMapPathSegment segment = new NMapPathSegment(NMapPathLineStyle.TYPE_SOLID, 4);
        // The points lie 0, 4, 60 and 200 m east. At 2 m a pixel, with tolerance 10, point 1 is 2
        // px from point 0 and is dropped, while point 2 is 30 px from point 0 and is kept.
        segment.addCoordinate(1000000, 2000000);
        segment.addCoordinate(1000004, 2000000);
        segment.addCoordinate(1000060, 2000000);
        segment.addCoordinate(1000200, 2000000);

        segment.simplify(10f, mapView, true);
        assertTrue(segment.getPoint(1).isSimplified());
        assertFalse(segment.getPoint(2).isSimplified());

        // With true, the earlier result is reused at the same zoom. With false, the 30 px gap is
        // measured again against 100 and point 2 is dropped.
        segment.simplify(100f, mapView, true);
        assertFalse(segment.getPoint(2).isSimplified());
        segment.simplify(100f, mapView, false);
        assertTrue(segment.getPoint(2).isSimplified());

        segment.invalidate(0, 11);
        assertFalse(segment.getPoint(1).isSimplified());
        segment.simplify(10f, mapView, true);
        assertFalse(segment.getPoint(2).isSimplified());

        // At zoom 8 (16 m a pixel) point 2 is 3.75 px from point 0 and is dropped. Point 3 is 12.5
        // px away and is kept, so the gap is measured from the last kept point.
        zoom(8);
        segment.simplify(10f, mapView, true);
        assertTrue(segment.getPoint(2).isSimplified());
        assertFalse(segment.getPoint(3).isSimplified());
    }

    @Test(expected = IllegalArgumentException.class)
    public void pathRefusesAnInvalidLineType() {
        new NMapPathSegment(NMapPathLineStyle.TYPE_DASH + 1, 0);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void lineStyleWidthDashAndFill() {
        NMapPathLineStyle style = new NMapPathLineStyle(RuntimeEnvironment.getApplication());
        assertEquals(12f, style.getPaint().getStrokeWidth(), 0.01f);
        style.setLineWidth(3f);
        assertEquals(6f, style.getLineWidth(), 0.01f);
        assertEquals(6f, style.getPaint().getStrokeWidth(), 0.01f);

        // Dashed lines get a DashPathEffect and butt caps. Switching back to solid removes the
        // effect and restores round caps.
        style.setLineStyle(NMapPathLineStyle.TYPE_DASH);
        assertTrue(style.getPaint().getPathEffect() instanceof DashPathEffect);
        assertEquals(Paint.Cap.BUTT, style.getPaint().getStrokeCap());
        style.setLineStyle(NMapPathLineStyle.TYPE_SOLID);
        assertNull(style.getPaint().getPathEffect());
        assertEquals(Paint.Cap.ROUND, style.getPaint().getStrokeCap());

        // There is no fill paint until setFillColor is called, and its second argument becomes the
        // fill alpha.
        assertNull(style.getFillPaint());
        style.setFillColor(Color.RED, 128);
        assertEquals(Paint.Style.FILL, style.getFillPaint().getStyle());
        assertEquals(128, style.getFillPaint().getAlpha());
    }

    @Test(expected = IllegalArgumentException.class)
    public void lineStyleNeedsAContext() {
        new NMapPathLineStyle(null);
    }
}
