/*
 * A SeekBar that draws a numbered scale as its background, rebuilt whenever the view changes size.
 * onSizeChanged records the size and calls createScaleBitmap. That method reads the bar's current
 * maximum, splits the padded track into steps of 25 units, and alternates long labelled ticks with
 * short unlabelled ones. The scale reflects the maximum in force at the last size change and is
 * not redrawn when only the maximum changes later.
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

public class FieldOfViewFocalLengthSeekBar extends SeekBar {

    Context context;
    int width, height;
    public FieldOfViewFocalLengthSeekBar(Context context) {
        super(context);
        this.context = context;
    }

    public FieldOfViewFocalLengthSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public FieldOfViewFocalLengthSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    // Draws a tick every 25 units, alternating labelled long ticks and short ticks
    private Bitmap createScaleBitmap(int width, int height) {
        // A zero dimension yields null instead of a bitmap, and onSizeChanged passes that on to
        // its drawable unchanged.
        if ((width == 0) || (height == 0)) return null;
        Bitmap bitmap  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        float currentX;

        int pitchBase = this.getPaddingLeft(), pitchWidth = width - this.getPaddingLeft() - this.getPaddingRight();
        float scaleAmount;

        // Integer division drops any remainder, so a max of 210 gives 8 divisions and the scale
        // ends at 200 rather than at the max.
        int divisionCount = this.getMax() / 25;
        // The flag starts false, so the first tick at 0 is long and labelled, and labels then fall
        // on 0, 50, 100 and so on.
        Boolean bigTick = false;
        // The loop uses <= so both ends get a tick, giving divisionCount + 1 ticks in all.
        for(int x = 0; x <= divisionCount; x++) {
            scaleAmount = 25 * x;
            // Steps keep their fraction, so a width of 700 with 8 divisions gives 87.5 px steps and
            // a last tick at the end of the track.
            currentX = pitchBase + (float) pitchWidth / divisionCount * x;
            // A long tick runs from the middle to the bottom, with its label drawn 2 px right of
            // it and 2 px above the bottom.
            if(bigTick == false) {
                canvas.drawLine(currentX, height / 2, currentX, height, paint);
                canvas.drawText(Integer.toString((int)scaleAmount), currentX + 2, height - 2, paint);
                bigTick = true;
            } else {
                // A short tick stops at three quarters of the height, so it ends above the labels.
                canvas.drawLine(currentX, height / 2, currentX, (int) (height / 4.0 * 3), paint);
                bigTick = false;
            }
        }

        return bitmap;
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        this.width = xNew;
        this.height = yNew;
        this.setBackground(new BitmapDrawable(this.getResources(), createScaleBitmap(width, height)));
    }

}
