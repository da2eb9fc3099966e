/*
 * Builds a month grid of day buttons for picking travel dates and writes each pick back into the
 * caller's list of date strings. The constructor fixes today and a last pickable day 331 days
 * ahead. makeCalendar then lays out Monday-first rows through addButton, which greys days outside
 * that window and attaches the touch listener to pickable ones. On a tap, the listener repaints
 * the old choice and any in-between range, replaces entries in alSelDates and reports each change
 * to the host. Day buttons are found again by their Integer tag, which only active days of this
 * month carry.
 */
package com.obrerex.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obrerex.BaseActivity;
import com.obrerex.R;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.JourneyType;
import com.obrerex.utilities.CalendarUtils;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

public class CalendarView extends LinearLayout 
{
	private CalendarListener listener;
	/**
	 * month is 0-based as in Calendar.MONTH, so 0 is January.
	 */
	private int month,year;
	private static final int DEPATURE = 0;
	/**
	 * Index in alSelDates of the entry this view edits: 0 is departure and 1 is return on a round
	 * trip, while a multi-city trip uses the leg index.
	 */
	private int selDateType;
	private static final int CURRENT_SELECTED_DATE = 1;
	private static final int ALREADY_SELECTED_DATE = 2;
	
	/**
	 * Button showing the current pick; the next tap repaints it as normal before the new one is
	 * marked.
	 */
	private Button prevView;
	
	//calendar object
	private Calendar cal;
	/**
	 * Makes Monday the first column of every row.
	 */
	private int FIRST_DAY_OF_WEEK;
	private static final int NO_OF_DAYS_IN_A_WEEK = 7;
	
	//Context
	private Context context;
	
	//Current date
	private int curDate;
	private int curMonth;
	private int curYear;
	
	/**
	 * Last pickable day, 331 days after today, split into calendar fields like curDate.
	 */
	private int futureDate;
	private int futureMonth;
	private int futureYear;
	
	//Selected dates
	private ArrayList<String> alSelDates;
	/**
	 * Buttons painted as lying between departure and return; each round-trip tap clears and
	 * rebuilds this list.
	 */
	private Vector<Button> vecSelWithIN;
	
	/**
	 * Day counts of the previous and displayed months, set by makeCalendar; the tap listener reads
	 * days to paint a range up to the month end.
	 */
	private int preDays;
	private int days;
	
	/**
	 * Days of the displayed month already picked by other multi-city legs.
	 */
	private Vector<Integer> vecAlredySelDates;

	public CalendarView(Context ctx,
						ArrayList<String> strArrSelDates, 
						int selDateType,
						int month,
						int year) 
	{
		super(ctx);
		this.context = ctx;
		
		this.month = month;
		this.year = year;
		
		// The Context must implement CalendarListener, or this cast throws ClassCastException.
		listener = (CalendarListener)ctx;
		
		// The list itself is kept, so every later replace edits the caller's list. Its entries are
		// year-month-day strings split on '-', with a 1-based month.
		alSelDates = strArrSelDates;
		this.selDateType = selDateType;
		
		FIRST_DAY_OF_WEEK = Calendar.MONDAY;
		
		cal = Calendar.getInstance();
		curDate = cal.get(Calendar.DATE);
		curMonth = cal.get(Calendar.MONTH);
		curYear = cal.get(Calendar.YEAR);
				
		// Calendar.add rolls over month and year ends, so the limit may fall in the next year.
		cal.add(Calendar.DATE, 331);
		futureDate = cal.get(Calendar.DATE);
		futureMonth = cal.get(Calendar.MONTH);
		futureYear = cal.get(Calendar.YEAR);
		
		vecSelWithIN = new Vector<Button>();
		
		vecAlredySelDates = new Vector<Integer>();
		// Skips this view's own leg and keeps only dates in the shown month. For example, an entry
		// with month part 4 and day part 15 adds 15 when month is 3.
		if (AppConstants.getInstatnce().getJourneyType() == JourneyType.MULTY_CITY) {
			for (int i = 0; i < alSelDates.size(); i++) {
				String selDate = (String) alSelDates.get(i);
				if (i != this.selDateType) {
					String[] dates = selDate.split("-");
					int selYear = StringUtils.getInt(dates[0]);
					int selMonth = StringUtils.getInt(dates[1]) - 1;
					int selDay = StringUtils.getInt(dates[2]);
					if (selYear == year && selMonth == month) {
						vecAlredySelDates.add(new Integer(selDay));
					}
				}
			}
		}
	}
	
	public LinearLayout makeCalendar() {
		// days is the length of the month, and dayOfWeek is the weekday of the 1st, from Sunday=1
		// to Saturday=7.
		Calendar cal = new GregorianCalendar(year, month, 1);
		days = cal.getActualMaximum(Calendar.DATE);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		
		// For January, month-1 is -1, which lenient GregorianCalendar reads as December of the
		// year before.
		Calendar cal1 = new GregorianCalendar(year, month-1, 1 );
		preDays = cal1.getActualMaximum(Calendar.DATE);
		
		dayOfWeek = getFirstDayOfWeekOffset(dayOfWeek);
		
		setOrientation(VERTICAL);
		int date = 1;
		// Each pass builds one row of seven buttons until every day of the month is placed.
		while (date <= days) {
			int count = 0;
			//previous month...
			int j = 1;
			LinearLayout llHorizontal = new LinearLayout(context);
			llHorizontal.setGravity(Gravity.BOTTOM);
			int i = 1;
			// Leading grey days from the previous month. With the 1st in column 3 and a 31-day
			// previous month, the row starts with 29 and 30.
			while (i < dayOfWeek) {
				count++;
				llHorizontal.addView(addButton((preDays - (dayOfWeek -1) + i), false));
				i++;
			}
			
			while (count < 7 && date <= days) {
				llHorizontal.addView(addButton(date++, true));
				count++;
			}
			
			//next month...
			while (count < 7) {
				// Trailing grey days are numbered from 1; only the last row reaches this.
				llHorizontal.addView(addButton(j++, false));
				count++;
			}
			// Zero stops the leading fill on every row after the first.
			dayOfWeek = 0;
			addView(llHorizontal);
		}
		return this;
	}
	
	/**
	 * Turns Calendar's Sunday=1 weekday into a 1 to 7 column for a Monday-first week: d plus 6,
	 * mod 7, with a zero result left as 7. Sunday 1 gives 7, Monday 2 gives 1 and Saturday 7 gives
	 * 6.
	 */
	public int getFirstDayOfWeekOffset(int defaultDayOfWeek) {
		int prefDayOfWeek = defaultDayOfWeek + 
		(NO_OF_DAYS_IN_A_WEEK - (FIRST_DAY_OF_WEEK - 1));
		if(prefDayOfWeek % NO_OF_DAYS_IN_A_WEEK != 0) {
			prefDayOfWeek = prefDayOfWeek % NO_OF_DAYS_IN_A_WEEK;
		}
		return prefDayOfWeek;
	}
	
	/**
	 * A true flag marks a day of the displayed month; only those can be active, tagged and
	 * touchable, while false gives a grey filler.
	 */
	public Button addButton(int date, boolean isPreviousOrNextMonthDate) {
		Button btnDate = new Button(context);
		btnDate.setGravity(Gravity.CENTER);
		// Text size is scaled by the screen factor in BaseActivity.px, using a smaller multiplier
		// as the factor grows.
		if (BaseActivity.px >= 3) {
			btnDate.setTextSize(6 * BaseActivity.px);
		} else if (BaseActivity.px >= 1 ){
			btnDate.setTextSize(8 * BaseActivity.px);
		} else {
			 btnDate.setTextSize(15 * BaseActivity.px);
		}
		btnDate.setText(String.valueOf(date));
		btnDate.setBackgroundResource(R.drawable.cal_date_normal);
		btnDate.setTextColor(Color.BLACK);
		
		if (isPreviousOrNextMonthDate) {
			if (isActive(date)) {
				// The tag is an Integer day number; findViewWithTag matches tags with equals, so
				// later lookups by an int day find this button.
				btnDate.setTag(date);
				// The entry being edited is painted selected and becomes prevView so the next tap
				// can unpaint it.
				if (isSelected(date, month, year) == CURRENT_SELECTED_DATE) {
					btnDate.setBackgroundResource(R.drawable.cal_date_selected);
					prevView = btnDate;
					btnDate.setOnTouchListener(dateOnTouchListener);
				} else if (isSelected(date, month, year) == ALREADY_SELECTED_DATE) {
					btnDate.setBackgroundResource(R.drawable.cal_date_selected);
					if(AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY){
						btnDate.setOnTouchListener(dateOnTouchListener);
					} else {
						btnDate.setOnTouchListener(dateOnTouchListener);
					}
					
				} else {
					if(AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY){
						// When editing departure, days after departure and up to the return are
						// painted as in range. Any day up to the limit stays touchable.
						if (selDateType == DEPATURE) {
							if (isDateGreterThanDepartDate(date, month, year)
									&& isDateLessThanReturnDate(date, month, year)) {
								btnDate
										.setBackgroundResource(R.drawable.cal_date_within_selected);
								vecSelWithIN.add(btnDate);
							}
							if (isDateLessThanFutureDate(date, month, year)) {
								btnDate.setOnTouchListener(dateOnTouchListener);
							}
						} else {
							// When editing the return, only days after departure are touchable, so
							// the return cannot precede it.
							if (isDateGreterThanDepartDate(date, month, year)) {
								if (isDateLessThanReturnDate(date, month, year)) {
									btnDate
											.setBackgroundResource(R.drawable.cal_date_within_selected);
									vecSelWithIN.add(btnDate);
								}
								btnDate.setOnTouchListener(dateOnTouchListener);
							}
						}
					} else {
						btnDate.setOnTouchListener(dateOnTouchListener);
					}
				}
			} else {
				btnDate.setTextColor(Color.GRAY);
			}
		} else {
			btnDate.setTextColor(Color.GRAY);
		}
		
		// The width string must parse as an integer. Each button gets a seventh of it, so 1080
		// gives 154.
		int devic_width = Integer.parseInt(SharedPrefUtils.getKeyValue(context, SharedPreferenceStrings.APP_PREFERENCES, SharedPreferenceStrings.DEVICE_DISPLAY_WIDTH));
		LayoutParams layoutParam = new LayoutParams(((int)Math.round((devic_width)/7.0)),
													LayoutParams.WRAP_CONTENT);
		btnDate.setLayoutParams(layoutParam);
		return btnDate;
	}
	
	/**
	 * Active means from today through the limit day. Rows are built from this before any tap, so
	 * the window is fixed when the view is made.
	 */
	private boolean isActive(int date) {
		boolean active = true;
		if (year < curYear || year > futureYear) {
			active = false;
		} else if (year == futureYear) {
			// The window crosses a year end: the month must not pass futureMonth, and in
			// futureMonth the day must not pass futureDate.
			if (year > curYear) {
				if (month <= futureMonth) {
					if (month == futureMonth && date > futureDate) {
						active = false;
					}
				} else {
					active = false;
				}
			} else {
				// The window lies within one year: later months up to futureMonth are capped at
				// futureDate, and the current month starts at curDate. For example, with curDate
				// 10, days 1 to 9 are inactive.
				if (month > curMonth && month <= futureMonth) {
					if (month == futureMonth && date > futureDate) {
						active = false;
					}
				} else if (month == curMonth) {
					if (date < curDate) {
						active = false;
					}
				} else {
					active = false;
				}
			}
		} else {
			// Here year equals curYear and the limit is in the next year, so only months before
			// curMonth and past days of curMonth are cut.
			if (month <= curMonth) {
				if (month == curMonth) {
					if (date < curDate) {
						active = false;
					}
				} else {
					active = false;
				}
			}
		}
		
		return active;
	}
	
	/**
	 * @return
	 * 	0 - if it is not selected
	 *  1 - if it is currently selected
	 *  2 - if it is already selected
	 */
	private int isSelected(final int day, final int month, final int year) {
		// Adds 1 because stored strings use 1-based months; CalendarUtils.getDate must yield the
		// same format for the string match to work.
		String strDate = CalendarUtils.getDate(year, month + 1, day);
		String curSelDate = alSelDates.get(selDateType);
		if (curSelDate.equalsIgnoreCase(strDate)) {
			return CURRENT_SELECTED_DATE;
		} else if (alSelDates.contains(strDate)) {
			return ALREADY_SELECTED_DATE;
		} else {
			return 0;
		}
	}
	
	/**
	 * Strictly after the departure entry at index 0; the departure day itself gives false.
	 */
	private boolean isDateGreterThanDepartDate(final int day, final int month, final int year) {
		Calendar calDate = new GregorianCalendar(year, month, day);
		
		String[] dates = ((String)alSelDates.get(DEPATURE)).split("-");
		int depYear = StringUtils.getInt(dates[0]);
		int depMonth = StringUtils.getInt(dates[1]) - 1;
		int depDay = StringUtils.getInt(dates[2]);
		Calendar calDepartDate = new GregorianCalendar(depYear, depMonth , depDay);
		
		return calDate.after(calDepartDate);
	}
	
	/**
	 * True for days on or before the return at index 1, so the return day itself counts; the list
	 * needs at least two entries.
	 */
	private boolean isDateLessThanReturnDate(final int day, final int month, final int year) {
		Calendar calDate = new GregorianCalendar(year, month, day);
		
		String[] dates = ((String)alSelDates.get(1)).split("-");
		int depYear = StringUtils.getInt(dates[0]);
		int depMonth = StringUtils.getInt(dates[1]) - 1;
		int depDay = StringUtils.getInt(dates[2]);
		Calendar calDepartDate = new GregorianCalendar(depYear, depMonth , depDay);
		
		return !calDate.after(calDepartDate);
	}
	
	private boolean isDateLessThanFutureDate(final int day, final int month, final int year) {
		Calendar calDate = new GregorianCalendar(year, month, day);
		// Using the day after the limit makes before mean on or before futureDate. Leniency rolls
		// a 31 plus 1 into the next month.
		Calendar calFutureDate = new GregorianCalendar(futureYear, futureMonth, futureDate + 1);
		
		return calDate.before(calFutureDate);
	}
	
	
	OnTouchListener dateOnTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View btnDate, MotionEvent event) {
			// Acts only when the finger lifts, yet returns true for every event.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
				if (prevView != null) {
					
					// With two or more entries, the old pick is unpainted only when the first two
					// entries share a month number and differ in day.
					if (alSelDates.size() > 1) {
						String preDepDate = alSelDates.get(0);
						String[] datesDep = preDepDate.split("-");
						int prevDepMonth = StringUtils.getInt(datesDep[1]) - 1;
						int prevDepDay = StringUtils.getInt(datesDep[2]);
			
						String preRetDate = alSelDates.get(1);
						String[] datesRet = preRetDate.split("-");
						int prevRetMonth = StringUtils.getInt(datesRet[1]) - 1;
						int prevRetDay = StringUtils.getInt(datesRet[2]);
						
						if (prevDepMonth == prevRetMonth && prevDepDay != prevRetDay) {
							prevView.setBackgroundResource(R.drawable.cal_date_normal);
							prevView.setTextColor(Color.DKGRAY);
						} 
					} else {
						prevView.setBackgroundResource(R.drawable.cal_date_normal);
						prevView.setTextColor(Color.DKGRAY);
					}
				}
				
				prevView = (Button) btnDate;
				
				// Reads the day number back from the Integer tag set in addButton.
				int day = StringUtils.getInt(btnDate.getTag().toString());
				
				if(AppConstants.getInstatnce().getJourneyType() == JourneyType.RETURN_WAY){
					// Removes every in-range highlight except on the touched button before a new
					// range is drawn.
					for (int i = 0; i < vecSelWithIN.size(); i++) {
						Button button = vecSelWithIN.get(i); 
						if (!prevView.equals(button)) {
							button.setTextColor(Color.DKGRAY);
							button.setBackgroundResource(R.drawable.cal_date_normal);
						}
					}
					vecSelWithIN.clear();
					
					if(selDateType == DEPATURE) {
						String preDep = alSelDates.get(0);
						int prevDepDay = StringUtils.getInt(preDep.split("-")[2]);
						// Looks up the old departure by its day number among this view's tagged
						// buttons; the result is null when no button here carries that tag.
						Button btnDepRet = (Button) findViewWithTag(prevDepDay);
						if (btnDepRet == null) {
							
						} else {
							if (!alSelDates.get(0).equalsIgnoreCase(alSelDates.get(1))) {
								btnDepRet.setBackgroundResource(R.drawable.cal_date_normal);
								btnDepRet.setTextColor(Color.DKGRAY);
							}
						}
						
						// The new departure is on or before the return, so the return is kept and
						// the days between are painted. Departure 12 with return 18 in the same
						// month paints 13 to 17.
						if (isDateLessThanReturnDate(day, month, year)) {
							String preRetDate = alSelDates.get(1);
							String[] dates = preRetDate.split("-");
							int prevReturnYear = StringUtils.getInt(dates[0]);
							int prevReturnMonth = StringUtils.getInt(dates[1]) - 1;
							int prevReturnDay = StringUtils.getInt(dates[2]);
							
							int starDate = day + 1;
							int endDate;
							
							if(year == prevReturnYear && month == prevReturnMonth) {
								endDate = prevReturnDay;
							} else {
								// A return in another month paints through to the month end, since
								// the loop stops before days+1.
								endDate = days + 1;
							}
							
							for (int i = starDate; i < endDate; i++) {
								Button button = (Button) findViewWithTag(i);
								button.setTextColor(Color.DKGRAY);
								button.setBackgroundResource(R.drawable.cal_date_within_selected);
								vecSelWithIN.add(button);
							}
							String strDate = CalendarUtils.getDate(year, month + 1, day);
							// Removing before adding keeps the departure at index 0 and the list
							// length unchanged.
							alSelDates.remove(DEPATURE);
							alSelDates.add(DEPATURE, strDate);
							
							listener.daySelceted(day, month, year, CalendarListener.TYPE_DEPART);
							
							
						} else {
							// The new departure is after the return, so the return moves to the
							// next day.
							String strDate = CalendarUtils.getDate(year, month + 1, day);
							String strReturnDate = alSelDates.get(DEPATURE);
							String preRetDate = alSelDates.get(1);
							String[] dates = preRetDate.split("-");
							int prevReturnYear = StringUtils.getInt(dates[0]);
							int prevReturnMonth = StringUtils.getInt(dates[1]) - 1;
							int prevReturnDay = StringUtils.getInt(dates[2]);
							
							// the return date moves to the day after the new departure
							Calendar cal = new GregorianCalendar(year, month, day);
							cal.add(Calendar.DATE, 1);
							int newReturnDay = cal.get(Calendar.DATE);
							int newReturnMonth = cal.get(Calendar.MONTH);
							int newReturnYear = cal.get(Calendar.YEAR);
							
							// If the next day passes the limit, both departure and return become
							// the picked day. The host is told twice, and the method returns
							// early, so it paints prevView itself.
							if (newReturnYear == futureYear && newReturnMonth == futureMonth && newReturnDay > futureDate) {
								alSelDates.remove(DEPATURE);
								alSelDates.add(DEPATURE, strDate);
								alSelDates.remove(1);
								
								listener.daySelceted(day, month, year, CalendarListener.TYPE_DEPART);
								
								String[] datesDep = strDate.split("-");
								int departureYear = StringUtils.getInt(datesDep[0]);
								int departureMonth = StringUtils.getInt(datesDep[1]) - 1;
								int departureDay = StringUtils.getInt(datesDep[2]);
								
								prevView.setBackgroundResource(R.drawable.cal_date_selected);
								
								String retDate = CalendarUtils.getDate(departureYear, departureMonth + 1, departureDay);
								alSelDates.add(1, retDate);
								
								listener.daySelceted(departureDay, departureMonth, departureYear, CalendarListener.TYPE_RETURN);
								
								return true;
							}
							
							// The old return is removed after index 0 is replaced, so the new
							// return can be inserted at index 1.
							alSelDates.remove(DEPATURE);
							alSelDates.add(DEPATURE, strDate);
							alSelDates.remove(1);
							
							listener.daySelceted(day, month, year, CalendarListener.TYPE_DEPART);
							
							// Unpaints the old return when it is in this month; findViewWithTag
							// finds only tagged days here.
							if (month == prevReturnMonth && year == prevReturnYear && day != prevReturnDay) {
								Button btnPrevRetdate = (Button) findViewWithTag(prevReturnDay);
								btnPrevRetdate.setBackgroundResource(R.drawable.cal_date_normal);
								btnPrevRetdate.setTextColor(Color.DKGRAY);
							}
							
			                // The new return is painted only if it falls in the shown month; the
			                // day after a month end is not in this grid.
			                if (month == newReturnMonth && year == newReturnYear) {
			                	Button btnNewRetdate = (Button)findViewWithTag(newReturnDay);
			                	btnNewRetdate.setBackgroundResource(R.drawable.cal_date_selected);
			                }
			                
							String retDate = CalendarUtils.getDate(newReturnYear, newReturnMonth + 1, newReturnDay);
							alSelDates.add(1, retDate);
							
							listener.daySelceted(newReturnDay, newReturnMonth, newReturnYear, CalendarListener.TYPE_RETURN);
							
						}
							
					} else {
						// Editing the return: unpaint the old return unless it equals the
						// departure, which must stay marked.
						String preRet = alSelDates.get(1);
						int prevRetDay = StringUtils.getInt(preRet.split("-")[2]);
						Button btnPrevRet = (Button) findViewWithTag(prevRetDay);
						if (btnPrevRet == null) {
							
						} else {
							if (alSelDates.get(0).equalsIgnoreCase(alSelDates.get(1))) {
							} else {
								btnPrevRet.setBackgroundResource(R.drawable.cal_date_normal);
								btnPrevRet.setTextColor(Color.DKGRAY);
							}
						}
						
						String departureDate = alSelDates.get(0);
						
						String[] dates = departureDate.split("-");
						int departureYear = StringUtils.getInt(dates[0]);
						int departureMonth = StringUtils.getInt(dates[1]) - 1;
						int departureDay = StringUtils.getInt(dates[2]);
						
						// The range starts at day 1, or the day after departure when departure is
						// in this month. Departure 5 with a pick of 9 paints 6, 7 and 8.
						int starDate = 1;
						int endDate = day;
						
						if (departureYear == year) {
							if (month == departureMonth) {
								starDate = departureDay + 1;
							}
						}
						
						for (int i = starDate; i < endDate; i++) {
							Button button = (Button) findViewWithTag(i);
							button.setTextColor(Color.DKGRAY);
							button.setBackgroundResource(R.drawable.cal_date_within_selected);
							vecSelWithIN.add(button);
						}
						String strDate = CalendarUtils.getDate(year, month + 1, day);
						alSelDates.remove(1);
						alSelDates.add(1, strDate);
						
						listener.daySelceted(day, month, year, CalendarListener.TYPE_RETURN);
						
					}
				} else {
					
					// Repaints other legs' days in this month as selected, except the touched one.
					if (AppConstants.getInstatnce().getJourneyType() == JourneyType.MULTY_CITY) {
						for (int i = 0; i < vecAlredySelDates.size(); i++) {
							Button button = (Button) findViewWithTag(vecAlredySelDates.get(i));
							if (!prevView.equals(button)) {
								button.setBackgroundResource(R.drawable.cal_date_selected);
							}
						}
					}
					
					String strDate = CalendarUtils.getDate(year, month + 1, day);
					// Replaces only this leg's entry. TYPE_DEPART is reported for every
					// non-round-trip leg.
					alSelDates.remove(selDateType);
					alSelDates.add(selDateType, strDate);
					
					listener.daySelceted(day, month, year, CalendarListener.TYPE_DEPART);
				}
				
				// The touched button is now the current pick and is painted selected.
				prevView.setBackgroundResource(R.drawable.cal_date_selected);
			}
			
			return true;
		}
	};
}
