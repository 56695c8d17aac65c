package com.nhn.android.maps.overlay;

/**
 * The drawing style of a circle on the map; NMapCircleData holds one.
 */
public class NMapCircleStyle {
}
