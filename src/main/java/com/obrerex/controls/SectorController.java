/*
 * Builds and maintains one flight sector row: an inflated layout with departure and arrival city
 * pickers and onward and return date boxes. createSector inflates the row into a parent cell,
 * fills default dates from today, the selected country code and the row's position, and wires taps
 * to SelectAirportListener. Each date box keeps its date as a formatted string tag, which
 * setControl reads back to move the return date after the onward date. The refreshViews methods
 * recompute the defaults later; the no-argument one uses the views and cell saved by createSector,
 * so it must run after it.
 */
package com.obrerex.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrerex.R;
import com.obrerex.common.AppConstants;
import com.obrerex.dataobjects.AirportDO;
import com.obrerex.dataobjects.JourneyType;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.LogUtils;

import java.util.Calendar;
import java.util.Vector;

/**
 * This is to implement the UI and other logic behind this UI view/control.
 */
public class SectorController {

    /**
     * Used for inflating the row and handed to the listener when an airport picker opens.
     */
    Context context;

    /**
     * Receives the airport-picker and date-picker requests from the row's click handlers.
     */
    SelectAirportListener listener;

    /**
     * Views of the row built by the latest createSector call; refreshViews() and setControl update
     * these in place.
     */
    private TextView tvReturnDate, tvReturnMonth, tvReturnDay;
    private TextView tvReturnCity, tvOnwardDate, tvOnwardMonth, tvOnwardDay;
    /**
     * llCell is the parent holding all sector rows; its child count sets the date offset in
     * refreshViews().
     */
    private LinearLayout llReturnDate, llDepartureDate, llCell;
    /**
     * Fixed at construction, 331 days ahead; setControl only shifts a return date while the onward
     * date is before it.
     */
    private Calendar futureCalendar;
    /**
     * Working calendar for createSector, advanced in place, so the return date is built by adding
     * to the onward date.
     */
    private Calendar calender;

    /**
     * Set by setControl and passed to setCurrentView when a date box is tapped; null until
     * setControl is called.
     */
    private SectorController sector;

    /**
     * Keeps the context and listener and sets the latest date a return date may be moved past.
     *
     * @param context
     * @param list
     */
    public SectorController(Context context, SelectAirportListener list) {
        this.context = context;
        this.listener = list;

        futureCalendar = Calendar.getInstance();
        futureCalendar.add(Calendar.DATE, 331);
    }

    /**
     * Inflates a new sector row, appends it to cell and sets its default cities and dates. The row
     * is added before any child counting, so the first row sees a count of 1 and an offset of
     * zero, and a third row starts two days later.
     */
    public void createSector(final LinearLayout cell,
                             final JourneyType journeyType) {
        calender = Calendar.getInstance();
        this.llCell = cell;
        LinearLayout llSectorChild = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.bookflightssector, null);

        cell.addView(llSectorChild);

        llDepartureDate = (LinearLayout) llSectorChild.findViewById(R.id.llOnwardDate);
        llReturnDate = (LinearLayout) llSectorChild.findViewById(R.id.llReturnDate);

        LinearLayout llDepartureCity = (LinearLayout) llSectorChild.findViewById(R.id.llDepartureCity);
        LinearLayout llReturnCity = (LinearLayout) llSectorChild.findViewById(R.id.llReturnCity);
        tvReturnCity = (TextView) llSectorChild.findViewById(R.id.tvReturnCity);
        final TextView tvDepartureCity = (TextView) llSectorChild.findViewById(R.id.tvDepartureCity);
        tvReturnDate = (TextView) llSectorChild.findViewById(R.id.tvReturnDate);
        tvReturnMonth = (TextView) llSectorChild.findViewById(R.id.tvReturnMonth);
        tvReturnDay = (TextView) llSectorChild.findViewById(R.id.tvReturnDay);
        tvOnwardDate = (TextView) llSectorChild.findViewById(R.id.tvOnwardDate);
        tvOnwardMonth = (TextView) llSectorChild.findViewById(R.id.tvOnwardMonth);
        tvOnwardDay = (TextView) llSectorChild.findViewById(R.id.tvOnwardDay);

        // In multi-city trips the new departure copies the text and tag of the previous row's
        // arrival city; that row is at childCount - 2 because the new one is already last.
        if (journeyType == JourneyType.MULTY_CITY) {
            if (cell.getChildCount() > 1) {
                View view = cell.getChildAt(cell.getChildCount() - 2);
                TextView tvArrive = (TextView) view.findViewById(R.id.tvReturnCity);
                tvDepartureCity.setText(tvArrive.getText());
                tvDepartureCity.setTag(tvArrive.getTag());
            }
        }

        // Codes other than IN, compared case-insensitively, start a week out; a null code gets no
        // extra week here.
        if (AppConstants.getInstatnce().getSelCountryCode() != null
                && !AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("IN")) {
            calender.add(Calendar.DATE, 7);
        }
        // Each further sector starts one day later
        calender.add(Calendar.DATE, cell.getChildCount() - 1);

        // Example for the second row: with code IN, onward is today + 1 and return today + 2; with
        // another code, today + 8 and today + 15.
        setDateToThisViews(calender, tvOnwardDate, tvOnwardMonth, tvOnwardDay,
                llDepartureDate);

        // A null code takes the else branch, so its return date is a week after onward.
        if (AppConstants.getInstatnce().getSelCountryCode() != null
                && AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("IN")) {

            calender.add(Calendar.DATE, 1);
        } else {
            calender.add(Calendar.DATE, 7);
        }

        setDateToThisViews(calender, tvReturnDate, tvReturnMonth, tvReturnDay, llReturnDate);

        // The airport picker is skipped while LogUtils.isInDevelopment is true.
        llDepartureCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LogUtils.isInDevelopment)
                    listener.selectAirport(context, tvDepartureCity, "Select Departure Airport");
            }
        });
        // For one-way trips the picker opens even in development mode and uses a "Return" title;
        // other trip types behave like the departure picker.
        llReturnCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (journeyType != JourneyType.ONE_WAY) {
                    if (!LogUtils.isInDevelopment)
                        listener.selectAirport(context, tvReturnCity, "Select Arrival Airport");
                } else {
                    listener.selectAirport(context, tvReturnCity, "Select Return Airport");
                }
            }
        });

        // if trip is oneway or multicity then return date view should be hidden
        if (journeyType == JourneyType.ONE_WAY || journeyType == JourneyType.MULTY_CITY) {
            llReturnDate.setVisibility(View.GONE);
        }

        // Each date box passes itself, whose tag holds its date string, together with the sector
        // saved by setControl.
        llDepartureDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setCurrentView((LinearLayout) v, sector);
            }
        });

        llReturnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setCurrentView((LinearLayout) v, sector);
            }
        });
    }

    /**
     * Writes the day zero-padded to two digits (5 becomes "05"), the month name and the year, with
     * the year going into tvDay. Calendar months are 0-based, so month + 1 is passed on. The
     * parent's tag gets CalendarUtils.getDate's string, which setControl later parses back.
     */
    private void setDateToThisViews(Calendar calendar, TextView tvDate,
                                    TextView tvMonth, TextView tvDay, LinearLayout llParent) {
        int date = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        String dd = date < 10 ? "0" + date : "" + date;
        tvDate.setText(dd);
        tvMonth.setText(CalendarUtils.getMonthFromNumber(month + 1));
        tvDay.setText(year + "");
        String depatureDate = CalendarUtils.getDate(year, month + 1, date);
        llParent.setTag(depatureDate);
    }

    /**
     * Recomputes the return date after the onward date changes. With visible false or no onward
     * tag, the return box becomes INVISIBLE, still taking space, and the arrival hint reads
     * "Arrive".
     */
    public void setControl(boolean visible, boolean isFirstTime, boolean isOneway, SectorController sectorObj) {

        this.sector = sectorObj;

        if (!visible || llDepartureDate == null || llDepartureDate.getTag() == null) {
            llReturnDate.setVisibility(View.INVISIBLE);
            tvReturnCity.setHint("Arrive");
        } else {
            String onWardDate = llDepartureDate.getTag().toString();
            Calendar calUpdate = CalendarUtils.getCalender(onWardDate);
            Calendar calRet = CalendarUtils.getCalender(llReturnDate.getTag().toString());

            // A second limit, 324 days from this call, used only for codes other than IN.
            Calendar tempCal = Calendar.getInstance();
            tempCal.add(Calendar.DAY_OF_MONTH, 324);

            LogUtils.errorLog("selCountryCode", "" + AppConstants.getInstatnce().getSelCountryCode());
            LogUtils.errorLog("isFirstTime", "" + isFirstTime);
            LogUtils.errorLog(" calRet.before(calUpdate) ", "" + calRet.before(calUpdate));
            LogUtils.errorLog(" calUpdate.before(futureCalendar) ", "" + calUpdate.before(futureCalendar));

            // The shift applies on the first call or when the stored return is before onward. IN
            // adds one day; other codes add one day when onward is past the 324-day limit and
            // seven days otherwise. Every branch needs onward before futureCalendar, or the return
            // equals onward. Example, another code: onward 30 days out gives a return 37 days out,
            // and onward 328 days out gives 329.
            if ((!isFirstTime && calRet.before(calUpdate) || isFirstTime) && calUpdate.before(futureCalendar) &&
                    AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("IN"))
                calUpdate.add(Calendar.DATE, 1);
            else if ((!isFirstTime && calRet.before(calUpdate) || isFirstTime) &&
                    !AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("IN") &&
                    calUpdate.after(tempCal) && calUpdate.before(futureCalendar))
                calUpdate.add(Calendar.DAY_OF_MONTH, 1);
            else if ((!isFirstTime && calRet.before(calUpdate) || isFirstTime) &&
                    !AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("IN") &&
                    calUpdate.before(futureCalendar))
                calUpdate.add(Calendar.DATE, 7);

            // Otherwise the user's return date, still after onward, is left as set.
            if (!isFirstTime && calRet.before(calUpdate) || isFirstTime) {
                setDateToThisViews(calUpdate, tvReturnDate, tvReturnMonth, tvReturnDay, llReturnDate);
            }

            // One-way rows keep their current visibility; others are shown again.
            if (!isOneway) {
                llReturnDate.setVisibility(View.VISIBLE);
            }
            tvReturnCity.setHint("Return");

        }
    }

    /**
     * Resets the default dates of the first sector row under tmpView's llReturn layout, reached
     * through a fixed chain of first children. It uses the same rules as createSector, but the
     * offset is llSector's child count minus one, and visibility and listeners stay untouched.
     */
    public void refreshViews(LinearLayout tmpView) {
        LinearLayout llReturnCtrl = (LinearLayout) tmpView.findViewById(R.id.llReturn);
        LinearLayout tmp = (LinearLayout) llReturnCtrl.getChildAt(0);
        LinearLayout llSector = (LinearLayout) tmp.findViewById(R.id.llSector);
        LinearLayout llSectorChild = (LinearLayout) llSector.getChildAt(0);
        TextView tvDate = (TextView) llSectorChild.findViewById(R.id.tvReturnDate);
        TextView tvMonth = (TextView)llSectorChild.findViewById(R.id.tvReturnMonth);
        TextView tvDay = (TextView)llSectorChild.findViewById(R.id.tvReturnDay);
        TextView tvD = (TextView)llSectorChild.findViewById(R.id.tvOnwardDate);
        TextView tvM = (TextView)llSectorChild.findViewById(R.id.tvOnwardMonth);
        TextView tvDy = (TextView)llSectorChild.findViewById(R.id.tvOnwardDay);
        LinearLayout llDep = (LinearLayout) llSectorChild.findViewById(R.id.llOnwardDate);
        LinearLayout llRet = (LinearLayout) llSectorChild.findViewById(R.id.llReturnDate);
        Calendar calender = Calendar.getInstance();
        if (AppConstants.getInstatnce().getSelCountryCode() != null
                && !AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("IN")) {
            calender.add(Calendar.DATE, 7);
        }
        // Each further sector starts one day later
        calender.add(Calendar.DATE, llSector.getChildCount() - 1);

        setDateToThisViews(calender, tvD, tvM, tvDy,
                llDep);

        if (AppConstants.getInstatnce().getSelCountryCode() != null
                && AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("IN")) {
            calender.add(Calendar.DATE, 1);
        } else {
            calender.add(Calendar.DATE, 7);
        }

        setDateToThisViews(calender, tvDate, tvMonth, tvDay, llRet);

        }

    /**
     * Same date reset for the row built by createSector, with the offset taken from llCell's
     * current child count.
     */
    public void refreshViews() {
        Calendar calender = Calendar.getInstance();
        if (AppConstants.getInstatnce().getSelCountryCode() != null
                && !AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("IN")) {
            calender.add(Calendar.DATE, 7);
        }
        // Each further sector starts one day later
        calender.add(Calendar.DATE, llCell.getChildCount() - 1);

        setDateToThisViews(calender, tvOnwardDate, tvOnwardMonth, tvOnwardDay,
                llDepartureDate);

        if (AppConstants.getInstatnce().getSelCountryCode() != null
                && AppConstants.getInstatnce().getSelCountryCode().equalsIgnoreCase("IN")) {
            calender.add(Calendar.DATE, 1);
        } else {
            calender.add(Calendar.DATE, 7);
        }

        setDateToThisViews(calender, tvReturnDate, tvReturnMonth, tvReturnDay,
                llReturnDate);
    }

    /**
     * selectAirport gets the TextView to fill and a dialog title; setCurrentView gets the tapped
     * date box and the sector saved by setControl.
     */
    public interface SelectAirportListener {

        public void selectAirport(Context context, TextView tvCell, String title);

        public Vector<AirportDO> getAirports();

        public void setCurrentView(LinearLayout llNew, SectorController sector);

    }
}
