/*
 * Shows a centred popup with day, month and year wheels preset from a given date, and passes the
 * picked date to a CustomDatePickerListener when OK is pressed. show and show1 build the same
 * popup but offer different year ranges: show1 runs from the given year to the year after today,
 * show from a hundred years before today to twelve years before today. Both set the static
 * minYear, which updateDays and getTime add to the year wheel's index, so one of them must run
 * before either is used. A change on the month or year wheel calls updateDays, which rebuilds the
 * day wheel for the length of that month.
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
import android.widget.TextView;

import com.obrerex.R;

import java.util.ArrayList;
import java.util.Calendar;

import com.obrerex.widget.OnWheelChangedListener;
import com.obrerex.widget.WheelView;

public class BookFlightsDatePicker {
	private Context context;
	private PopupWindow popupWindowWheel;
	private CustomDatePickerListener calendarListener;
	/**
	 * Short month names in Calendar order, so a month wheel index from 0 to 11 equals the
	 * Calendar.MONTH value that getTime reports.
	 */
	public static String[] months = new String[] { "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	
	/**
	 * Static, so it is filled only by the first instance built while it is empty; later instances
	 * find twelve entries and skip the loop.
	 */
	public static ArrayList<String> arrList = new ArrayList<String>();
	/**
	 * First year on the year wheel, so a year is minYear plus the wheel index. Static, so every
	 * instance of this class shares it and the latest call to show or show1 sets it for all of
	 * them.
	 */
	public static int minYear;
	public BookFlightsDatePicker(Context context,
			CustomDatePickerListener calendarListener) {
		this.context = context;
		this.calendarListener = calendarListener;
		
		if(arrList.size() <= 0){
			for(int i = 0; i < months.length; i++)
				arrList.add(months[i]);
		}
	}

	/**
	 * Month is 0-based as in Calendar. Each call inflates a new layout and a new PopupWindow,
	 * stored in popupWindowWheel, which the OK and Cancel buttons then dismiss.
	 */
	public void show1(int Year,int Month,int DayofMonth) {
		LinearLayout llWheel = (LinearLayout) (LayoutInflater.from(context))
				.inflate(R.layout.wheel_date_picker, null);

		popupWindowWheel = new PopupWindow(llWheel, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		popupWindowWheel.showAtLocation(llWheel, Gravity.CENTER, 0, 0);
		popupWindowWheel.setOutsideTouchable(true);
		// Calendar is lenient by default, so a day past the end of the month rolls over when a
		// field is read: Year 2023, Month 1 (Feb), DayofMonth 30 reads back as March 2, and
		// curMonth becomes 2.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, Year);
		calendar.set(Calendar.MONTH,Month);
		calendar.set(Calendar.DAY_OF_MONTH,DayofMonth);
		
		final WheelView month = (WheelView) llWheel.findViewById(R.id.month);
		final WheelView year = (WheelView) llWheel.findViewById(R.id.year);
		final WheelView day = (WheelView) llWheel.findViewById(R.id.day);
		TextView textDate = (TextView) llWheel.findViewById(R.id.textDate);
		textDate.setText("Day");
		LinearLayout btnDatePlus = (LinearLayout) llWheel.findViewById(R.id.btnDatePlus);
		LinearLayout btnDateMin = (LinearLayout) llWheel.findViewById(R.id.btnDateMin);
		LinearLayout btnMonthPlus = (LinearLayout) llWheel.findViewById(R.id.btnMonthPlus);
		LinearLayout btnMonthMin = (LinearLayout) llWheel.findViewById(R.id.btnMonthMin);
		LinearLayout btnYearPlus = (LinearLayout) llWheel.findViewById(R.id.btnYearPlus);
		LinearLayout btnYearMin = (LinearLayout) llWheel.findViewById(R.id.btnYearMin);
		
		// OK reads the wheels through getTime before closing; Cancel only closes the popup, so the
		// listener is not called.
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
			// Shared by the month and year wheels, since either can change how many days the month
			// has; the day wheel gets no listener.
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
		
		// Year index 0 is the given year. Example: given 2025 while today is in 2025, the wheel
		// holds 2025 and 2026 and setCurrentItem(0) selects 2025.
		minYear = curYear;
		
		year.setViewAdapter(new DateNumericAdapter(context, curYear, currentYear +1 , curYear - currentYear));
		year.setCurrentItem(0);
		year.addChangingListener(listener);
		year.setMultiplier(-1);
		day.setMultiplier(-1);
		// day
		updateDays(year, month, day);
		// updateDays has to run first because it installs the day adapter; the index is the day
		// minus one, so day 15 is index 14.
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		// Each plus or minus button moves its wheel one index up or down from its current item.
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
	 * Builds the same popup as show1, without the Day label text, for a year range that ends
	 * twelve years before today.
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
		
		// Example: today in 2025 gives minYear 1925 and a wheel of 1925 to 2013 (indexes 0 to 88);
		// a given year of 1990 lands at index 65.
		minYear = currentYear - 100;
		
		year.setViewAdapter(new DateNumericAdapter(context, minYear, currentYear - 12, curYear - currentYear));
		year.setCurrentItem(curYear - minYear);
		year.addChangingListener(listener);
		year.setMultiplier(-1);
		day.setMultiplier(-1);
		// day
		updateDays(year, month, day);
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
	 * Rebuilds the day wheel for the year and month the other wheels point at and keeps the chosen
	 * day inside that month. getActualMaximum counts leap years: year 2024 with month index 1
	 * (Feb) gives 29, and a current day index of 30 (the 31st) becomes min(29, 31) = 29, selected
	 * as index 28.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// The day of the month is set to 1 before YEAR and MONTH, so lenient normalisation
		// cannot push the month forward before getActualMaximum runs.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, minYear + year.getCurrentItem()); 
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays, day.getCurrentItem()));
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * Turns wheel indexes into a date: the year adds minYear, the month stays 0-based, and the day
	 * adds one. With minYear 1925, indexes 14, 5 and 65 give day 15, month 5 (June) and year 1990,
	 * passed in day, month, year order.
	 */
	private void getTime(WheelView day, WheelView month, WheelView year) {
		int selectedYear = year.getCurrentItem() + minYear;
		
		int selectedMonth = month.getCurrentItem();

		int selectedDay = day.getCurrentItem() + 1;

		calendarListener.daySelceted(selectedDay, selectedMonth, selectedYear);
	}
}
