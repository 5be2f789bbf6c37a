/*
 * Draws a 24-hour strip into a bitmap sized to the settings pager and shows it in the page's image
 * view. Almanac times of day become horizontal fractions, with midnight at the left edge.
 * drawBrightness paints night, the moon band, daylight and the twilight glow in that order, so
 * each later layer covers the earlier ones. Sun and moon altitude markers and hourly grid lines go
 * on top. refresh sets the width and height fields and then rebuilds the whole bitmap.
 */
package com.lorrirex.sunpositionmap.options;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import almanac.core.ClockTime;

import com.lorrirex.sunpositionmap.CelestialBody;
import com.lorrirex.sunpositionmap.MyActivity;
import com.lorrirex.sunpositionmap.R;
import com.lorrirex.sunpositionmap.SkyData;

public class SkyBrightnessPanel implements OptionsPanel {

    int nightColor = Color.rgb(0, 0, 100);
    int dayColor = Color.rgb(157, 192, 255);
    int sunriseColor = Color.rgb(255, 100, 100);
    /**
     * Same hue as sunriseColor with zero alpha, so gradients that end here fade into whatever was
     * drawn underneath.
     */
    int sunriseClearColor = Color.argb(0, 255, 100, 100);
    int twilightColor = Color.rgb(50, 50, 150);
    int twilightClearColor = Color.argb(0, 50, 50, 150);
    View root;
    /**
     * Bitmap size in pixels, set by refresh before each redraw; drawGradientBand depends on both
     * fields.
     */
    int height;
    int width;

    private double timeToFraction(ClockTime time) {
        // Seconds are ignored: for example, 6:30 gives 6/24 + 30/1440 = 0.2708. A null time yields
        // -1, which lands left of the bitmap.
        return time == null ? -1 : time.hour / 24.0 + time.minute / 60.0 / 24.0;
    }

    private void drawBrightness(Bitmap bitmap) {
        double sunriseStart = timeToFraction(SkyData.almanac.sun.start);
        double sunriseEnd = timeToFraction(SkyData.almanac.sun.end);
        double twilightStart = timeToFraction(SkyData.almanac.astronomicalTwilight.start);
        double twilightEnd = timeToFraction(SkyData.almanac.astronomicalTwilight.end);

        double moonriseStart = timeToFraction(SkyData.almanac.moon.start);
        double moonriseEnd = timeToFraction(SkyData.almanac.moon.end);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(nightColor);
        canvas.drawRect(0, 0, (int) (width * sunriseStart), height, paint);

        paint.setColor(nightColor);
        canvas.drawRect((int) (width * sunriseEnd), 0, width, height, paint);

        // A moon end time earlier than its start time means the band wraps past midnight. Both
        // edges are filled, and only the end side gets a fade.
        if (moonriseEnd < moonriseStart) {
            paint.setColor(twilightColor);
            canvas.drawRect(0, 0, (int) (width * moonriseEnd), height, paint);
            canvas.drawRect((int) (width * moonriseStart), 0, width, height, paint);

            // 20.0 / width is a 20-pixel span expressed as a fraction, so each fade is 20 pixels
            // wide at any bitmap size.
            drawGradientBand(canvas, moonriseEnd - 20.0 / width, moonriseEnd, twilightColor, nightColor);
        } else {
            paint.setColor(twilightColor);
            canvas.drawRect((int) (width * moonriseStart), 0, (int) (width * moonriseEnd), height, paint);

            drawGradientBand(canvas, moonriseStart, moonriseStart + 20.0 / width, nightColor, twilightColor);
            drawGradientBand(canvas, moonriseEnd - 20.0 / width, moonriseEnd, twilightColor, nightColor);
        }

        paint.setColor(dayColor);
        canvas.drawRect((int) (width * sunriseStart), 0, (int) (width * sunriseEnd), height, paint);

        // The glow rises from the astronomical twilight start to full sunrise colour at the sun
        // start time, then fades out over 20 pixels into the day. The sun end side mirrors this.
        drawGradientBand(canvas, twilightStart, sunriseStart, sunriseClearColor, sunriseColor);
        drawGradientBand(canvas, sunriseStart, sunriseStart + 20.0 / width, sunriseColor, sunriseClearColor);
        drawGradientBand(canvas, sunriseEnd - 20.0 / width, sunriseEnd, sunriseClearColor, sunriseColor);
        drawGradientBand(canvas, sunriseEnd, twilightEnd, sunriseColor, sunriseClearColor);

        drawSunMarkers(canvas);
        drawMoonMarkers(canvas);
        drawGridLines(canvas);
    }

    private void drawGridLines(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Paint paint = new Paint();

        paint.setColor(Color.BLACK);

        // With width 480, cellW is 20 and lines fall at x = 20, 40, ... 460. The loop skips hours
        // 0 and 24 because those are the bitmap edges.
        float cellW = width / 24.0f;

        // One vertical line per hour
        for (int i = 1; i < 24; i++) {
            int x = (int) (i * cellW);

            canvas.drawLine(x, 0, x, height, paint);
        }
    }

    private void drawGradientBand(Canvas canvas, double startFraction, double endFraction, int startColor, int endColor) {
        int x0 = (int) (width * startFraction);
        int x1 = (int) (width * endFraction);

        LinearGradient shader = new LinearGradient(x0, 0, x1, 0, startColor, endColor, Shader.TileMode.CLAMP);

        Paint paint = new Paint();

        paint.setShader(shader);
        canvas.drawRect(x0, 0, x1, height, paint);
    }

    private void drawSunMarkers(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Paint markerPaint = new Paint();
        markerPaint.setColor(Color.YELLOW);

        CelestialBody[] sunData = SkyData.sunPositions();
        // The samples are spaced evenly across the full width, one column each.
        float cellW = (float) width / sunData.length;
        // One degree of altitude is height/90 pixels. With height 900, an altitude of 30 degrees
        // gives y = 900 - 300 = 600; 90 degrees reaches the top, and negative altitudes fall below
        // the bitmap.
        float cellH = height / 90.0f;


        for (int i = 0; i < sunData.length; i++) {
            double alt = Math.toDegrees(sunData[i].altitude);
            int y = height - (int) (cellH * alt);
            int x = (int) (i * cellW);

            canvas.drawCircle(x, y, 10, markerPaint);
        }
    }

    private void drawMoonMarkers(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Paint markerPaint = new Paint();
        markerPaint.setColor(Color.rgb(200, 200, 255));

        CelestialBody[] moonData = SkyData.moonPositions();
        float cellW = (float) width / moonData.length;
        float cellH = height / 90.0f;

        for (int i = 0; i < moonData.length; i++) {
            double alt = Math.toDegrees(moonData[i].altitude);
            int y = height - (int) (cellH * alt);
            int x = (int) (i * cellW);

            canvas.drawCircle(x, y, 10, markerPaint);
        }
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        root = inflater.inflate(R.layout.options_skybrightness, parent, false);

        refresh();

        return root;
    }

    @Override
    public void refresh() {
        // The bitmap is sized to the settings pager
        ImageView image = (ImageView) root.findViewById(R.id.skyBrightnessImage);
        ViewPager pager = (ViewPager) MyActivity.getInstance().findViewById(R.id.settingsPager);

        // Width and height must be nonzero because Bitmap.createBitmap rejects zero-sized bitmaps,
        // so the pager must already be laid out.
        height = pager.getHeight();
        width = pager.getWidth();

        // RGB_565 has no alpha channel, so transparent gradient ends blend onto earlier layers at
        // draw time instead of leaving see-through pixels.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        drawBrightness(bitmap);
        image.setImageDrawable(new BitmapDrawable(MyActivity.getInstance().getResources(), bitmap));
    }
}
