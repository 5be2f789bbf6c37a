/*
 * Builds the app through its whole start-up under Robolectric and then applies the optional -Dtime
 * and -Dlat/-Dlon settings to the running activity. The settings reach the activity's public
 * calendar and its static googleMap directly. The main looper is then drained, so that the printed
 * text and the picture show the state after those changes. The picture is made in two passes: the
 * normal view tree, and then the overlay's own render painted on top at its offset in the window.
 */
package com.lorrirex.sunpositionmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Starts the app under Robolectric as Android would and writes a picture of its window to
 * target/app.png. -Dtz sets the device's time zone; -Dlat and -Dlon pan the map, which has no
 * gestures in its stand-in, and -Dtime (yyyy-MM-dd'T'HH:mm) sets the time shown, as the time and
 * date page would. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-hdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // This runs before the activity is built, so anything the activity reads from the default
        // zone during setup already sees the -Dtz zone. Without -Dtz, the current default is
        // simply set again.
        TimeZone.setDefault(TimeZone.getTimeZone(System.getProperty("tz", TimeZone.getDefault().getID())));
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        if (System.getProperty("time") != null) {
            // The pattern names no zone, so the text is read in the default zone set above. For
            // example, 2025-01-15T15:00 with -Dtz=America/New_York is 20:00 UTC. updateViews
            // follows because setTime changes only the calendar.
            activity.calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(System.getProperty("time")));
            activity.updateViews();
        }
        if (System.getProperty("lat") != null) {
            // Only -Dlat switches this on, and -Dlon then defaults to 0. moveCamera calls the
            // map's camera-change listener straight away if the activity has set one.
            MyActivity.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(
                    Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lon", "0")))));
        }

        // This runs any work still queued on the main looper, from setup or from the camera move,
        // before the readouts are taken.
        shadowOf(Looper.getMainLooper()).idle();

        int[] readouts = {R.id.labelTime, R.id.dayInfoRise, R.id.dayInfoSet, R.id.dayInfoAlt, R.id.dayInfoAz,
                R.id.dayInfoMoonRise, R.id.dayInfoMoonSet, R.id.dayInfoMoonAlt, R.id.dayInfoMoonAz,
                R.id.moonPhaseText, R.id.moonPhasePercent, R.id.moonIllumination};
        for (int id : readouts) {
            // Each id must belong to a TextView, or the cast throws ClassCastException.
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }

        // The window, with the overlay's surface laid over its place as the compositor would
        View window = activity.getWindow().getDecorView();
        // This depends on setup having laid the window out, because a width or height of zero
        // makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        window.draw(canvas);
        OverlayView overlay = (OverlayView) activity.findViewById(R.id.mapScreenOverlay);
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        // window.draw does not paint the overlay's rendered content, so that render is drawn here
        // at the overlay's position in the window.
        canvas.drawBitmap(BitmapSurfaceHolder.render(overlay).bitmap, at[0], at[1], null);
        // The target folder must already exist, since FileOutputStream does not create folders.
        // Try-with-resources closes the file even if compress throws, and PNG ignores the quality
        // of 100.
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/app.png");
    }
}
