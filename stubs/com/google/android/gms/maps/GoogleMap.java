// Stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap): the map of a
// SupportMapFragment. Not the real library and it loads no tiles. It keeps the map type, the
// markers and the camera target, and draws them plainly on the fragment's view: a normal map is
// light paper, a hybrid map is dark green (the view spans 0.01 degree around the camera target),
// the target is a cross in the middle, a marker is a red dot with its title; the type and the
// target are written in the corners. Every change redraws the view.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final double SPAN_DEGREES = 0.01;
    private static final int SNAPSHOT_DEFAULT_SIZE = 256;

    private int mapType = MAP_TYPE_NORMAL;
    private LatLng target = new LatLng(0, 0);
    private final List<Marker> markers = new ArrayList<>();
    private View view;
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.postInvalidate();
            }
        }
    };

    GoogleMap() {
    }

    // SupportMapFragment hands over the view the map draws on (null once the view is gone).
    void setView(View view) {
        this.view = view;
        redraw.run();
    }

    public void setMapType(int type) {
        mapType = type;
        redraw.run();
    }

    public int getMapType() {
        return mapType;
    }

    // The plain map has no indoor floor plans, so there is nothing to switch on or off.
    public void setIndoorEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        redraw.run();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target);
    }

    // Draws the map into a new bitmap of the view's size (a small square while the view has no
    // size) and hands it to the callback later on the main thread.
    public void snapshot(final SnapshotReadyCallback callback) {
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : SNAPSHOT_DEFAULT_SIZE;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : SNAPSHOT_DEFAULT_SIZE;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), width, height);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    void draw(Canvas canvas, int width, int height) {
        float density = view != null ? view.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        // Every type but hybrid, including satellite and terrain values, is drawn as the normal
        // map.
        boolean hybrid = mapType == MAP_TYPE_HYBRID;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas.drawColor(hybrid ? Color.rgb(47, 79, 47) : Color.rgb(237, 232, 220));

        float cx = width / 2f;
        float cy = height / 2f;
        double scale = Math.max(1, Math.min(width, height)) / SPAN_DEGREES;

        // Camera target.
        paint.setColor(hybrid ? Color.WHITE : Color.DKGRAY);
        paint.setStrokeWidth(density);
        canvas.drawLine(cx - 8 * density, cy, cx + 8 * density, cy, paint);
        canvas.drawLine(cx, cy - 8 * density, cx, cy + 8 * density, paint);

        // Markers.
        paint.setTextSize(12 * density);
        for (Marker marker : markers) {
            LatLng position = marker.getPosition();
            float x = (float) (cx + (position.longitude - target.longitude) * scale);
            float y = (float) (cy - (position.latitude - target.latitude) * scale);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, 6 * density, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, 6 * density, paint);
            paint.setStyle(Paint.Style.FILL);
            if (marker.getTitle() != null) {
                paint.setColor(hybrid ? Color.WHITE : Color.BLACK);
                canvas.drawText(marker.getTitle(), x + 9 * density, y + 4 * density, paint);
            }
        }

        // Type and target.
        paint.setColor(hybrid ? Color.WHITE : Color.BLACK);
        canvas.drawText(hybrid ? "Hybrid map" : "Normal map", 6 * density, 16 * density, paint);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f", target.latitude, target.longitude),
                6 * density, height - 6 * density, paint);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
