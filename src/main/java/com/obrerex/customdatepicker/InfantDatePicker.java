/*
 * Shows a popup of day, month and year wheels seeded from a given date and passes the chosen date
 * to a CustomDatePickerListener on OK, with years limited to the current year and the two before
 * it. The static minYear, set in show, is the first year on the wheel; updateDays and getTime both
 * add a year index to it, so show must run first. Changing the month or year wheel calls
 * updateDays, which resizes the day wheel to that month's real length.
 */
package com.obrerex.customdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obrerex.R;

import java.util.ArrayList;
import java.util.Calendar;

import com.obrerex.widget.OnWheelChangedListener;
import com.obrerex.widget.WheelView;

public class InfantDatePicker {
    private Context context;
    private CustomDatePickerListener calendarListener;
    private PopupWindow popupWindowWheel;
    /**
     * Static and shared by every instance; year index plus this value is the year the wheel shows.
     */
    public static int minYear;

    /**
     * Month names array
     */
    public static String months[] = new String[]{"Jan", "Feb",
            "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
            "Dec"};
    /**
     * Month names list
     */
    public static ArrayList<String> arrList = new ArrayList<String>();

    /**
     * Fills the static month list only while it is empty, so repeated construction adds no
     * duplicate names.
     */
    public InfantDatePicker(Context context, CustomDatePickerListener calendarListener) {
        this.context = context;
        this.calendarListener = calendarListener;
        if (arrList.size() <= 0)
            for (int temp = 0; temp < months.length; temp++) {
                arrList.add(months[temp]);
            }
    }

    public void show(int Year, int Month, int DayofMonth) {

        LinearLayout llWheel = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);
        this.popupWindowWheel = new PopupWindow((View) llWheel, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        this.popupWindowWheel.showAtLocation(llWheel, Gravity.CENTER_HORIZONTAL, 0, 0);
        this.popupWindowWheel.setOutsideTouchable(true);

        // Lenient by default, so a day too large for the month moves into the next month, e.g.
        // month 1 with day 31 reads back as month 2.
        final Calendar nD = Calendar.getInstance();
        nD.set(Calendar.YEAR, Year);
        nD.set(Calendar.MONTH, Month);
        nD.set(Calendar.DAY_OF_MONTH, DayofMonth);

        final WheelView month = (WheelView) llWheel.findViewById(R.id.month);
        final WheelView year = (WheelView) llWheel.findViewById(R.id.year);
        final WheelView day = (WheelView) llWheel.findViewById(R.id.day);

        final LinearLayout btnDatePlus = (LinearLayout) llWheel.findViewById(R.id.btnDatePlus);
        LinearLayout btnDateMin = (LinearLayout) llWheel.findViewById(R.id.btnDateMin);
        LinearLayout btnMonthPlus = (LinearLayout) llWheel.findViewById(R.id.btnMonthPlus);
        LinearLayout btnMonthMin = (LinearLayout) llWheel.findViewById(R.id.btnMonthMin);
        LinearLayout btnYearPlus = (LinearLayout) llWheel.findViewById(R.id.btnYearPlus);
        LinearLayout btnYearMin = (LinearLayout) llWheel.findViewById(R.id.btnYearMin);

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
            // Runs for both the month and year wheels, because either change can alter the number
            // of days in the month.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                updateDays(year, month, day);

            }
        };


        int curMonth = nD.get(Calendar.MONTH);
        month.setViewAdapter(new DateArrayAdapter(context, months, curMonth));
        month.setCurrentItem(curMonth);
        // Added after the starting month is selected, so that selection does not trigger it; the
        // day wheel is built by the explicit updateDays call below.
        month.addChangingListener(listener);
        month.setMultiplier(-1);

        // year
        Calendar calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);
        int curYear = nD.get(Calendar.YEAR);
        // The wheel holds three years, indexes 0, 1 and 2 for Y - 2, Y - 1 and Y, so a requested
        // curYear of Y - 1 selects index 1.
        minYear = currentYear - 2;

        year.setViewAdapter(new DateNumericAdapter(context, minYear, currentYear, curYear - currentYear));
        year.setCurrentItem(curYear - minYear);
        year.addChangingListener(listener);
        year.setMultiplier(-1);

        day.setMultiplier(-1);

        // day
        updateDays(year, month, day);
        // updateDays has already fitted the day wheel to the seeded month and year, so the
        // one-based day is selected at index day - 1.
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

    /**
     * Rebuilds the day wheel as 1 to maxDays for the selected year and month, keeping the selected
     * day when it still exists and otherwise moving it to the last day.
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // start at the first day so that setting the month cannot roll over
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, minYear + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays, day.getCurrentItem()));
        // Clamp example: day index 29 (the 30th) with February of a leap year gives min(29, 30) =
        // 29, so index 28 is selected.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * Year is minYear plus its index, month is the zero-based index as in Calendar.MONTH, and day
     * is its index plus one.
     */
    private void getTime(WheelView day, WheelView month, WheelView year) {
        int seletedYear = (year.getCurrentItem() + minYear);
        int seletedMonth = month.getCurrentItem();
        int seletedDay = day.getCurrentItem() + 1;

        calendarListener.daySelceted(seletedDay, seletedMonth, seletedYear);
    }

}
