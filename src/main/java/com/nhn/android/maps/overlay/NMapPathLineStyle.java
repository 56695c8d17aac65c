package com.nhn.android.maps.overlay;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * 패스에 해당하는 선의 스타일 설정을 위한 클래스
 */
public class NMapPathLineStyle {

    public static final int DATA_TYPE_POLYLINE = 0;

    public static final int DATA_TYPE_POLYGON = 1;

    /**
     * 실선 스타일
     */
    public static final int TYPE_SOLID = 1;

    /**
     * 점선 스타일
     */
    public static final int TYPE_DASH = 2;

    public static boolean isValidLineType(int lineType) {
        switch (lineType) {
            case TYPE_SOLID:
            case TYPE_DASH:
                return true;

            default:
                return false;
        }
    }
    
    // Stroke 
    private final Paint paint = new Paint();
    private float lineWidth;

    // Fill
    private Paint fillPaint = null;


    // Dash effect
    private DashPathEffect dashPathEffect;
    /**
     * Dash and gap lengths in dp, scaled by density in the constructor; at density 2 this gives
     * 13.34 px on, 6.66 px off.
     */
    private final static float[] dashIntervals = new float[]{6.67f, 3.33f};

    private final float density;
    
    private int pataDataType;
    
    public NMapPathLineStyle(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "NMapPathLineStyle cannot be created without instances of context.");
        }

        // Read before setLineWidth and the dash effect below, since both multiply by it.
        density = context.getResources().getDisplayMetrics().density;
        
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Default 6 dp; at density 2 the stroke is 12 px.
        setLineWidth(6.0f);
        // The alpha of 204 replaces the 0xFF alpha byte of the color, because setAlpha runs after
        // setColor.
        setLineColor( 0xFF0F88FD, 204 );
        dashPathEffect = new DashPathEffect(new float[] {dashIntervals[0] * density, dashIntervals[1] * density}, 1);

        pataDataType = DATA_TYPE_POLYLINE;
        
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public Paint getPaint() {
        return paint;
    }
    
    /**
     * dash style 에서의 dash pattern 을 설정한다.
     *
     * @param dashPathEffect {@link DashPathEffect} 인스턴스
     */
    public void setDashPathEffect(DashPathEffect dashPathEffect) { this.dashPathEffect = dashPathEffect; }

    /**
     * 영역 채우기 색상 설정
     *   fillPaint 값이 null 이면 채우지 않음.
     * @param color
     *        4byte 로 설정된 색상 값
     * @param alpha
     *        255 alpha 값
     */
    public void setFillColor(int color, int alpha) {
        // Filling stays off until the first call; this class never sets fillPaint back to null.
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
        }
        fillPaint.setColor(color);
        // Applied after the color so it replaces the color's own alpha byte.
        fillPaint.setAlpha(alpha);
    }

    /**
     * 라인 색 설정
     *
     * @param color
     *            4Byte
     * @param alpha
     *            255 alpha 값
     */
    public void setLineColor(int color, int alpha) {
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    /**
     * 사용할 라인 스타일을 설정한다.
     *
     * @param lineType {@link #TYPE_SOLID} 또는 {@link #TYPE_DASH}
     */
    public void setLineStyle(int lineType) {

        // Any type other than TYPE_DASH, or a null dash effect, draws a solid line. A new effect
        // from setDashPathEffect reaches the paint only when this runs again. Dashes use butt
        // caps, since round caps would lengthen each dash by the stroke width and shrink the gaps.
        if (lineType == TYPE_DASH && dashPathEffect != null) {
            paint.setPathEffect(dashPathEffect);
            paint.setStrokeCap(Paint.Cap.BUTT);
        } else {
            paint.setPathEffect(null);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    /**
     * stroke 너비 설정
     *
     * @param lineWidth
     *        dp 단위의 너비 값. 화면 밀도를 곱해 픽셀로 변환된다.
     */
    public void setLineWidth(float lineWidth) {
        // Stored in pixels, so getLineWidth returns pixels, not dp.
        this.lineWidth = lineWidth * density;
        paint.setStrokeWidth(this.lineWidth);
    }
    
    /**
     * 연결 형태를 설정한다. DATA_TYPE_POLYLINE 의 경우 마지막 좌표와 처음 좌표가 연결되지 않으며, DATA_TYPE_POLYGON 의 경우 마지막 좌표와 처음 좌표가 연결된다.
     * @param type 
     *        {@link #DATA_TYPE_POLYGON} 또는 {@link #DATA_TYPE_POLYLINE}
     */
    public void setPataDataType(int type){
    	// The value is stored without checking it against the two data types.
    	this.pataDataType = type;
    }
    
    public int getPataDataType(){
    	return this.pataDataType;
    }
}
