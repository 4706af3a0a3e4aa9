// Stand-in for AVLoadingIndicatorView (com.wang.avi.AVLoadingIndicatorView): a loading animation.
// Not the real library. It knows two plain indicators: a name with "LineScale" in it gives five
// bars whose heights swell in turn, any other name (or none) gives three pulsing dots. While shown
// and visible, each frame asks for the next one from onDraw.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final long PERIOD_MS = 1000;
    private static final int SIZE_DP = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean lines;
    private boolean shown;
    private long startTime;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML indicatorName and indicatorColor attributes are ignored, unlike the real view,
        // which reads both; only setIndicator picks the indicator here.
        paint.setColor(Color.rgb(96, 125, 139));
    }

    public void setIndicator(String indicatorName) {
        lines = indicatorName != null && indicatorName.contains("LineScale");
        invalidate();
    }

    public void show() {
        shown = true;
        startTime = SystemClock.uptimeMillis();
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        shown = false;
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // 0..1 through one turn of the animation.
        float phase = shown ? ((SystemClock.uptimeMillis() - startTime) % PERIOD_MS) / (float) PERIOD_MS : 0;
        int count = lines ? 5 : 3;
        float cell = w / (float) count;
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < count; i++) {
            // Each item lags the one before it by a fraction of the turn; scale goes 0.3..1.
            double angle = 2 * Math.PI * (phase - i / (float) (count * 2));
            float scale = 0.65f + 0.35f * (float) Math.sin(angle);
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            if (lines) {
                float half = cell * 0.3f;
                float barHalfHeight = h / 2f * scale;
                canvas.drawRect(cx - half, cy - barHalfHeight, cx + half, cy + barHalfHeight, paint);
            } else {
                float radius = Math.min(cell, h) * 0.4f * scale;
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }
        if (shown && isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
