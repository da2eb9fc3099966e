/*
 * Shows a popup with month and year wheels, the month labelled as two-digit numbers, and passes
 * the chosen values to a CustomDatePickerListener on OK. Years run from the current year to
 * thirty-six years after it, indexed from the static minYear, which show sets to the current year.
 * The day column and date header are hidden, yet the day wheel is still built, kept in step with
 * the month by updateDays and reported by getTime.
 */
package com.obrerex.customdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obrerex.R;

import java.util.ArrayList;
import java.util.Calendar;

import com.obrerex.widget.OnWheelChangedListener;
import com.obrerex.widget.WheelView;

public class PaymentDatePicker {

	private Context context;
	private CustomDatePickerListener calendarListener;

	private PopupWindow popupWindowWheel;
	public static int minYear;

	/**
	 * Month wheel labels; index 0 shows "01", so the month index passed to the listener is one
	 * less than the label shown, e.g. "12" is reported as 11.
	 */
	public static String monthsNum[] = new String[] { "01", "02","03", "04", "05", "06", "07", "08", "09", "10", "11","12" };

	public static ArrayList<String> arrList = new ArrayList<String>();

	public PaymentDatePicker (Context context, CustomDatePickerListener  calendarListener) {
		this.context = context;
		this.calendarListener = calendarListener;
	}

	public void show(int Year, int Month, int DayofMonth) {

		LinearLayout llWheel = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);
		this.popupWindowWheel = new PopupWindow((View) llWheel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		this.popupWindowWheel.showAtLocation(llWheel, Gravity.CENTER_HORIZONTAL, 0, 0);
		this.popupWindowWheel.setOutsideTouchable(true);

		Calendar nD = Calendar.getInstance();
		nD.set(Calendar.YEAR, Year);
		nD.set(Calendar.MONTH, Month);
		nD.set(Calendar.DAY_OF_MONTH, DayofMonth);

		final WheelView month = (WheelView) llWheel.findViewById(R.id.month);
		final WheelView year = (WheelView) llWheel.findViewById(R.id.year);
		final WheelView day = (WheelView) llWheel.findViewById(R.id.day);

		LinearLayout btnDatePlus = (LinearLayout) llWheel.findViewById(R.id.btnDatePlus);
		LinearLayout btnDateMin = (LinearLayout) llWheel.findViewById(R.id.btnDateMin);
		LinearLayout btnMonthPlus = (LinearLayout) llWheel.findViewById(R.id.btnMonthPlus);
		LinearLayout btnMonthMin = (LinearLayout) llWheel.findViewById(R.id.btnMonthMin);
		LinearLayout btnYearPlus = (LinearLayout) llWheel.findViewById(R.id.btnYearPlus);
		LinearLayout btnYearMin = (LinearLayout) llWheel.findViewById(R.id.btnYearMin);

		
		// Hiding the day column and header leaves only month and year on screen; the day wheel
		// below is still set up, and its index still reaches getTime.
		LinearLayout llDayLayout = (LinearLayout) llWheel.findViewById(R.id.llDayLayout);
		llDayLayout.setVisibility(View.GONE);

		
		LinearLayout llDateHeader = (LinearLayout) llWheel.findViewById(R.id.llDateHeader);
		llDateHeader.setVisibility(View.GONE);
		
		
		View btnOK = llWheel.findViewById(R.id.btnOk);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTime(day, month, year);
				popupWindowWheel.dismiss();
			}
		});

		View btnCancel = llWheel.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowWheel.dismiss();
			}
		});

		// month
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				updateDays(year, month, day);
			}
		};

		int curMonth = nD.get(Calendar.MONTH);
		month.setViewAdapter(new DateArrayAdapter(context, monthsNum, curMonth));
		month.setCurrentItem(curMonth);
		// Attached after the starting month is set, so that selection does not trigger it;
		// updateDays is called explicitly below instead.
		month.addChangingListener(listener);
		month.setMultiplier(-2);

		// year
		Calendar calendar = Calendar.getInstance();

		int currentYear = calendar.get(Calendar.YEAR);
		int curYear = nD.get(Calendar.YEAR);
		minYear = currentYear  ;

		year.setViewAdapter(new DateNumericAdapter(context, minYear, currentYear+36, curYear - currentYear));
		// The index counts years from now: index 0 is this year, index 36 is the last item, and a
		// requested year ten years ahead selects index 10.
		year.setCurrentItem(curYear - minYear);
		year.addChangingListener(listener);
		year.setMultiplier(-2);

		day.setMultiplier(-2);

		// day
		updateDays(year, month, day);
		// The hidden day wheel is already sized by the preceding updateDays call, so the requested
		// day is held at index day - 1 and is later reported as the day.
		day.setCurrentItem(nD.get(Calendar.DAY_OF_MONTH) - 1);

		btnDatePlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				day.setCurrentItem(day.getCurrentItem() + 1, true);
			}
		});

		btnDateMin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				day.setCurrentItem(day.getCurrentItem() - 1, true);
			}
		});

		btnMonthPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				month.setCurrentItem(month.getCurrentItem() + 1, true);
			}
		});

		btnMonthMin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				month.setCurrentItem(month.getCurrentItem() - 1, true);
			}
		});

		btnYearPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				year.setCurrentItem(year.getCurrentItem() + 1, true);
			}
		});

		btnYearMin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				year.setCurrentItem(year.getCurrentItem() - 1, true);
			}
		});

	}

	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// start at the first day so that setting the month cannot roll over
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The fresh Calendar still holds the current year here, the same value show stored in
		// minYear, so year index 2 gives the current year plus 2.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays, day.getCurrentItem()));
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}


	/**
	 * Year is minYear plus its index, month is the zero-based index, and day is the hidden day
	 * wheel's index plus one.
	 */
	private void getTime(WheelView day, WheelView month, WheelView year) {
		int seletedYear = (year.getCurrentItem() + minYear);
		int seletedMonth = month.getCurrentItem();
		int seletedDay = day.getCurrentItem() + 1;

		calendarListener.daySelceted(seletedDay, seletedMonth, seletedYear);
	}

}
