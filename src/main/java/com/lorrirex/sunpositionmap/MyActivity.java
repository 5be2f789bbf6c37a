/*
 * The main map screen shows sun and moon data for one place and one simulated time. The place is
 * the map camera's centre, and the time is the shared calendar field. onCreate wires the map, a
 * seek bar that edits that calendar by minute of day or by day of year, map-camera and button
 * listeners, and the accelerometer and magnetometer. updateViews is the central refresh: it pushes
 * the calendar into the seek bar and overlay, then recomputes sun and moon text through
 * updateSunInfo and updateMoonInfo. Saved locations are loaded from LocationDatabase as markers.
 * Camera position and map type persist in this activity's private preferences.
 */
package com.lorrirex.sunpositionmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorrirex.sunpositionmap.calc.MathUtils;
import com.lorrirex.sunpositionmap.calc.MoonCalc;

import almanac.core.Almanac;
import almanac.core.AlmanacCalculator;
import almanac.core.CivilDate;
import almanac.core.Observer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class MyActivity extends Activity implements SensorEventListener {

    // Sensor management
    private SensorManager sensorManager;
    Sensor accelerometer;
    Sensor magnetometer;

    /**
     * Holds the last accuracy reported for any sensor; it starts at the low level until a callback
     * arrives.
     */
    public int accuracy = SensorManager.SENSOR_STATUS_ACCURACY_LOW;

    /**
     * Each sensor event carries only one sensor's reading, so the latest value of each is kept
     * here between events.
     */
    private float[] gravity;
    private float[] geomagnetic;

    /**
     * Reused output buffers for getRotationMatrix and getOrientation, allocated once in onCreate.
     */
    private float[] rotationMatrix;
    private float[] inclinationMatrix;

    private float[] orientation;

    /**
     * The last azimuth from onSensorChanged, in degrees and already shifted by -90.
     */
    float heading = 0;

    /**
     * Static and set in onCreate; every map call in this class assumes onCreate has already run.
     */
    public static GoogleMap googleMap;

    boolean timeMode = true; // if false, mode is scrolling date, rather than time

    /**
     * The simulated time that all sun, moon and overlay values come from; the seek bar edits it in
     * place, and resetTime replaces it.
     */
    public Calendar calendar;

    List<SavedLocation> locations; // locations loaded from database

    Context appContext; // reference to app context

    public Preferences state;

    // Most recently created instance of this activity
    static MyActivity instance = null;

    public static MyActivity getInstance() {
        return instance;
    }

    // Show saved information for a marker
    private void addMarker(SavedLocation l) {
        // Add the new marker
        MarkerOptions marker = new MarkerOptions();
        marker.position(new LatLng(l.lat, l.lon));
        // The marker title carries the database id as text; dropPinAtCenter supplies the id
        // returned by insertLocation.
        marker.title(Integer.toString(l.id));

        MyActivity.googleMap.addMarker(marker);
        // This runs on every call, and each call replaces the previous listener with an identical
        // handler, so one listener serves all markers.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Open a dialog to edit the tapped marker
                new EditMarkerDialog().forMarker(marker).show(getFragmentManager(), "edit marker");

                return true; // true means we've already handled the event and no need to do further processing
            }
        });

        // store this marker in our list of database locations
        locations.add(l);
    }

    SimpleDateFormat timeFormat;

    ViewPager settingsPager;
    SettingsPagerAdapter pagerAdapter;

    // Update sun-related displays based on current location and time
    private void updateSunInfo() {
        // The target is the centre of the visible map, not the device's own location.
        LatLng location = googleMap.getCameraPosition().target;
        Date date = calendar.getTime();

        // The result goes into static SkyData so other views can read the same values.
        SkyData.sunMoon = EphemerisCalculator.sunMoonPosition(date, location.latitude, location.longitude);

        // Update the display value for sunrise and sunset times
        ((TextView)findViewById(R.id.dayInfoRise)).setText(timeFormat.format(SkyData.sunMoon.sunrise.time));
        ((TextView)findViewById(R.id.dayInfoSet)).setText(timeFormat.format(SkyData.sunMoon.sunset.time));

        // Update sun altitude and azimuth
        CelestialBody sunbody = EphemerisCalculator.sunPosition(date, location.latitude, location.longitude);

        ((TextView)findViewById(R.id.dayInfoAlt)).setText(Integer.toString((int)Math.toDegrees(sunbody.altitude)) + "\u00b0");
        ((TextView)findViewById(R.id.dayInfoAz)).setText(Integer.toString((int)Math.toDegrees(sunbody.azimuth) + 180) + "\u00b0");

        updateMoonInfo();
    }

    private void updateMoonInfo() {
        LatLng location = googleMap.getCameraPosition().target;
        Date todayDate = calendar.getTime();

        // Calendar.MONTH counts from 0, hence the +1, and CivilDate takes month, day and year in
        // that order.
        CivilDate today = new CivilDate(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR));
        TimeZone tz = TimeZone.getDefault();
        Observer observer = new Observer(location.latitude, location.longitude);

        // Time zone offset is passed in hours, half and quarter hours kept
        SkyData.almanac = new AlmanacCalculator()
                .compute(observer, tz.getOffset(todayDate.getTime()) / 3600000.0, today);

        String moonRise = Almanac.formatTime(SkyData.almanac.moon.start);
        String moonSet = Almanac.formatTime(SkyData.almanac.moon.end);

        ((TextView)findViewById(R.id.dayInfoMoonRise)).setText(moonRise);
        ((TextView)findViewById(R.id.dayInfoMoonSet)).setText(moonSet);

        // This gives the day fraction from noon: 18:30 gives 6/24 + 0.5/24 = 0.2708, and 06:00
        // gives -0.25.
        double offset = (calendar.get(Calendar.HOUR_OF_DAY) - 12.0) / 24.0 + (calendar.get(Calendar.MINUTE) / 60.0) / 24.0;
        // The phase is taken at julianDate(date) + 0.5 + offset, so at 18:30 the added amount is
        // 0.7708 days.
        double phaseAngle = MoonCalc.moonPhaseAngle(MoonCalc.julianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH)) + 0.5 + offset);
        double moonFraction = MathUtils.phaseFraction(phaseAngle);
        // Worked values: a phase angle of 0° gives 50%, and 180° gives 0%.
        double moonFracPer = 100.0 * ((360.0 - (Math.toDegrees(phaseAngle) + 180.0)) / 360.0);

        ((TextView)findViewById(R.id.moonPhaseText)).setText(MoonCalc.moonPhaseName(phaseAngle));
        ((TextView)findViewById(R.id.moonPhasePercent)).setText(String.format("%4.0f%%", moonFracPer));
        ((TextView)findViewById(R.id.moonIllumination)).setText(String.format("%4.0f%%", moonFraction * 100.0));
    }

    private void restoreMapState() {
        SharedPreferences mapState = getPreferences(MODE_PRIVATE);

        // Missing keys default to 0, so the first launch centres on latitude 0, longitude 0 at
        // zoom 0; the map type defaults to 1.
        float lat = mapState.getFloat("lat", 0);
        float lng = mapState.getFloat("lon", 0);
        float zoom = mapState.getFloat("zoom", 0);

        int mapType = mapState.getInt("maptype", 1);

        MyActivity.googleMap.setMapType(mapType);

        CameraUpdate moveCam = CameraUpdateFactory.newLatLng(new LatLng(lat, lng));
        CameraUpdate zoomCam = CameraUpdateFactory.zoomTo(zoom);

        // The position jumps immediately, then the zoom animates from there.
        MyActivity.googleMap.moveCamera(moveCam);
        MyActivity.googleMap.animateCamera(zoomCam);
    }

    // Drop a map marker at the center of the screen
    private void dropPinAtCenter() {
        MarkerOptions marker = new MarkerOptions();
        LatLng here = MyActivity.googleMap.getCameraPosition().target;
        marker.position(here);

        // Add default information
        marker.title("");

        // Insert into database
        LocationDatabase centralDb = new LocationDatabase(this.appContext);
        // The row is inserted with an empty name and notes, and the id it returns becomes the
        // marker's title in addMarker.
        int id = centralDb.insertLocation("", here.latitude, here.longitude, "");

        Toast.makeText(appContext, "Tap marker to edit", Toast.LENGTH_LONG).show();

        SavedLocation l = new SavedLocation();
        l.id = id;
        l.lat = here.latitude;
        l.lon = here.longitude;

        addMarker(l);
    }

    private void loadLocations() {
        // A fresh list is created here, before any addMarker call, which appends to it.
        this.locations = new LinkedList<SavedLocation>();
        LocationDatabase ldb = new LocationDatabase(this.appContext);
        SQLiteDatabase db = ldb.getReadableDatabase();

        String selectFullSQL = "select id,name,lat,lon,notes from locations";

        Cursor locCursor = db.rawQuery(selectFullSQL, null);
        // moveToFirst returns false for an empty table, so no markers are added; isAfterLast then
        // ends the loop after the last row.
        if (locCursor.moveToFirst()) {
            do {
                if (locCursor.isAfterLast()) break;
                SavedLocation loc = new SavedLocation(locCursor);
                addMarker(loc);
                locCursor.moveToNext();
            } while(true);
        }
        // The cursor and database are closed only after every row has become a marker.
        locCursor.close();
        db.close();
    }

    // Save map view type
    public void saveMapType(int mapType) {
        // The type is applied to the map at once and stored under "maptype", which restoreMapState
        // reads back.
        googleMap.setMapType(mapType);
        SharedPreferences mapState = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor stateEditor = mapState.edit();
        stateEditor.putInt("maptype", mapType);
        stateEditor.commit();
    }

    // Reset the simulated time to now
    public void resetTime() {
        // A new GregorianCalendar holds the current time in the default zone, discarding the
        // chosen date as well as the time.
        calendar = new GregorianCalendar();
        updateViews();
    }

    // Update GUI views based on changed time
    public void updateViews() {
        SeekBar timeSeekBar = (SeekBar)findViewById(R.id.timeSeekBar);

        // In time mode the progress is minutes since midnight: 14:05 gives 845, within the 0 to
        // 1439 range set in onCreate.
        if(timeMode == true) {
            timeSeekBar.setProgress(calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
        } else {
            // As in scrollToggle, the day is read before setMax, whose clamp can move it.
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            timeSeekBar.setMax(calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
            timeSeekBar.setProgress(day);
        }
        ((OverlayView) findViewById(R.id.mapScreenOverlay)).setTime(calendar.getTime().getTime());

        ((TextView)findViewById(R.id.labelTime)).setText(calendar.getTime().toString());
        findViewById(R.id.mapScreenOverlay).invalidate();

        // Sun and moon text are recomputed from the same calendar and camera target that the
        // overlay now holds.
        updateSunInfo();
        pagerAdapter.refresh();

        OverlayView overlay = (OverlayView)findViewById(R.id.mapScreenOverlay);
        ((TextView)findViewById(R.id.dayInfoMoonAlt)).setText(Integer.toString(overlay.moonAltitude) + "\u00b0");
        ((TextView)findViewById(R.id.dayInfoMoonAz)).setText(Integer.toString(overlay.moonAzimuth) + "\u00b0");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // This is stored for whichever sensor reported it, without checking which one.
        accuracy = i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();

        // Set first so getInstance returns this activity to anything created during the rest of
        // onCreate.
        instance = this;

        state = new Preferences();

        // Produces text such as 6:05PM for the sunrise and sunset labels.
        timeFormat = new SimpleDateFormat("h:mma");

        // These buffers must exist before onResume registers the sensors, because onSensorChanged
        // writes into them.
        gravity = new float[3];
        geomagnetic = new float[3];

        rotationMatrix = new float[9];
        inclinationMatrix = new float[9];

        orientation = new float[3];

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_my);

        MapFragment mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        MyActivity.googleMap = mapFrag.getMap();

        googleMap.getUiSettings().a(false);
        googleMap.getUiSettings().b(true);
        googleMap.getUiSettings().c(false);

        googleMap.setMyLocationEnabled(true);

        BitmapDescriptor dropPinCam = BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher);

        // Places a 50 km wide image anchored at latitude 0, longitude 0 with 10% transparency.
        GroundOverlayOptions dropPinOptions = new GroundOverlayOptions()
                .image(dropPinCam)
                .position(new LatLng(0, 0), (float)50000)
                .transparency(0.1f);

        MyActivity.googleMap.addGroundOverlay(dropPinOptions);

        findViewById(R.id.dropPin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dropPinAtCenter();
            }
        });

        // On every camera move the overlay gets the new position, the position is saved, and the
        // displays are refreshed.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                OverlayView over = (OverlayView) findViewById(R.id.mapScreenOverlay);
                over.setCameraPosition(cameraPosition);
                over.invalidate();

                // Map state saved in shared preference storage for retrieval when app reloaded
                SharedPreferences mapState = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor stateEditor = mapState.edit();
                stateEditor.putFloat("lat", (float)MyActivity.googleMap.getCameraPosition().target.latitude);
                stateEditor.putFloat("lon", (float)MyActivity.googleMap.getCameraPosition().target.longitude);
                stateEditor.putFloat("zoom", MyActivity.googleMap.getCameraPosition().zoom);
                // commit writes synchronously on each camera change, so restoreMapState always
                // sees the last position.
                stateEditor.commit();

                updateSunInfo();
                updateViews();
            }
        });

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        TimeSeekbar timeSeekBar = (TimeSeekbar)findViewById(R.id.timeSeekBar);

        // 24 * 60 - 1 = 1439, the last minute of the day, so progress maps directly to minutes.
        timeSeekBar.setMax(24 * 60 - 1);

        // The calendar must exist before the listener below can fire, since the listener writes
        // into it.
        calendar = new GregorianCalendar();

        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int value = seekBar.getProgress();

                if(timeMode == true) {

                    // For example, 845 splits into 14 hours and 5 minutes; the date and seconds
                    // are left as they were.
                    int hours = value / 60;
                    int minutes = value - hours * 60;

                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    calendar.set(Calendar.MINUTE, minutes);
                } else {
                    // DAY_OF_YEAR starts at 1, so a progress of 0 is pushed up to 1. That
                    // setProgress fires this listener again with 1.
                    if(value < 1) {
                        value = 1;
                        seekBar.setProgress(value);
                    }

                    // Only the day of year changes, so the chosen time of day is kept.
                    calendar.set(Calendar.DAY_OF_YEAR, value);
                }
                updateViews();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.settingsHideButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ViewPager viewPager = (ViewPager)findViewById(R.id.settingsPager);

                // The button toggles the settings pager between shown and gone, and swaps the
                // arrow to match.
                if(viewPager.getVisibility() == View.GONE) {
                    viewPager.setVisibility(View.VISIBLE);
                    ((ImageView)findViewById(R.id.settingsHideButton)).
                            setImageResource(R.drawable.arrow_down_float);
                } else {
                    viewPager.setVisibility(View.GONE);
                    ((ImageView)findViewById(R.id.settingsHideButton)).
                            setImageResource(R.drawable.arrow_up_float);
                }
            }
        });

        findViewById(R.id.scrollToggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(timeMode == true) {
                    timeMode = false;

                    ((ImageView)findViewById(R.id.scrollToggle)).setImageResource(R.mipmap.iconcalendar);

                    TimeSeekbar seekBar = (TimeSeekbar)findViewById(R.id.timeSeekBar);
                    seekBar.setBackground(TimeSeekbar.SeekbarMode.DATE);

                    // Read before setMax, which can clamp the old minute value and fire the
                    // listener, overwriting the day. A leap year has 366 days.
                    int day = calendar.get(Calendar.DAY_OF_YEAR);
                    seekBar.setMax(calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
                    seekBar.setProgress(day);
                } else {
                    timeMode = true;

                    ((ImageView)findViewById(R.id.scrollToggle)).setImageResource(R.mipmap.iconclock);

                    TimeSeekbar seekBar = (TimeSeekbar)findViewById(R.id.timeSeekBar);
                    seekBar.setBackground(TimeSeekbar.SeekbarMode.TIME);

                    // The minute value is read from the calendar, and setMax restores the 1439
                    // range before setProgress. Under the date maximum of at most 366, a value
                    // such as 845 would be clamped.
                    int time = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                    seekBar.setMax(24 * 60 - 1);
                    seekBar.setProgress(time);
                }
            }
        });

        findViewById(R.id.mapSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        settingsPager = (ViewPager)findViewById(R.id.settingsPager);
        // The adapter must exist before restoreMapState, because the camera move it causes reaches
        // updateViews, which calls pagerAdapter.refresh.
        pagerAdapter = new SettingsPagerAdapter(this);
        settingsPager.setAdapter(pagerAdapter);

        // Markers load before the camera is restored, and the marker list exists before any pin is
        // dropped.
        loadLocations();
        restoreMapState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Show the about dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The about dialog shows the Google Play services open-source licence text.
            builder.setMessage(com.google.android.gms.common.GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(this)).setTitle("About Sun Position Map 1.0");
            builder.setPositiveButton("OK", null);
            builder.create().show();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so readings arrive only while the
        // activity is in the foreground.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);

        // Refreshing on resume brings every display in line with the current calendar and camera.
        updateViews();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Each event updates one array; the other keeps its last reading, so the matrix always
        // combines both sensors' latest values.
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                for(int i = 0; i < 3; i++) gravity[i] = sensorEvent.values[i];
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                for(int i = 0; i < 3; i++) geomagnetic[i] = sensorEvent.values[i];
                break;
        }

        // getRotationMatrix returns false when the two readings cannot produce a matrix; the
        // overlay and heading then keep their previous values.
        boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic);

        if(success) {
            SensorManager.getOrientation(rotationMatrix, orientation);
            // orientation[0] is the azimuth in radians, shifted by -90 degrees, so 30° becomes
            // -60°; orientation[1] is the pitch.
            float az = (float)Math.toDegrees(orientation[0]) - 90;
            double alt = Math.toDegrees(orientation[1]);

            OverlayView overlay = (OverlayView) findViewById(R.id.mapScreenOverlay);
            overlay.setHeading(az);
            overlay.setAlt(alt);
            overlay.invalidate();

            heading = az;
        }
    }
}
