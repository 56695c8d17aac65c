/*
 * Stand-in for MPAndroidChart 2.x (not served on Maven Central): a labelled, coloured row of bars.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {
    public final List<BarEntry> entries;
    public final String label;
    public int color = Color.GRAY;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
