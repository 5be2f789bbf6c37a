/*
 * A SeekBar that paints a compass scale as its own background each time the view changes size.
 * onSizeChanged stores the new width and height and passes them to createCompassBitmap. That
 * method spaces nine labelled ticks evenly between the left and right padding, running North
 * through the intermediate points and back to North. The scale therefore always matches the
 * current size and padding.
 */
package com.lorrirex.sunpositionmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class FieldOfViewDirectionSeekBar extends SeekBar {

    Context context;
    int width, height;
    public FieldOfViewDirectionSeekBar(Context context) {
        super(context);
        this.context = context;
    }

    public FieldOfViewDirectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public FieldOfViewDirectionSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    // Draws a tick and a label for each compass direction across the padded width
    private Bitmap createCompassBitmap(int width, int height) {
        // A zero width or height returns null rather than a bitmap, so onSizeChanged then wraps a
        // null bitmap in its background drawable.
        if ((width == 0) || (height == 0)) return null;
        Bitmap bitmap  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        float currentX;

        String[] directions = new String[] { "North", "NE", "East", "SE", "South", "SW", "West", "NW", "North"};
        // Ticks are placed only inside the padding, so the first tick lines up with the left end
        // of the track and the last with its right end.
        int pitchBase = this.getPaddingLeft(), pitchWidth = width - this.getPaddingLeft() - this.getPaddingRight();

        for (int i = 0; i < directions.length; i++) {
            // With nine labels there are eight equal gaps; for example, padding 20 and pitchWidth
            // 800 put East (i = 2) at 20 + 2 * 100 = 220.
            currentX = pitchBase + i * pitchWidth / (float) (directions.length - 1);
            // Each tick runs from the vertical middle, where height / 2 uses integer division,
            // down to the bottom edge.
            canvas.drawLine(currentX, height / 2, currentX, height, paint);
            // The label starts 2 px right of its tick with its baseline 2 px above the bottom.
            canvas.drawText(directions[i], currentX + 2, height - 2, paint);
        }

        return bitmap;
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        this.width = xNew;
        this.height = yNew;
        // The background is rebuilt on every size change, so the old bitmap is replaced rather
        // than scaled.
        this.setBackground(new BitmapDrawable(this.getResources(), createCompassBitmap(width, height)));
    }
}
