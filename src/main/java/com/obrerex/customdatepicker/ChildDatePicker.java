/*
 * Shows a centred popup with day, month and year wheels preset from a given date, for years from
 * twelve to two years before today, and reports the picked date to a CustomDatePickerListener on
 * OK. show sets the static minYear, and updateDays and getTime add it to the year wheel index, so
 * show must run first. The month and year wheels share a listener that calls updateDays, which
 * resizes the day wheel to the chosen month's length.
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

import java.util.ArrayList;
import java.util.Calendar;

import com.obrerex.widget.OnWheelChangedListener;
import com.obrerex.widget.WheelView;

public class ChildDatePicker {
	private Context context;
	private PopupWindow popupWindowWheel;
	private CustomDatePickerListener calendarListener;
	/**
	 * Kept in Calendar order so the month wheel index is the Calendar.MONTH value.
	 */
	public static String[] months = new String[] { "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	
	public static ArrayList<String> arrList = new ArrayList<String>();
	/**
	 * Shared by every instance of this class; the latest show call sets it.
	 */
	public static int minYear;
	public ChildDatePicker(Context context,
			CustomDatePickerListener calendarListener) {
		this.context = context;
		this.calendarListener = calendarListener;
		
		// Static list, filled with the month names only while it is still empty.
		if(arrList.size() <= 0){
			for(int i = 0; i < months.length; i++)
				arrList.add(months[i]);
		}
	}

	/**
	 * Month is 0-based; each call makes a new popup held in popupWindowWheel for OK and Cancel to
	 * dismiss.
	 */
	public void show(int Year,int Month,int DayofMonth) {
		LinearLayout llWheel = (LinearLayout) (LayoutInflater.from(context))
				.inflate(R.layout.wheel_date_picker, null);

		popupWindowWheel = new PopupWindow(llWheel, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		popupWindowWheel.showAtLocation(llWheel, Gravity.CENTER, 0, 0);
		popupWindowWheel.setOutsideTouchable(true);
		// A lenient Calendar rolls an overlong day into the next month, so Month 1 with DayofMonth
		// 30 in 2023 reads back as March 2.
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
		
		// Example: today in 2025 gives minYear 2013 and a wheel of 2013 to 2023; a given year of
		// 2015 sits at index 2.
		minYear = currentYear - 12;
		
		year.setViewAdapter(new DateNumericAdapter(context, minYear, currentYear - 2, curYear - currentYear));
		year.setCurrentItem(curYear - minYear);
		year.addChangingListener(listener);
		year.setMultiplier(-1);
		day.setMultiplier(-1);
		// day
		updateDays(year, month, day);
		// The day adapter only exists once updateDays has run; day 1 is index 0.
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
	 * Works out the month's real length, so a leap February has 29 days, then clamps the day: a
	 * day index of 30 in a 30-day month gives min(30, 31) = 30, index 29.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, minYear + year.getCurrentItem()); 
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays, day.getCurrentItem()));
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * Year is minYear plus the index, month stays 0-based, day is index plus one; the listener
	 * takes them as day, month, year.
	 */
	private void getTime(WheelView day, WheelView month, WheelView year) {
		int selectedYear = year.getCurrentItem() + minYear;
		
		int selectedMonth = month.getCurrentItem();

		int selectedDay = day.getCurrentItem() + 1;

		calendarListener.daySelceted(selectedDay, selectedMonth, selectedYear);
	}
}
