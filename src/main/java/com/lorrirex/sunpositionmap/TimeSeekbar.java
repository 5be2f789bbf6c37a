/*
 * Seek bar whose background is a tick scale behind the thumb: 24 hours in TIME mode or twelve
 * months in DATE mode. onSizeChanged builds both bitmaps at the view size and reapplies the
 * current mode. setBackground(SeekbarMode) picks one and records the mode, so later resizes keep
 * it. Ticks span the width less one thumb, starting half a thumb in, so the end ticks meet the
 * thumb center at each end of its travel.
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

/**
 * Seek bar that draws an hour scale or a month scale as its background.
 */
public class TimeSeekbar extends SeekBar
{
	public enum SeekbarMode {TIME, DATE};
	Bitmap hourBitmap;
	Bitmap dateBitmap;
	int width;
	int height;
	SeekbarMode mode = SeekbarMode.TIME;
	Context context;

	public TimeSeekbar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	public TimeSeekbar(Context context)
	{
		super(context);
		this.context = context;
	}

	public TimeSeekbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	private Bitmap createMonthTicks(int w, int h)
	{
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		String[] months = new String[] {"Jan", "Feb", "Mar", "Apr", "May",
				"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", "Jan"};

		int thumbWidth = getThumb().getMinimumWidth();
		// 13 ticks over 12 intervals. With w = 1000 and a 40 px thumb, steps are 80 px from x = 20
		// to 980, and the last Jan marks the year end.
		float increment = (float) ((w - thumbWidth * 1.0) / 12.0);

		// One tick per month; every other month gets a long tick and a label
		for (int i=0; i<13; i++)
		{
			float x = i * increment + thumbWidth / 2;

			if (i % 2 == 0)
			{
				// Long ticks run from the middle to the bottom, short ones to three quarters down.
				// Labels sit 2 px right of the tick and 2 px above the bottom.
				canvas.drawLine(x, h / 2, x, h, paint);
				canvas.drawText(months[i], x + 2, h - 2, paint);
			}
			else
			{
				canvas.drawLine(x, h / 2, x, (int) (h / 4.0 * 3), paint);
			}
		}		

		return b;
	}

	private static String formatHour(int i)
	{
		// 0 and 24 give "12a", 12 gives "12p", and 13 gives "1p".
		if (i == 0 || i == 24) return "12a";
		if (i < 12) return Integer.toString(i) + "a";
		if (i == 12) return "12p";
		return Integer.toString(i - 12) + "p";
	}

	private Bitmap createHourTicks(int w, int h)
	{
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		int thumbWidth = getThumb().getMinimumWidth();
		float increment = (float) ((w - thumbWidth * 1.0) / 24.0);

		for (int i=0; i<25; i++)
		{
			float x = i * increment + thumbWidth / 2;

			// A label every fourth hour: 12a, 4a, 8a, 12p, 4p, 8p, 12a.
			if (i % 4 == 0)
			{
				canvas.drawLine(x, h / 2, x, h, paint);
				canvas.drawText(formatHour(i), x + 2, h - 2, paint);
			}
			else
			{
				canvas.drawLine(x, h / 2, x, (int) (h / 4.0 * 3), paint);
			}
		}		

		return b;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;

		hourBitmap = createHourTicks(w, h);
		dateBitmap = createMonthTicks(w, h);

		setBackground(mode);
	}
	
	public void setBackground(SeekbarMode mode)
	{
		BitmapDrawable bitmapDrawable;
		
		if (mode == SeekbarMode.TIME)
		{
			bitmapDrawable = new BitmapDrawable(getResources(), hourBitmap);
			this.mode = SeekbarMode.TIME;
		}
		else
		{
			bitmapDrawable = new BitmapDrawable(getResources(), dateBitmap);
			this.mode = SeekbarMode.DATE;
		}

		// Calls View.setBackground(Drawable), not this overload.
		setBackground(bitmapDrawable);
	}
}
