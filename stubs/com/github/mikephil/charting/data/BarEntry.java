/*
 * Stand-in for MPAndroidChart 2.x (not served on Maven Central): one bar's value at its x index.
 */
package com.github.mikephil.charting.data;

public class BarEntry {
    public final float val;
    public final int xIndex;

    /**
     * Unlike MPAndroidChart's Entry, values here are public fields with no getters or setters.
     */
    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }
}
