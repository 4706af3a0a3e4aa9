package com.elmerix.magneticfield.metaldetector.services;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elmerix.magneticfield.metaldetector.CompassActivity;

/**
 * Shows the camera preview behind the compass in the standard and night modes. While its surface
 * lives, CompassActivity.isSurfaceAlive is true.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    Camera camera;
    int width, height;

    /**
     * The camera may be null when it could not be opened; the surface then stays empty. A width or
     * height of 0 (container not laid out yet) leaves that side to the parent.
     */
    public CameraPreview(Context context, Camera camera, int width, int height) {
        super(context);
        this.camera = camera;
        this.width = width;
        this.height = height;
        // Without this callback the surface methods below never run, and the preview never starts.
        getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a positive size overrides the parent's measure. For example, 720 x 0 gives a width
        // of 720 and the parent's height.
        setMeasuredDimension(width > 0 ? width : getMeasuredWidth(), height > 0 ? height : getMeasuredHeight());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before the try, so the flag is true even when the preview fails to start.
        CompassActivity.isSurfaceAlive = true;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // A null camera or a failed display both end here.
            Log.d("camera_preview", "Error setting camera preview: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        try {
            // The preview must be stopped before the surface it draws on changes.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.d("camera_preview", "Error restarting camera preview: " + e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            camera.stopPreview();
        } catch (Exception e) {
            Log.d("camera_preview", "Error stopping camera preview: " + e);
        }
        // Cleared after the stop attempt, even when that attempt threw.
        CompassActivity.isSurfaceAlive = false;
    }
}
