/*
 * Drives MyActivity under Robolectric as a user would. It builds the activity with London as the
 * default zone, sets the simulated time and the map centre, moves through settings pages by index,
 * and reads text views, saved preferences, dialogs and toasts. Overlay drawing is checked by
 * rendering through BitmapSurfaceHolder and sampling pixels at compass angles around the centre,
 * with colour tolerance. restart destroys and rebuilds the activity, so persistence in preferences
 * and in the locations database can be checked.
 */
package com.lorrirex.sunpositionmap;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs as a user meets them, on the main screen and its settings pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-hdpi")
public class MyActivityTest {
    /**
     * The default zone from before start changed it; it is put back after each test.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private ActivityController<MyActivity> controller;
    private MyActivity activity;

    @Before
    public void start() {
        // Set before the activity is built, so the app's local days are London days.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        // Runs tasks posted to the main looper during setup, so the views are ready before a test
        // reads them.
        idle();
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(savedZone);
    }

    private void restart() {
        // Tears the activity down fully; only what was written to preferences or the database
        // survives into the new one.
        controller.pause().stop().destroy();
        start();
    }

    private static void idle() {
        // Robolectric's main looper runs posted work only when idled, so each click and page
        // change is followed by this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The simulated time, set as the time and date page sets it, at a place the map is panned to. */
    private void showAt(int year, int month, int day, int hour, int minute, double lat, double lon) {
        // month is a zero-based Calendar constant, unlike CivilDate's month.
        activity.calendar.set(year, month, day, hour, minute, 0);
        // Moving the camera changes the target that SkyData reads.
        MyActivity.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon)));
        idle();
    }

    /**
     * Jumps without animation, so the page is current once the looper idles. index follows
     * SettingsPagerAdapter's panel order.
     */
    private void openPage(int index) {
        ((ViewPager) activity.findViewById(R.id.settingsPager)).setCurrentItem(index, false);
        idle();
    }

    private OverlayView overlay() {
        return (OverlayView) activity.findViewById(R.id.mapScreenOverlay);
    }

    private static boolean near(int pixel, int red, int green, int blue) {
        // Each channel must be within 39 of the target and alpha must be over 200.
        return Math.abs(Color.red(pixel) - red) < 40 && Math.abs(Color.green(pixel) - green) < 40
                && Math.abs(Color.blue(pixel) - blue) < 40 && Color.alpha(pixel) > 200;
    }

    private static int count(Bitmap bitmap, int red, int green, int blue) {
        // Scans every pixel, so the count is a coarse measure of how much of that colour was
        // drawn.
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (near(bitmap.getPixel(x, y), red, green, blue)) n++;
        return n;
    }

    /** A pixel of the overlay as its render thread draws it, at a compass angle and a fraction of its radius from the centre. */
    private int overlayPixel(Bitmap bitmap, double angleClockwiseFromUp, double fractionOfRadius, int dx, int dy) {
        // Subtracting 90 turns a compass angle from up into a screen angle from the positive x
        // axis, and screen y grows downward, so 0 maps to straight up and 90 to the right of
        // centre.
        double angle = Math.toRadians(angleClockwiseFromUp - 90);
        // radius is read from the overlay, so samples scale with its size.
        double r = overlay().radius * fractionOfRadius;
        return bitmap.getPixel((int) (bitmap.getWidth() / 2 + Math.cos(angle) * r) + dx,
                (int) (bitmap.getHeight() / 2 + Math.sin(angle) * r) + dy);
    }

    /** Whether a pixel of that colour lies within two pixels of the sampled point. */
    private boolean drawnNear(Bitmap bitmap, double angleClockwiseFromUp, int red, int green, int blue) {
        // Searches a 5 by 5 box at 0.6 of the radius, so a line a pixel or two off the exact angle
        // still counts.
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -2; dy <= 2; dy++)
                if (near(overlayPixel(bitmap, angleClockwiseFromUp, 0.6, dx, dy), red, green, blue)) return true;
        return false;
    }

    private static double azimuthFromNorth(CelestialBody body) {
        // CelestialBody azimuths run from south.
        return Math.toDegrees(body.azimuth) + 180;
    }

    @Test
    public void readoutsShowSunAndMoonForTheMapCentre() {
        // Midday on 21 June at 51.48 N on the prime meridian.
        showAt(2025, Calendar.JUNE, 21, 12, 0, 51.48, 0.0);

        // Published for London: sunrise 4:43, sunset 21:21 BST; astronomy-engine has the moon's
        // centre rise at 1:40 and set at 16:46
        assertEquals("4:42AM", text(R.id.dayInfoRise));
        assertEquals("9:20PM", text(R.id.dayInfoSet));
        assertEquals("1:40AM", text(R.id.dayInfoMoonRise));
        assertEquals("4:46PM", text(R.id.dayInfoMoonSet));
        // The sun's altitude at 12:00 BST, about an hour before its peak of about 62 degrees (90 -
        // 51.48 + 23.44).
        assertEquals("59\u00b0", text(R.id.dayInfoAlt));
        assertEquals("Waning Crescent", text(R.id.moonPhaseText));

        // Panning the map to New York moves the times
        MyActivity.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(40.7, -74.0)));
        // The clock stays in London time: New York's sunrise near 5:25 local is 10:25 BST.
        assertEquals("10:25AM", text(R.id.dayInfoRise));
    }

    @Test
    public void timeBarMovesTheTimeThenTheDate() {
        activity.calendar.set(Calendar.YEAR, 2025);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.timeSeekBar);
        // Progress is minutes after midnight, so 14 * 60 + 30 = 870 sets 14:30.
        bar.setProgress(14 * 60 + 30);
        assertEquals(14, activity.calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, activity.calendar.get(Calendar.MINUTE));
        assertTrue(text(R.id.labelTime).contains("14:30"));

        click(R.id.scrollToggle);
        // In date mode the bar spans days of the year, maximum 365, and moving it keeps the hour.
        assertEquals(365, bar.getMax());
        assertEquals(activity.calendar.get(Calendar.DAY_OF_YEAR), bar.getProgress());
        bar.setProgress(100);
        assertEquals(100, activity.calendar.get(Calendar.DAY_OF_YEAR));
        assertEquals(14, activity.calendar.get(Calendar.HOUR_OF_DAY));

        click(R.id.scrollToggle);
        // Back in time mode the maximum is 1439 minutes, and the earlier 14:30 position returns.
        assertEquals(24 * 60 - 1, bar.getMax());
        assertEquals(14 * 60 + 30, bar.getProgress());
    }

    @Test
    public void hideButtonHidesAndShowsTheSettings() {
        View pager = activity.findViewById(R.id.settingsPager);
        click(R.id.settingsHideButton);
        assertEquals(View.GONE, pager.getVisibility());
        click(R.id.settingsHideButton);
        assertEquals(View.VISIBLE, pager.getVisibility());
    }

    @Test
    public void menuOpensTheAboutDialog() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Checks a known phrase in the message rather than the whole text.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("stand-in"));
    }

    @Test
    public void timeAndDatePageStepsAndResetsTheTime() {
        activity.calendar.set(2025, Calendar.DECEMBER, 31, 23, 0);
        // One day past 31 December 23:00 rolls into the next year, and the pickers show the new
        // day and month.
        click(R.id.dayAdd);
        assertEquals(2026, activity.calendar.get(Calendar.YEAR));
        assertEquals("01", text(R.id.pickerDay));
        assertEquals("Jan", text(R.id.pickerMonth));

        click(R.id.calendarButton);
        // The calendar button resets the calendar to the current time. A minute of tolerance
        // covers the time between the two reads.
        assertEquals(System.currentTimeMillis(), activity.calendar.getTimeInMillis(), 60000);
        assertEquals(new GregorianCalendar().get(Calendar.YEAR) + "", text(R.id.pickerYear));
    }

    @Test
    public void settingsAreSavedAndSurviveARestart() {
        // Page indices follow SettingsPagerAdapter: 6 map select, 1 overlay, 4 field of view.
        openPage(6);
        click(R.id.selectSatellite);

        openPage(1);
        ViewGroup options = (ViewGroup) activity.findViewById(R.id.overlayoptions);
        CheckBox milkyWay = null;
        // The overlay page holds one check box per option, so the Milky Way box is found by its
        // label.
        for (int i = 0; i < options.getChildCount(); i++)
            if (((CheckBox) options.getChildAt(i)).getText().equals("Milky Way")) milkyWay = (CheckBox) options.getChildAt(i);
        // Off at first launch, because "Milky Way" is not among Preferences' defaults.
        assertFalse(milkyWay.isChecked());
        milkyWay.performClick();
        assertTrue(activity.state.isEnabled("Milky Way"));

        openPage(4);
        click(R.id.optionFOVEnable);
        ((SeekBar) activity.findViewById(R.id.fovFocalLength)).setProgress(100);
        assertEquals("Focal Length 100", text(R.id.fovFocalLengthText));
        click(R.id.fovHelpButton);
        assertEquals("Field Of View Help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        restart();
        // The map type is read straight from the activity's preferences under "maptype": 2 after
        // choosing satellite, with 1 as the fallback if nothing was saved.
        assertEquals(2, activity.getPreferences(Context.MODE_PRIVATE).getInt("maptype", 1));
        assertTrue(activity.state.isEnabled("Milky Way"));
        openPage(4);
        // After the rebuild, the field of view page is made afresh from the saved values.
        assertTrue(((CheckBox) activity.findViewById(R.id.optionFOVEnable)).isChecked());
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.fovFocalLength)).getProgress());
    }

    @Test
    public void dayInfoAndSkyBrightnessPagesShowTheDay() {
        showAt(2025, Calendar.JUNE, 21, 12, 0, 51.48, 0.0);
        openPage(2);
        // London has no astronomical night in June
        assertEquals("--", text(R.id.twilightAstronomicalStart));
        assertEquals("--", text(R.id.twilightAstronomicalEnd));
        // Published: civil dawn 3:55, dusk 22:08 BST
        assertEquals("3:55AM", text(R.id.twilightCivilStart));
        assertEquals("10:08PM", text(R.id.twilightCivilEnd));

        // Moving the time refreshes the strip: at the equinox noon is day and half past midnight night
        showAt(2025, Calendar.MARCH, 20, 12, 0, 51.48, 0.0);
        // Opening page 3 instantiates the sky brightness panel, which sizes its strip to the
        // pager.
        openPage(3);
        View pager = activity.findViewById(R.id.settingsPager);
        Bitmap strip = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.skyBrightnessImage)).getDrawable()).getBitmap();
        assertEquals(pager.getWidth(), strip.getWidth());
        // At 48 samples a day, 25/48 of the width is the 12:30 sample, a day colour, and 1/48 is
        // the 00:30 sample, a night colour.
        assertTrue(near(strip.getPixel(strip.getWidth() * 25 / 48, 2), 157, 192, 255));
        assertTrue(near(strip.getPixel(strip.getWidth() / 48, 2), 0, 0, 100));

        // Taken away and back, the Day Info page shows the new day's twilight (astronomy-engine:
        // civil 5:29 / 18:46, astronomical 4:08 / 20:07 GMT)
        openPage(0);
        openPage(2);
        assertEquals("5:29AM", text(R.id.twilightCivilStart));
        assertEquals("6:46PM", text(R.id.twilightCivilEnd));
        assertEquals("4:08AM", text(R.id.twilightAstronomicalStart));
        assertEquals("8:07PM", text(R.id.twilightAstronomicalEnd));
    }

    @Test
    public void overlayDrawsTheSunAndItsRiseAndSetLines() throws Exception {
        // Noon on the spring equinox in London; the sun is drawn in yellow and the rise and set
        // lines in red.
        showAt(2025, Calendar.MARCH, 20, 13, 0, 51.48, 0.0);
        // Expected angles are computed directly with EphemerisCalculator for the same place and
        // time.
        SunMoonPosition today = EphemerisCalculator.sunMoonPosition(activity.calendar.getTime(), 51.48, 0.0);
        SunMoonPosition winter = EphemerisCalculator.winterSolstice(51.48, 0.0);
        double sun = azimuthFromNorth(EphemerisCalculator.sunPosition(activity.calendar.getTime(), 51.48, 0.0));

        Bitmap plain = BitmapSurfaceHolder.render(overlay()).bitmap;
        assertTrue(drawnNear(plain, sun, 255, 200, 0));
        assertTrue(drawnNear(plain, azimuthFromNorth(today.sunrise), 255, 0, 0));
        assertTrue(drawnNear(plain, azimuthFromNorth(today.sunset), 255, 0, 0));
        // Without the option the winter solstice rise line is absent, and near the equinox its
        // azimuth lies well apart from today's.
        assertFalse(drawnNear(plain, azimuthFromNorth(winter.sunrise), 255, 0, 0));

        // Each render after a preference change is a new bitmap, so the renders can be compared.
        activity.state.setBoolean("Solstice Sunrise/Sunset", true);
        Bitmap solstice = BitmapSurfaceHolder.render(overlay()).bitmap;
        assertTrue(drawnNear(solstice, azimuthFromNorth(winter.sunrise), 255, 0, 0));
        assertTrue(drawnNear(solstice, azimuthFromNorth(winter.sunset), 255, 0, 0));
    }

    @Test
    public void overlayDrawsTheSkyLayersThatAreChecked() throws Exception {
        // A January evening in London: Orion is up in the south-east
        activity.state.setBoolean("Sunrise/Sunset", false);
        // Sunrise/Sunset was turned off just above, so its red lines add nothing to the red count.
        showAt(2025, Calendar.JANUARY, 15, 20, 0, 51.5, 0.0);
        Bitmap plain = BitmapSurfaceHolder.render(overlay()).bitmap;
        assertTrue(count(plain, 255, 0, 0) > 200);
        // Blue and dark green are absent until Milky Way and Messier Objects are turned on; after
        // that, over 50 pixels of each appear.
        assertEquals(0, count(plain, 0, 0, 255));
        assertEquals(0, count(plain, 0, 100, 0));

        activity.state.setBoolean("Milky Way", true);
        activity.state.setBoolean("Messier Objects", true);
        Bitmap full = BitmapSurfaceHolder.render(overlay()).bitmap;
        assertTrue(count(full, 0, 0, 255) > 50);
        assertTrue(count(full, 0, 100, 0) > 50);

        activity.state.setBoolean("Stars", false);
        Bitmap noStars = BitmapSurfaceHolder.render(overlay()).bitmap;
        assertEquals(0, count(noStars, 0, 0, 255));
        // With Stars off, blue disappears and the red count falls below a quarter of the plain
        // render's.
        assertTrue(count(noStars, 255, 0, 0) < count(plain, 255, 0, 0) / 4);
    }

    @Test
    public void fieldOfViewWedgeFollowsItsControls() throws Exception {
        showAt(2025, Calendar.JUNE, 21, 13, 0, 51.5, 0.0);
        openPage(4);
        // Page 4 is FieldOfViewPanel; the wedge is switched on and aimed west, at 270.
        click(R.id.optionFOVEnable);
        ((SeekBar) activity.findViewById(R.id.fovFocalLength)).setProgress(20);
        ((SeekBar) activity.findViewById(R.id.fovDirection)).setProgress(270);
        // 20 mm spans 82 degrees in landscape and 65 in portrait
        Bitmap portrait = BitmapSurfaceHolder.render(overlay()).bitmap;
        click(R.id.optionFOVLandscapeMode);
        Bitmap landscape = BitmapSurfaceHolder.render(overlay()).bitmap;
        click(R.id.optionFOVEnable);
        Bitmap off = BitmapSurfaceHolder.render(overlay()).bitmap;

        // Inside the wedge at 270 the pixel differs from the off render; at 90, the opposite side,
        // it matches.
        assertNotEquals(overlayPixel(off, 270, 0.5, 0, 0), overlayPixel(portrait, 270, 0.5, 0, 0));
        assertEquals(overlayPixel(off, 90, 0.5, 0, 0), overlayPixel(portrait, 90, 0.5, 0, 0));
        // 37 degrees off the axis lies outside portrait's half angle of about 32.5 and inside
        // landscape's 41, so only the landscape render changes there.
        assertEquals(overlayPixel(off, 270 + 37, 0.5, 0, 0), overlayPixel(portrait, 270 + 37, 0.5, 0, 0));
        assertNotEquals(overlayPixel(off, 270 + 37, 0.5, 0, 0), overlayPixel(landscape, 270 + 37, 0.5, 0, 0));
    }

    @Test
    public void sensorsTurnTheHeadingLineWhileTheCompassIsOn() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Sensors are added before restart, so they exist when the new activity starts.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        restart();
        showAt(2025, Calendar.JUNE, 21, 13, 0, 51.5, 0.0);

        // Lying flat, the device's top towards magnetic north, then towards the east
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {0, 20, -40}).build());
        // The overlay reports -90 with the device's top towards north, and 0 after the field turns
        // so that the top faces east.
        assertEquals(-90, overlay().getHeading(), 1);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {-20, 0, -40}).build());
        assertEquals(0, overlay().getHeading(), 1);

        // Heading 0 points the line right of the centre
        openPage(5);
        // With the compass switch off, no black heading line appears right of centre, even though
        // the heading is 0.
        assertFalse(drawnNear(BitmapSurfaceHolder.render(overlay()).bitmap, 90, 0, 0, 0));
        click(R.id.compassSwitch);
        assertTrue(drawnNear(BitmapSurfaceHolder.render(overlay()).bitmap, 90, 0, 0, 0));

        // The switch turned on while the heading is already shown keeps it shown
        click(R.id.compassSwitch);
        overlay().setHeadingEnabled(true);
        click(R.id.compassSwitch);
        assertTrue(overlay().isHeadingEnabled());

        activity.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // updateViews is called so the accuracy text reflects the change at once.
        activity.updateViews();
        assertEquals("High", text(R.id.sensorAccuracy));
    }

    @Test
    public void droppedPinsAreSavedReloadedAndEdited() throws Exception {
        // Two pins, at London and then at Paris; each drop adds a saved location.
        MyActivity.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(51.5, -0.1)));
        click(R.id.dropPin);
        assertEquals("Tap marker to edit", ShadowToast.getTextOfLatestToast());
        MyActivity.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(48.9, 2.3)));
        click(R.id.dropPin);
        assertEquals(2, activity.locations.size());

        restart();
        // The locations are reloaded from the database after the rebuild, and the second one is
        // Paris.
        assertEquals(2, activity.locations.size());
        SavedLocation paris = activity.locations.get(1);
        assertEquals(48.9, paris.lat, 1e-9);

        // Tapping the marker edits its location
        Field listener = GoogleMap.class.getDeclaredField("markerClickListener");
        // The activity's marker tap listener is read from the map's private field and called as a
        // tap would call it.
        listener.setAccessible(true);
        GoogleMap.OnMarkerClickListener tap = (GoogleMap.OnMarkerClickListener) listener.get(MyActivity.googleMap);
        // A marker titled with the row id, as EditMarkerDialog expects.
        Marker marker = new Marker(new MarkerOptions().title(Integer.toString(paris.id)));
        tap.onMarkerClick(marker);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.markerName)).setText("Paris");
        ((EditText) dialog.findViewById(R.id.markerNotes)).setText("Eiffel Tower at sunset");
        // Save writes the name and notes to the database, and reopening the dialog reads them
        // back.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        tap.onMarkerClick(marker);
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Paris", ((EditText) dialog.findViewById(R.id.markerName)).getText().toString());
        assertEquals("Eiffel Tower at sunset", ((EditText) dialog.findViewById(R.id.markerNotes)).getText().toString());
        ((EditText) dialog.findViewById(R.id.markerName)).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // An empty name is saved as an empty string, read through a new database helper.
        assertEquals("", new LocationDatabase(activity).getLocation(paris.id).name);
    }
}
