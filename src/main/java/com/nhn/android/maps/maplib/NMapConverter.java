/*
 * Converts between GRS80 latitude/longitude in degrees and UTM-K metres using proj4j. Both
 * reference systems are built once from proj4 parameter strings. Each call creates a transform
 * between them and maps one coordinate through it. proj4j treats x as longitude and y as latitude,
 * so both public methods swap the order at their boundary.
 */
package com.nhn.android.maps.maplib;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Converts between GRS80 latitude/longitude and UTM-K coordinates.
 */
public class NMapConverter {
    private static final CRSFactory CRS_FACTORY = new CRSFactory();
    private static final CoordinateReferenceSystem GRS80 =
            CRS_FACTORY.createFromParameters("GRS80", "+proj=longlat +ellps=GRS80 +no_defs");
    /**
     * Transverse Mercator centred on 38°N, 127.5°E with scale 0.9996 and false offsets, so that
     * centre point maps to (1000000, 2000000).
     */
    private static final CoordinateReferenceSystem UTMK = CRS_FACTORY.createFromParameters("UTM-K",
            "+proj=tmerc +lat_0=38 +lon_0=127.5 +k=0.9996 +x_0=1000000 +y_0=2000000 +ellps=GRS80 +units=m");
    private static final CoordinateTransformFactory TRANSFORMS = new CoordinateTransformFactory();

    public static NGPoint grs2UtmK(double latitude, double longitude) {
        ProjCoordinate utmK = transform(GRS80, UTMK, longitude, latitude);
        // Rounding to whole metres before narrowing to int drops sub-metre precision, so a round
        // trip through utmK2Grs can differ slightly from the input.
        return new NGPoint((int) Math.round(utmK.x), (int) Math.round(utmK.y));
    }

    public static NGeoPoint utmK2Grs(NGPoint point) {
        ProjCoordinate grs = transform(UTMK, GRS80, point.x, point.y);
        return new NGeoPoint(grs.y, grs.x);
    }

    private static ProjCoordinate transform(CoordinateReferenceSystem from, CoordinateReferenceSystem to,
                                            double x, double y) {
        ProjCoordinate result = new ProjCoordinate();
        // A new transform is created on every call rather than cached.
        TRANSFORMS.createTransform(from, to).transform(new ProjCoordinate(x, y), result);
        return result;
    }
}
