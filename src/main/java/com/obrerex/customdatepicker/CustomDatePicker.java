/*
 * Shows a centred popup with day, month and year wheels preset from a given date and reports the
 * picked date to a CustomDatePickerListener on OK; Cancel closes it without a call. Years run from
 * a fixed 2004 up to the current year, and minYear plus the year wheel index gives the year. The
 * month and year wheels share a listener that calls updateDays, which rebuilds the day wheel to
 * the chosen month's length and keeps the day within it.
 */
package com.obrerex.customdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obrerex.R;

import java.util.Calendar;

import com.obrerex.widget.OnWheelChangedListener;
import com.obrerex.widget.WheelView;

public class CustomDatePicker {
	private Context context;
	private PopupWindow popupWindowWheel;
	private CustomDatePickerListener calendarListener;
	/**
	 * Per instance here, in Calendar order so a wheel index equals the Calendar.MONTH value.
	 */
	private String[] months = new String[] { "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/**
	 * Fixed start of the year wheel; unlike the other pickers it is an instance field, so show
	 * never changes it.
	 */
	private int minYear = 2004;

	public CustomDatePicker(Context context,
			CustomDatePickerListener calendarListener) {
		this.context = context;
		this.calendarListener = calendarListener;
	}

	/**
	 * Month is 0-based; a day past the month's end rolls forward through the lenient Calendar
	 * before the wheels read it.
	 */
	public void show(int Year,int Month,int DayofMonth) {
		LinearLayout llWheel = (LinearLayout) (LayoutInflater.from(context))
				.inflate(R.layout.wheel_date_picker, null);

		popupWindowWheel = new PopupWindow(llWheel, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		popupWindowWheel.showAtLocation(llWheel, Gravity.CENTER, 0, 0);
		popupWindowWheel.setOutsideTouchable(true); 

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, Year);
		calendar.set(Calendar.MONTH,Month);
		calendar.set(Calendar.DAY_OF_MONTH,DayofMonth);

		final WheelView month = (WheelView) llWheel.findViewById(R.id.month);
		final WheelView year = (WheelView) llWheel.findViewById(R.id.year);
		final WheelView day = (WheelView) llWheel.findViewById(R.id.day);

		LinearLayout btnDatePlus = (LinearLayout) llWheel.findViewById(R.id.btnDatePlus);
		LinearLayout btnDateMin = (LinearLayout) llWheel.findViewById(R.id.btnDateMin);
		LinearLayout btnMonthPlus = (LinearLayout) llWheel.findViewById(R.id.btnMonthPlus);
		LinearLayout btnMonthMin = (LinearLayout) llWheel.findViewById(R.id.btnMonthMin);
		LinearLayout btnYearPlus = (LinearLayout) llWheel.findViewById(R.id.btnYearPlus);
		LinearLayout btnYearMin = (LinearLayout) llWheel.findViewById(R.id.btnYearMin);
		
		llWheel.findViewById(R.id.btnOk).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						getTime(day, month, year);
						popupWindowWheel.dismiss();
					}
				});

		llWheel.findViewById(R.id.btnCancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindowWheel.dismiss();
					}
				});

		// month
		final OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};

		int curMonth = calendar.get(Calendar.MONTH);
		month.setViewAdapter(new DateArrayAdapter(context, months, curMonth));
		month.setCurrentItem(curMonth);
		month.addChangingListener(listener);
		month.setMultiplier(-1);

		// year
		Calendar calendarCurrent = Calendar.getInstance(); 
		int currentYear = calendarCurrent.get(Calendar.YEAR);
		int curYear = calendar.get(Calendar.YEAR);
		// Example: today in 2025 gives 2004 to 2025; a given year of 2010 sits at index 2010 -
		// 2004 = 6.
		year.setViewAdapter(new DateNumericAdapter(context, minYear,
				currentYear, curYear - currentYear));
		year.setCurrentItem(curYear - minYear);
		year.addChangingListener(listener);
		year.setMultiplier(-1);
		day.setMultiplier(-1);
		// day
		updateDays(year, month, day);
		// Runs after updateDays, which installs the day adapter; the index is the day minus one.
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		
		btnDatePlus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				day.setCurrentItem(day.getCurrentItem()+1, true);
				
			}
		});
		
		btnDateMin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				day.setCurrentItem(day.getCurrentItem()-1, true);
				
			}
		});
		
		btnMonthPlus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				month.setCurrentItem(month.getCurrentItem()+1, true);
				
			}
		});
		
		btnMonthMin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				month.setCurrentItem(month.getCurrentItem()-1, true);
				
			}
		});
		
		btnYearPlus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year.setCurrentItem(year.getCurrentItem()+1, true);
			}
		});
		
		btnYearMin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year.setCurrentItem(year.getCurrentItem()-1, true);
				
			}
		});
	}

	/**
	 * Setting the day to 1 first keeps the month from rolling over; getActualMaximum then gives
	 * the month's real length, 29 for February 2024, and a day index past it is pulled back to the
	 * last day.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, minYear + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays, day
				.getCurrentItem()));
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * Year is 2004 plus the index, month stays 0-based as in Calendar, and day is the index plus
	 * one.
	 */
	private void getTime(WheelView day, WheelView month, WheelView year) {
		int selectedYear = year.getCurrentItem() + minYear;
		
		int selectedMonth = month.getCurrentItem();

		int selectedDay = day.getCurrentItem() + 1;

		calendarListener.daySelceted(selectedDay, selectedMonth, selectedYear);
	}
}
