/*
 * Stand-in for MPAndroidChart 2.x (not served on Maven Central): the x labels and the data sets
 * that a BarChart draws side by side in each group.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    public final List<String> xVals;
    public final List<BarDataSet> dataSets;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public float getYMax() {
        float max = 0f;
        for (BarDataSet set : dataSets) {
            for (BarEntry entry : set.entries) {
                max = Math.max(max, entry.val);
            }
        }
        return max;
    }
}
