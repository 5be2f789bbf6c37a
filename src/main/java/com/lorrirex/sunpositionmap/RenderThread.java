/*
 * Loops on its own thread: it locks the holder's canvas, has OverlayView draw into it and posts
 * it, until setRunning(false) is called.
 */
package com.lorrirex.sunpositionmap;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws the overlay onto its surface over and over while running.
 */
public class RenderThread extends Thread {
    private final SurfaceHolder holder;
    private final OverlayView overlay;
    /**
     * The field is volatile so that a change made from another thread is seen by the loop. It
     * starts false, so setRunning(true) must come before start, or run returns at once.
     */
    private volatile boolean running = false;

    public RenderThread(SurfaceHolder holder, Context context, OverlayView overlay) {
        this.holder = holder;
        this.overlay = overlay;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running) {
            Canvas canvas = holder.lockCanvas();
            // No surface to draw on this turn
            if (canvas == null) continue;
            try {
                overlay.drawOverlay(canvas);
            } finally {
                // Posting in finally unlocks the surface even when drawing throws.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
