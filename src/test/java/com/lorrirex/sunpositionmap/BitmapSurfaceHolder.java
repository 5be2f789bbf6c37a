/*
 * Implements SurfaceHolder over a single bitmap: every lockCanvas returns a new Canvas on that
 * same bitmap, and every unlockCanvasAndPost counts a frame. render hands the holder to the
 * overlay through surfaceCreated, waits for frames, then calls surfaceDestroyed and returns the
 * holder so a test can read the pixels.
 */
package com.lorrirex.sunpositionmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The host's surface for the overlay: Robolectric composites no SurfaceView, so the render
 * thread draws into this bitmap instead.
 */
class BitmapSurfaceHolder implements SurfaceHolder {
    final Bitmap bitmap;
    /**
     * volatile because the render thread increments it while the test thread polls it.
     */
    volatile int frames;

    BitmapSurfaceHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Runs the overlay's render thread until it has drawn a few frames. */
    static BitmapSurfaceHolder render(OverlayView overlay) throws InterruptedException {
        BitmapSurfaceHolder holder = new BitmapSurfaceHolder(overlay.getWidth(), overlay.getHeight());
        overlay.surfaceCreated(holder);
        // Waits for three frames, at most 500 sleeps of 10 ms (about 5 seconds). After that limit
        // it returns even with fewer frames.
        for (int i = 0; i < 500 && holder.frames < 3; i++) Thread.sleep(10);
        overlay.surfaceDestroyed(holder);
        return holder;
    }

    @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
    @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    @Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
    @Override public void addCallback(Callback callback) { }
    @Override public void removeCallback(Callback callback) { }
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) { }
    @Override public void setFixedSize(int width, int height) { }
    @Override public void setSizeFromLayout() { }
    @Override public void setFormat(int format) { }
    @Override public void setKeepScreenOn(boolean screenOn) { }
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
    @Override public Surface getSurface() { return null; }
}
