/*
 * Stand-in for MPAndroidChart 2.x's BarChart (not served on Maven Central): a View that draws
 * the grouped bars of its BarData, one group per x label with a bar per data set, a legend of
 * the sets' labels and the description. It has no touch, drag or pinch gestures of its own.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String description = "";
    private float phase = 1f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Grows the bars from the axis over the longer of the two durations. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        // Unlike MPAndroidChart, whose separate X phase also reveals bars left to right, this stub
        // scales every bar's height by one phase.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    // The stand-in has no gestures, so there is nothing for these three to switch off.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.xVals.isEmpty() || data.dataSets.isEmpty()) {
            return;
        }
        float line = paint.getTextSize() * 1.5f;
        float top = line;
        float bottom = getHeight() - 2 * line;
        float groupWidth = getWidth() / (float) data.xVals.size();
        float barWidth = groupWidth * 0.8f / data.dataSets.size();
        float max = data.getYMax();

        for (int set = 0; set < data.dataSets.size(); set++) {
            BarDataSet dataSet = data.dataSets.get(set);
            paint.setColor(dataSet.color);
            canvas.drawText(dataSet.label, set * getWidth() / 4f, paint.getTextSize(), paint);
            for (BarEntry entry : dataSet.entries) {
                float left = entry.xIndex * groupWidth + groupWidth * 0.1f + set * barWidth;
                float height = max > 0 ? (bottom - top) * entry.val / max * phase : 0;
                canvas.drawRect(left, bottom - height, left + barWidth, bottom, paint);
            }
        }

        paint.setColor(Color.GRAY);
        for (int x = 0; x < data.xVals.size(); x++) {
            canvas.drawText(data.xVals.get(x), x * groupWidth + groupWidth * 0.1f, bottom + line, paint);
        }
        canvas.drawText(description, getWidth() - paint.measureText(description), getHeight() - line / 3, paint);
    }
}
