/*
 * Draws a translucent sky chart over the map, centered on the camera target. The chart is a circle
 * with the zenith at the center and the horizon at the rim, and it shows the sun and moon, sunrise
 * and sunset directions, stars, constellations, the Milky Way, Messier objects, a field-of-view
 * wedge, a crosshair and a compass ring. surfaceCreated starts a RenderThread with this view, and
 * surfaceDestroyed stops and joins it. drawOverlay does nothing until setCameraPosition has given
 * a position, and it draws for the instant held in time. drawSky loads the preferences into
 * settings before the helpers that read it run, and drawSun and drawMoon leave their latest
 * positions, in degrees, in the public fields.
 */
package com.lorrirex.sunpositionmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lorrirex.sunpositionmap.geometry.Messier;
import com.lorrirex.sunpositionmap.geometry.OutlineTable;
import com.lorrirex.sunpositionmap.geometry.SkyData;
import com.lorrirex.sunpositionmap.geometry.SunMath;
import astro.AstroMath;
import almanac.core.Almanac;
import almanac.core.AlmanacCalculator;
import almanac.core.CivilDate;
import almanac.core.Observer;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class OverlayView extends SurfaceView implements SurfaceHolder.Callback
{	
	Context context;
	private RenderThread renderThread;
    private CameraPosition cameraPosition;
    /**
     * Chart radius in pixels. The constructor replaces this default through updateScreenSize
     * before the compass bitmap is sized from it.
     */
    float radius = 200;
    Paint basePaint = null;
    Paint redPaint = null;
    Paint bluePaint = null;
    Paint messierPaint = null;
    Paint textPaint = null;
    Bitmap compassBitmap;
    Preferences settings;
    private float heading = 0; // heading in degrees; north = 0 degrees
    /**
     * Device altitude in degrees, used with heading to place the pointer circle.
     */
    private double alt = 0;
    /**
     * Drawing instant in milliseconds since the epoch; the constructor starts it at the current
     * time.
     */
    private long time;
    Paint fovPaint;    
    /**
     * Filled by FieldOfView.computeAngles. Index 0 is used in landscape mode and index 1
     * otherwise.
     */
    int[] fovAngles = new int[2];
    
    /**
     * Whole degrees truncated toward zero and overwritten by every drawSun call. The current-time
     * sun is drawn last, so after drawSky these describe the present sun.
     */
    public int sunAzimuth = 0;
    public int sunAltitude = 0;
    /**
     * Written only by drawMoon, which runs only while the Moon preference is on, so the values can
     * be stale otherwise.
     */
    public int moonAzimuth = 0;
    public int moonAltitude = 0;
    
    private boolean headingEnabled = false;
    private boolean moonInfoEnabled = true;
    /**
     * Reused by drawMoon for each Julian day computation, and fixed to GMT in the constructor.
     */
    private Calendar calendar = new GregorianCalendar();
	
	public void setTime(long time)
	{
		this.time = time;
	}
	
	public OverlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.context = context;
		// Must come before createCompassBitmap, since the bitmap is 2 × radius pixels square.
		updateScreenSize();
		
		compassBitmap = createCompassBitmap();
		
		basePaint = new Paint();
		basePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        redPaint = new Paint();
        redPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		redPaint.setStrokeWidth(1);
		redPaint.setColor(Color.RED);
		
        bluePaint = new Paint();
        bluePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setStrokeWidth(1);
        bluePaint.setColor(Color.BLUE);
        
        messierPaint = new Paint();
        messierPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        messierPaint.setStrokeWidth(3);
        messierPaint.setStyle(Paint.Style.STROKE);
        messierPaint.setColor(Color.rgb(0, 100, 0));
        
        textPaint = new Paint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(1);
        textPaint.setColor(Color.rgb(0, 100, 0));
        textPaint.setTextSize(25);
        
        time = new Date().getTime();
        
        // With the zone set to GMT, the fields of this calendar read as UTC whatever the device
        // zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

        fovPaint = new Paint();
        fovPaint.setColor(Color.argb(50,  0, 255, 0));
        fovPaint.setStrokeWidth(7);
        fovPaint.setAlpha(50);
		
		// The view is placed above the map with a translucent format, so pixels cleared in
		// drawOverlay let the map show through.
		setZOrderOnTop(true);

		SurfaceHolder holder = getHolder();
		holder.setFormat(PixelFormat.TRANSLUCENT);
		// Registers this view so that the surface callbacks start and stop the render thread.
		holder.addCallback(this);
	}
	
	// Maps altitude and azimuth (radians) onto the sky circle; the zenith is at the center
	private float toScreenX(double altitude, double azimuth)
	{
		int w = this.getWidth();
		// Distance from the center as a fraction of the radius. Altitude π/2 gives 0, altitude 0
		// gives 1, and π/4 gives 0.5, which is 100 px with a radius of 200.
		double cp = (Math.PI / 2 - altitude) / (Math.PI / 2);
		// cos(az + π/2) equals −sin(az). So azimuth 0 stays on the vertical axis, and π/2 lands at
		// w/2 + radius·cp, to the right.
		return w / 2 - (float) Math.cos(azimuth + Math.PI / 2) * (radius * (float) cp);
	}

	private float toScreenY(double altitude, double azimuth)
	{
		int h = this.getHeight();
		double cp = (Math.PI / 2 - altitude) / (Math.PI / 2);
		// sin(az + π/2) equals cos(az), so azimuth 0 moves up by radius·cp and π moves down.
		// Together with toScreenX this turns the chart clockwise from the top.
		return h / 2 - (float) Math.sin(azimuth + Math.PI / 2) * (radius * (float) cp);
	}
	
	private void drawRadialLine(double heading, Canvas canvas, Paint paint)
	{
		float centerX = getWidth() / 2;
		float centerY = getHeight() / 2;
		// Heading is in degrees clockwise from the top. Screen angle 0 points right with y growing
		// downward, so 90 is subtracted: heading 90 gives angle 0, a line to the right.
		double angle = Math.toRadians(heading - 90);
		canvas.drawLine(centerX, 
				centerY,
				centerX + (float) Math.cos(angle) * radius,
				centerY + (float) Math.sin(angle) * radius,
				paint);
	}
	
	private void drawConstellationLines(Canvas canvas, double lat, double lon, double siderealTime)
	{
		// Relies on settings having been set by drawSky. Returning here also skips the
		// constellation names drawn at the end.
		if (!settings.isEnabled("Constellation Lines")) return;
		
		for (int pIndex=0; pIndex<SkyData.constellationLines.length; pIndex++)
		{
			// Each row is a flat run of four numbers per segment, two coordinate pairs for the
			// ends. Each pair goes to SunMath.altitudeAzimuth with the latitude in radians.
			for (int lineIndex = 0; lineIndex< SkyData.constellationLines[pIndex].length; lineIndex+=4)
			{
				double[] altAz1 = SunMath.altitudeAzimuth(
						SkyData.constellationLines[pIndex][lineIndex],
						SkyData.constellationLines[pIndex][lineIndex+1], Math.toRadians(lat), siderealTime);
				double[] altAz2 = SunMath.altitudeAzimuth(
						SkyData.constellationLines[pIndex][lineIndex+2],
						SkyData.constellationLines[pIndex][lineIndex+3], Math.toRadians(lat), siderealTime);
				
				// A segment is drawn only when both ends are above the horizon; a segment that
				// crosses the horizon is dropped whole.
				if (altAz1[0] > 0 && altAz2[0] > 0)
				{
					canvas.drawLine(
							toScreenX(altAz1[0], altAz1[1]), toScreenY(altAz1[0], altAz1[1]),
							toScreenX(altAz2[0], altAz2[1]), toScreenY(altAz2[0], altAz2[1]), redPaint);
				}
			}
		}
		
		drawConstellationNames(canvas, lat, lon, siderealTime);
	}
	
	private void drawFieldOfView(Canvas canvas, Paint paint)
	{
		// Reads preferences from the activity directly rather than from settings.
		Preferences pref = MyActivity.getInstance().state;
		if (!pref.isEnabled("Field of View Indicator"))
			return;
		
		float centerX = getWidth() / 2;
		float centerY = getHeight() / 2;
		int direction = pref.getInt("Direction");
		FieldOfView.computeAngles(pref.getInt("Focal Length"), 1, 4.0 / 3.0, fovAngles);
		int fovIndex = pref.isEnabled("FOV Landscape Mode") ? 0 : 1;
		
		// Draw the boundary lines to the views
		double swing = fovAngles[fovIndex] / 2.0;
		// The edges sit half the view angle on each side of the direction: direction 90 with a 60°
		// view gives edges at 60 and 120.
		drawRadialLine(direction - swing, canvas, fovPaint);
		drawRadialLine(direction + swing, canvas, fovPaint);
	
		// Arc across the field-of-view
		RectF r = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);			
		// drawArc counts angles clockwise from the +x axis, hence the 90 offset, and useCenter
		// true closes the sweep into a wedge. For direction 90 and a 60° view, the arc starts at
		// −30 and sweeps 60.
		canvas.drawArc(r, (float) (direction - swing) - 90,
				fovAngles[fovIndex], 
				true, fovPaint);
	}
	
	private void drawNeedle(Canvas canvas, Paint paint, double angle)
	{
		// Angles under 1 degree, including zero and negatives, draw nothing.
		if (angle < 1) return;
		float centerX = getWidth() / 2;
		float centerY = getHeight() / 2;
		double rad = Math.toRadians(angle - 90);
		canvas.drawLine(centerX, 
				centerY,
				centerX + (float) Math.cos(rad) * radius,
				centerY + (float) Math.sin(rad) * radius,
				paint);
	}
	
	private void drawSky(Canvas canvas, Paint paint, LatLng latLng, long time)
	{
		Preferences pref = MyActivity.getInstance().state;
		// Stored so that drawSun, drawConstellationLines, drawConstellationNames and
		// drawMessierObjects can read it later in this frame.
		this.settings = pref;
		
		// Only the color is restored at the end; the stroke width stays as it was last set.
		int origColor = paint.getColor();
		paint.setColor(Color.GREEN);
		paint.setStrokeWidth(7);
		
		float centerX = getWidth() / 2;
		float centerY = getHeight() / 2;
		
		// Fill the background with a white circle
		paint.setColor(Color.argb(100, 255,  255,  255));
		canvas.drawCircle(centerX, centerY, radius, paint);
		
		// Compute the ephemeris data and display it
		Date date = new Date();
		
		date.setTime(time);
		
		double lat = latLng.latitude;
		double lon = latLng.longitude;
		
		SunMoonPosition sunMoon =  EphemerisCalculator.sunMoonPosition(date,  lat, lon);
		SunMoonPosition summerSolstice = EphemerisCalculator.summerSolstice(lat, lon);
		SunMoonPosition winterSolstice = EphemerisCalculator.winterSolstice(lat, lon);
		
		Calendar localCalendar = new GregorianCalendar();
		localCalendar.setTime(date);
		// Calendar.MONTH is zero-based, hence the +1. The device zone decides which local date is
		// used.
		CivilDate today = new CivilDate(localCalendar.get(Calendar.MONTH)+1, localCalendar.get(Calendar.DATE), localCalendar.get(Calendar.YEAR));
		// getOffset at this instant includes daylight saving when it applies.
		TimeZone tz = TimeZone.getDefault();
		Observer observer = new Observer(lat, lon);
		AlmanacCalculator ac = new AlmanacCalculator();
		// Hours with their fraction, e.g. an offset of 19,800,000 ms gives 5.5.
		Almanac almanac = ac.compute(observer, tz.getOffset(date.getTime()) / (3600 * 1000.0), today);

		// Solstice directions are drawn as thin red needles only, with no disc, since fullDisplay
		// is false.
		if (pref.isEnabled("Sun") && pref.isEnabled("Solstice Sunrise/Sunset"))
		{
			// Summer solstice
			paint.setStrokeWidth(1);
			paint.setColor(Color.RED);
			drawSun(canvas, paint, summerSolstice.sunrise.time, lat, lon, false);		  
			drawSun(canvas, paint, summerSolstice.sunset.time, lat, lon, false);
			
			// Winter solstice
			drawSun(canvas, paint, winterSolstice.sunrise.time, lat, lon, false);
			drawSun(canvas, paint, winterSolstice.sunset.time, lat, lon, false);
		}
		
		paint.setStrokeWidth(5);

		if (pref.isEnabled("Moon"))
		{
			if (pref.isEnabled("Moonrise and Moonset"))
			{
				paint.setColor(Color.rgb(100, 100, 255));
				// The moon rise and set values from the almanac are drawn as needle angles in
				// degrees.
				drawNeedle(canvas, paint, almanac.moon.rise);
				drawNeedle(canvas, paint, almanac.moon.set);
			}		
			
			paint.setColor(Color.rgb(100, 100, 255));
			drawMoon(canvas, paint, date, lat, lon);
		}
		
		if (pref.isEnabled("Sun") && pref.isEnabled("Sunrise/Sunset"))
		{
			paint.setColor(Color.RED);
			drawSun(canvas, paint, sunMoon.sunrise.time, lat, lon, false);		  
			paint.setColor(Color.RED);
			drawSun(canvas, paint, sunMoon.sunset.time, lat, lon, false);			
		}
		
		// Draw the Sun at the current time
		paint.setColor(Color.rgb(255, 200, 0));
		// Drawn last of the drawSun calls, so sunAzimuth and sunAltitude hold the current sun for
		// the star check below.
		drawSun(canvas, paint, date, lat, lon, true);
		
		// sunAltitude is truncated toward zero, so a sun 0.9° below the horizon reads 0. Stars
		// stay hidden until the sun is at least 1° down.
		if (pref.isEnabled("Stars") && (sunAltitude < 0 || pref.isEnabled("Show Stars During Day")))
		{
			// Get the right ascension on the meridian at the given time
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			// Local sidereal time from the longitude, shared by the star, line, Milky Way and
			// Messier placements.
			double siderealTime = SunMath.localSiderealTime(gc, lon);
			
			drawStars(canvas, lat, lon, siderealTime);			
			// This also draws the constellation names, but only while the lines are enabled.
			drawConstellationLines(canvas, lat, lon, siderealTime);
			
			if (pref.isEnabled("Milky Way"))
			{
				drawMilkyWay(canvas, lat, lon, siderealTime);
			}
			
			if (pref.isEnabled("Messier Objects"))
			{
				drawMessierObjects(canvas, lat, lon, siderealTime);				
			}
		}
		
		if(headingEnabled) {
			paint.setColor(Color.BLACK);
			// Uses heading directly as a screen angle, measured clockwise from the +x axis, not
			// the top-based angle that the needles use.
			canvas.drawLine(centerX, centerY, 
					centerX + (float) (Math.cos(Math.toRadians(heading)) * radius), 
					centerY + (float) (Math.sin(Math.toRadians(heading)) * radius), paint);
			
			paint.setStrokeWidth(1);
			// Vertical reference line from the center to the top of the circle.
			canvas.drawLine(centerX, centerY, centerX, centerY - radius, paint);
			
			// use alt and heading to compute the position of the circle on the canvas
			double radius2 = radius * Math.cos(Math.toRadians(alt));
			
			// cos(alt) pulls the marker inward: alt 0 sits on the rim and alt 60 sits at half the
			// radius.
			canvas.drawCircle((float) (radius2 * Math.cos(Math.toRadians(heading))) + centerX,
					(float) (radius2 * Math.sin(Math.toRadians(heading))) + centerY, 10, paint);
		}
		
		paint.setColor(origColor);
	}	
		
	private void drawMoon(Canvas canvas, Paint paint, Date date, double latitude, double longitude)
	{
		// Julian date, latitude and longitude
		calendar.setTime(date);
		double jd = AstroMath.toJulianDay(calendar);
		double[] moonPos = AstroMath.moonHorizontalPosition(jd, latitude, longitude);
		// Whole degrees truncated toward zero, stored even when the moon is below the horizon.
		moonAzimuth = (int) Math.toDegrees(moonPos[0]);
		moonAltitude = (int) Math.toDegrees(moonPos[1]);
		if(moonPos[1] > 0) {
			// These locals shadow the degree fields and keep radians for plotting.
			float moonAzimuth = (float) moonPos[0];
			float moonAltitude = (float) moonPos[1];
			
			canvas.drawCircle(toScreenX(moonAltitude, moonAzimuth), toScreenY(moonAltitude, moonAzimuth), 10, paint);
			// The needle is drawn only for a moon above the horizon, and only with Moon Needle
			// enabled.
			if (MyActivity.getInstance().state.isEnabled("Moon Needle"))
				drawNeedle(canvas, paint, Math.toDegrees(moonAzimuth));
		}
	}
		
	private void drawSun(Canvas canvas, Paint paint, Date date,
			double latitude, double longitude, boolean fullDisplay)
	{
		CelestialBody position = EphemerisCalculator.sunPosition(date, latitude, longitude);
		
		float centerX = getWidth() / 2;
		float centerY = getHeight() / 2;

		float azimuth = (float) (position.azimuth + Math.PI); // put north at the top
		float altitude = (float) position.altitude;
		
		// The fields keep the azimuth without the π shift.
		sunAzimuth = (int) Math.toDegrees(position.azimuth);
		sunAltitude = (int) Math.toDegrees(position.altitude);
		
		if (settings.isEnabled("Sun"))
		{			
			// Rim point for the needle, using the same top-based angle as drawRadialLine.
			float x1 = centerX + (float) Math.cos(azimuth - Math.PI / 2) * radius;
			float y1 = centerY + (float) Math.sin(azimuth - Math.PI / 2) * radius;
			// Calls that are not full always draw the needle. The full call draws it only with the
			// sun up and Sun Needle enabled.
			if ((!fullDisplay || altitude > 0) && (!fullDisplay || MyActivity.getInstance().state.isEnabled("Sun Needle")))
				canvas.drawLine(centerX, centerY, x1, y1, paint);
			// Only the current-time sun gets a disc, and only when it is above the horizon.
			if (fullDisplay && altitude > 0)
				canvas.drawCircle(toScreenX(altitude, azimuth), toScreenY(altitude, azimuth), 10, paint);
		}
	}
	
	private void drawStars(Canvas canvas, double latitude, double longitude, double siderealTime)
	{		
		for (int i=0; i<SkyData.stars.length; i++)
		{
			// Columns 1 and 2 of each row give the position, and column 3 sizes the dot.
			double[] altAz = SunMath.altitudeAzimuth(SkyData.stars[i][1], SkyData.stars[i][2], Math.toRadians(latitude), siderealTime);

			if (altAz[0] > 0)
			{
				// The dot radius is (10 − v)·2.512/9, where v is column 3. v = 1 gives 2.512 px
				// and v = 6 gives about 1.12 px; v of 10 or more gives zero or below.
				canvas.drawCircle(toScreenX(altAz[0],  altAz[1]), toScreenY(altAz[0],  altAz[1]),
						(float) ((10 - SkyData.stars[i][3]) * 2.512 / 9), redPaint);
			}
		}
	}
	
	private void drawCrosshair(Canvas canvas, Paint paint)
	{
		int crosshairColor = Color.BLACK;
		int originalColor = paint.getColor(); 
		paint.setColor(crosshairColor);
		paint.setStrokeWidth(3);
		// Draws a 20 px cross centered on the view and leaves stroke width 3 on the paint.
		int w = this.getWidth();
		int h = this.getHeight();
		canvas.drawLine(w / 2 - 10, h / 2, w / 2 + 10, h / 2, paint); // horizontal
		canvas.drawLine(w / 2, h / 2 - 10, w / 2, h / 2 + 10, paint); // vertical
		paint.setColor(originalColor);
	}
	
	private Bitmap createCompassBitmap()
	{
		// Square bitmap the diameter of the chart, which drawOverlay centers on the view.
		int dimension = (int) radius * 2;
		Bitmap bitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		// Draw compass around the central point
		float centerY = radius;
		float centerX = radius;
		float textSize = 20;
		int tickLength = 10;
		
		Paint paintObj = new Paint();
		paintObj.setColor(Color.BLACK);
		paintObj.setTextAlign(Paint.Align.RIGHT);
		paintObj.setTextSize(textSize);
		
		float step = 10;
		
		canvas.save();
		
		// Rotating by −90 first puts the first tick, drawn along +x, at the top as 0°.
		canvas.rotate(-90, centerX, centerY);
		// Each pass rotates 10° clockwise, giving 36 ticks. Labels 0, 20, …, 340 are right-aligned
		// to end textSize px inside the rim.
		for (int i = 0; i < 360; i += step)
		{
			canvas.drawLine(
					2 * radius - tickLength,
					centerY,
					2 * radius,
					centerY, 
					paintObj);
			
			if (i % 20 == 0)
			{
				canvas.drawText(Integer.toString(i),
					2 * radius - textSize,
					centerY, paintObj);	
			}
			
			canvas.rotate(step, centerX, centerY);
		}		
		
		canvas.restore();
		
		return bitmap;
	}
	
	private void drawMessierObjects(Canvas canvas, double latitude, double longitude, double siderealTime)
	{
		for (int i=0; i<Messier.positions.length; i++)
		{
			double[] altAz = SunMath.altitudeAzimuth(Messier.positions[i][0], Messier.positions[i][1], Math.toRadians(latitude), siderealTime);
			if (altAz[0] > 0)
			{				
				float x = toScreenX(altAz[0], altAz[1]);
				float y = toScreenY(altAz[0], altAz[1]);
				canvas.drawCircle(x, y, 10, messierPaint);
				
				// With common names on, the catalogue label replaces an empty common name only if
				// labels are also on; otherwise the empty name draws nothing visible.
				if (settings.isEnabled("Messier Common Names"))
				{
					String label = Messier.commonNames[i];
					if (settings.isEnabled("Messier Labels") && label.isEmpty())
						label = Messier.labels[i];
					// Text starts 12 px right of and below the circle center, just outside the 10
					// px circle.
					canvas.drawText(label, x + 12, y + 12, textPaint);
				}
				else if (settings.isEnabled("Messier Labels"))
				{
					canvas.drawText(Messier.labels[i], x + 12, y + 12, textPaint);
				}				
			}
		}		
	}
	
	private void drawMilkyWay(Canvas canvas, double latitude, double longitude, double siderealTime)
	{
		Boolean firstPoint = true;
		float lastX = 0;
		float lastY = 0;
		
		// Points come in flat pairs and are read two at a time.
		for (int i=0; i< OutlineTable.points.length; i+=2)
		{
			double[] altAz = SunMath.altitudeAzimuth(OutlineTable.points[i], OutlineTable.points[i+1], 
					Math.toRadians(latitude), siderealTime);
			if (altAz[0] > 0)
			{
				float x = toScreenX(altAz[0], altAz[1]);
				float y = toScreenY(altAz[0], altAz[1]);				
				
				// Joins consecutive visible points unless their Manhattan distance exceeds 50 px,
				// which splits the outline where points were hidden or far apart. For example,
				// (100,100) to (130,125) is 55, so no line is drawn.
				if (!(firstPoint || Math.abs(lastX - x) + Math.abs(lastY - y) > 50))
				{
					canvas.drawLine(lastX, lastY, x, y, bluePaint);			
				}
				else
					firstPoint = false;
				
				lastX = x;
				lastY = y;
			}
		}		
	}
	
	private void drawConstellationNames(Canvas canvas, double latitude, double longitude, double siderealTime)
	{
		// Abbreviations take precedence when both options are on.
		if (!(settings.isEnabled("Constellation Names") || settings.isEnabled("Constellation Abbreviations")))
			return;

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setARGB(0xff, 0xff, 100, 100);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paint.setTextSize(25);

		// Loops over the abbreviations, so constellationPositions needs two entries per
		// constellation and constellationNames needs at least as many entries.
		for (int i=0; i<SkyData.constellationAbbreviations.length; i++)
		{
			double[] altAz = SunMath.altitudeAzimuth(SkyData.constellationPositions[i * 2], SkyData.constellationPositions[i * 2 + 1], 
					Math.toRadians(latitude), siderealTime);
			float x = toScreenX(altAz[0], altAz[1]);
			float y = toScreenY(altAz[0], altAz[1]);				
			if (altAz[0] > 0)
			{
				if (settings.isEnabled("Constellation Abbreviations"))
					canvas.drawText(SkyData.constellationAbbreviations[i], x, y, paint);
				else
					canvas.drawText(SkyData.constellationNames[i], x, y, paint);					
			}
		}		
	}

	public void updateScreenSize()
	{
		Display display = MyActivity.getInstance().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Half the smaller display side, minus 20: a 1080 × 1920 or a 1920 × 1080 display gives
		// 520. The display size is used, not the view size.
		radius = width / 2;
		if (width > height)
			radius = height / 2;
		// Inset the radius of the star map so it's not cut off in landscape
		radius -= 20;		
	}
	
	protected void drawOverlay(Canvas canvas)
	{		
		// Returns before clearing, so the surface keeps whatever was last drawn.
		if (cameraPosition == null)
			return;
		
		// Clear the canvas from the previous call
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);

		basePaint.setColor(Color.WHITE);		
		// Layers are drawn as sky, crosshair, field of view, then the compass ring on top.
		drawSky(canvas, basePaint, cameraPosition.target, time);

		drawCrosshair(canvas, basePaint);

		drawFieldOfView(canvas, basePaint);
		
		// Centers the compass bitmap on the view.
		canvas.drawBitmap(compassBitmap, getWidth() / 2 - compassBitmap.getWidth() / 2, 
				getHeight() / 2 - compassBitmap.getHeight() / 2, basePaint);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// A new thread is made each time the surface is created.
		renderThread = new RenderThread(holder, context, this);
		renderThread.setRunning(true);
		renderThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		boolean retry = true;
		this.renderThread.setRunning(false);
		// Blocks the calling thread until the render thread has finished, retrying the join after
		// any exception.
		while(retry)
		{
			try
			{
				this.renderThread.join();
				retry = false;
			} 
			catch (Exception e)
			{
				Log.v("Exception Occured", e.getMessage());
			}
		}
	}

	public void setCameraPosition(CameraPosition position) {
		cameraPosition = position;
	}

	public void setHeadingEnabled(boolean headingEnabled) {
		this.headingEnabled = headingEnabled;
	}

	public boolean isHeadingEnabled() {
		return headingEnabled;
	}
	
	public float getHeading() {
		return heading;
	}
	
	public void setHeading(float heading) {
		this.heading = heading;
	}

	/**
	 * In degrees; drawSky converts it with Math.toRadians.
	 */
	public void setAlt(double alt) {
		this.alt = alt;
	}

	public void setMoonInfoEnabled(boolean moonInfoEnabled) {
		this.moonInfoEnabled = moonInfoEnabled;
	}

	public long getTime()
	{
		return time;
	}
}
