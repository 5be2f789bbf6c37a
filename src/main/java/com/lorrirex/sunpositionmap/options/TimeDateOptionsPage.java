/*
 * Builds an options panel that shows the shared calendar of the single MyActivity instance as
 * month, day, year, hour and minute, with buttons that step each field by one. Each step button
 * changes that calendar, calls refresh to rewrite the labels, then calls updateViews on the
 * activity. createView must run before refresh, because refresh reads the view that createView
 * stores.
 */
package com.lorrirex.sunpositionmap.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrirex.sunpositionmap.MyActivity;
import com.lorrirex.sunpositionmap.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeDateOptionsPage implements OptionsPanel {
	/**
	 * Static, so it holds the most recently inflated panel, and refresh updates that panel
	 * whichever instance calls it.
	 */
	static View timeDateView;

	@Override
	public View createView (Context ctx, ViewGroup parent) {
		final MyActivity act = MyActivity.getInstance();
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		timeDateView = inflater.inflate(R.layout.options_timedate, parent, false);
		
		timeDateView.findViewById(R.id.calendarButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hands the reset to the activity, then relabels. Unlike the step buttons, this
				// handler does not call updateViews.
				act.resetTime();
				refresh();
			}
		});
		
		timeDateView.findViewById(R.id.monthAdd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Calendar.add carries into higher fields and clamps the day, so 31 January plus
				// one month becomes the last day of February.
				act.calendar.add(Calendar.MONTH, 1);
				refresh();
				act.updateViews();
			}
		});
		
		timeDateView.findViewById(R.id.monthSub).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				act.calendar.add(Calendar.MONTH, -1);
				refresh();
				act.updateViews();
			}
		});
		
		timeDateView.findViewById(R.id.dayAdd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A day step carries across month and year, so 31 December plus one becomes 1
				// January of the next year.
				act.calendar.add(Calendar.DATE, 1);
				refresh();
				act.updateViews();
			}
		});
		
		timeDateView.findViewById(R.id.daySub).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				act.calendar.add(Calendar.DATE, -1);
				refresh();
				act.updateViews();
			}
		});
		
		timeDateView.findViewById(R.id.yearAdd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 29 February plus one year clamps to 28 February.
				act.calendar.add(Calendar.YEAR, 1);
				refresh();
				act.updateViews();
			}
		});
		
		timeDateView.findViewById(R.id.yearSub).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				act.calendar.add(Calendar.YEAR, -1);
				refresh();
				act.updateViews();
			}
		});
		
		timeDateView.findViewById(R.id.hourAdd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hour 23 plus one wraps to 0 and advances the date.
				act.calendar.add(Calendar.HOUR_OF_DAY, 1);
				refresh();
				act.updateViews();
			}
		});
		
		timeDateView.findViewById(R.id.hourSub).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				act.calendar.add(Calendar.HOUR_OF_DAY, -1);
				refresh();
				act.updateViews();
			}
		});
		
		timeDateView.findViewById(R.id.minuteAdd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				act.calendar.add(Calendar.MINUTE, 1);
				refresh();
				act.updateViews();
			}
		});
		
		timeDateView.findViewById(R.id.minuteSub).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				act.calendar.add(Calendar.MINUTE, -1);
				refresh();
				act.updateViews();
			}
		});
		
		// Fills the labels before the view is returned, so the new panel matches the calendar.
		refresh();
		return timeDateView;
	}
	
	@Override
	public void refresh () {
		// The date patterns use the default locale. "LLL" gives a short standalone month name, and
		// "%02d" pads, so hour 7 shows as "07".
		MyActivity act = MyActivity.getInstance();
		((TextView)timeDateView.findViewById(R.id.pickerMonth)).setText(new SimpleDateFormat("LLL").format(act.calendar.getTime()));
		((TextView)timeDateView.findViewById(R.id.pickerDay)).setText(new SimpleDateFormat("dd").format(act.calendar.getTime()));
		((TextView)timeDateView.findViewById(R.id.pickerYear)).setText(new SimpleDateFormat("yyyy").format(act.calendar.getTime()));
		((TextView)timeDateView.findViewById(R.id.pickerHour)).setText(String.format("%02d", act.calendar.get(Calendar.HOUR_OF_DAY)));
		((TextView)timeDateView.findViewById(R.id.pickerMinute)).setText(String.format("%02d", act.calendar.get(Calendar.MINUTE)));
	}
}
