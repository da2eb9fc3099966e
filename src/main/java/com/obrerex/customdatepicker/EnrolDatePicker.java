/*
 * Shows a popup of day, month and year wheels seeded from a given date, and passes the chosen date
 * to a CustomDatePickerListener when OK is pressed. The year wheel runs from a hundred years
 * before the current year to twelve years before it, and each year item is addressed by its offset
 * from the static minYear. Turning the month or year wheel calls updateDays, which fits the day
 * wheel to that month's real length. show must run before updateDays or getTime, because it sets
 * the minYear that both read.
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

public class EnrolDatePicker {
    private Context context;
    private CustomDatePickerListener calendarListener;
    private PopupWindow popupWindowWheel;
    /**
     * Static, so all instances share it; a year index plus this value gives the year, e.g. with
     * current year Y, index 70 gives Y - 100 + 70 = Y - 30.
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
     * Copies the month names into the shared static list only while it is empty, so building more
     * pickers never appends a second copy.
     */
    public EnrolDatePicker(Context context, CustomDatePickerListener calendarListener) {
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

        // A Calendar from getInstance is lenient, so a day past the month's end rolls forward:
        // month 1 with day 30 reads back as month 2, and the rolled date is what seeds the wheels.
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
        month.setViewAdapter(new DateArrayAdapter(context, months, curMonth));
        month.setCurrentItem(curMonth);
        // The listener is attached only after the starting month is set, so that first setting
        // never reaches it; the day wheel is built by the explicit updateDays call further down
        // instead.
        month.addChangingListener(listener);
        month.setMultiplier(-1);

        // year
        Calendar calendar = Calendar.getInstance();

        int currentYear = calendar.get(Calendar.YEAR);
        int curYear = nD.get(Calendar.YEAR);
        minYear = currentYear - 100;

        year.setViewAdapter(new DateNumericAdapter(context, minYear, currentYear - 12, curYear - currentYear));
        // The index is the year's offset from minYear: the range Y - 100 to Y - 12 holds indexes 0
        // to 88, and curYear = Y - 30 selects index 70.
        year.setCurrentItem(curYear - minYear);
        year.addChangingListener(listener);
        year.setMultiplier(-1);

        day.setMultiplier(-1);

        // day
        updateDays(year, month, day);
        // updateDays, just above, has already sized the day wheel for the seeded month and year,
        // so the requested day can now be picked at index day - 1.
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
     * Rebuilds the day wheel as 1 to maxDays for the selected year and month, then keeps the
     * selected day if it still exists or moves it to the month's last day.
     */
    void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // start at the first day so that setting the month cannot roll over
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, minYear + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays, day.getCurrentItem()));
        // Clamp example: day index 30 (the 31st) after switching to a 30-day month gives min(30,
        // 31) = 30, so index 29 is selected.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * Turns indexes into a date: year is minYear plus the year index, month stays the zero-based
     * index (0 is January, as in Calendar.MONTH), and day is its index plus one.
     */
    private void getTime(WheelView day, WheelView month, WheelView year) {
        int seletedYear = (year.getCurrentItem() + minYear);
        int seletedMonth = month.getCurrentItem();
        int seletedDay = day.getCurrentItem() + 1;

        calendarListener.daySelceted(seletedDay, seletedMonth, seletedYear);
    }

}
