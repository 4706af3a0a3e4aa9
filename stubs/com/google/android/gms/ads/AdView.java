// Stand-in for Google Play services ads (com.google.android.gms.ads.AdView): a banner view. Not the
// real library and it fetches nothing: once loadAd has run (later on the main thread, as a real
// load completes), the view takes the banner's size and draws a plain placeholder, a coloured
// rect with "Ad" and its size in dp. Before that it measures to nothing, like an empty banner.
// Without setAdSize (banners declared in XML) it is a standard 320 x 50 dp banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private static final int BANNER_WIDTH_DP = 320;
    private static final int BANNER_HEIGHT_DP = 50;

    private String adUnitId;
    private AdSize adSize;
    private boolean loaded;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A second call just replaces the unit ID in this stub, whereas the Google Mobile Ads AdView
     * throws IllegalStateException.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        invalidate();
    }

    /**
     * A new size likewise replaces the old one here, where the real AdView throws
     * IllegalStateException.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
        invalidate();
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                requestLayout();
                invalidate();
            }
        });
    }

    private int widthDp() {
        return adSize != null ? adSize.width : BANNER_WIDTH_DP;
    }

    private int heightDp() {
        return adSize != null ? adSize.height : BANNER_HEIGHT_DP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (loaded) {
            float density = getResources().getDisplayMetrics().density;
            width = Math.round(widthDp() * density);
            height = Math.round(heightDp() * density);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int w = getWidth();
        int h = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(255, 213, 79));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, w - 1, h - 1, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
        float y = h / 2f - (paint.descent() + paint.ascent()) / 2f;
        if (adUnitId != null) {
            y -= 6 * density;
        }
        canvas.drawText("Ad " + widthDp() + "x" + heightDp(), w / 2f, y, paint);
        if (adUnitId != null) {
            paint.setTextSize(10 * density);
            canvas.drawText(adUnitId, w / 2f, y + 14 * density, paint);
        }
    }
}
