package com.obrerex.utilities;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. Month and day names are English, as the server sends them. Months given as numbers
 * are 1-12 unless a method says it takes or returns a Calendar month (0-11). "yyyy-MM-dd" is the
 * form dates are kept in and compared as text.
 */
public class CalendarUtils {

	private static final String[] FULL_MONTHS = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	private static final String[] SHORT_MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
			"Oct", "Nov", "Dec" };

	private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Re-formats a date from one pattern to another; "" when the date is null or does not fit the
	 * input pattern.
	 */
	public static String parseDate(String inputFormat, String outputFormat, String date) {
		if (date == null)
			return "";
		try {
			Date parsed = new SimpleDateFormat(inputFormat, Locale.ENGLISH).parse(date);
			return new SimpleDateFormat(outputFormat, Locale.ENGLISH).format(parsed);
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * Like parseDate, but a date that cannot be read is returned as it is ("" for null).
	 */
	public static String parseDate1(String inputFormat, String outputFormat, String date) {
		if (date == null)
			return "";
		String result = parseDate(inputFormat, outputFormat, date);
		return result.length() == 0 ? date : result;
	}

	/**
	 * "yyyy-MM-dd" for the year, month (1-12) and day.
	 */
	public static String getDate(int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/**
	 * A Calendar at the current time of day on the "yyyy-MM-dd" date; today when the text is null
	 * or not such a date.
	 */
	public static Calendar getCalender(String date) {
		Calendar calendar = Calendar.getInstance();
		if (date == null)
			return calendar;
		String[] parts = date.trim().split("-");
		if (parts.length < 3)
			return calendar;
		try {
			int year = Integer.parseInt(parts[0].trim());
			int month = Integer.parseInt(parts[1].trim());
			String dayText = parts[2].trim();
			// A time part after the day ("2024-03-05T10:00:00") is ignored.
			int end = 0;
			while (end < dayText.length() && Character.isDigit(dayText.charAt(end)))
				end++;
			int day = Integer.parseInt(dayText.substring(0, end));
			calendar.set(year, month - 1, day);
		} catch (NumberFormatException e) {
			// Not a date: today is returned.
		}
		return calendar;
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String getCurrentDateAsString() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
	}

	/**
	 * The date read with the pattern (at the start of its day for a date-only pattern); null when
	 * the text is null or does not fit the pattern.
	 */
	public static Date getDateFromString(String date, String format) {
		if (date == null)
			return null;
		try {
			return new SimpleDateFormat(format, Locale.ENGLISH).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * "yyyy-MM-dd" as "EEE, dd MMM yyyy", e.g. "Tue, 05 Mar 2024"; "" when it cannot be read.
	 */
	public static String getDayDetailed2(String date) {
		return parseDate("yyyy-MM-dd", "EEE, dd MMM yyyy", date);
	}

	/**
	 * Whole days from the first to the second "yyyy-MM-dd" date (negative when the second is
	 * earlier); 0 when either cannot be read. Counted on calendar days, so clock changes do not
	 * matter.
	 */
	public static int getDiffBtwDatesInDays(String fromDate, String toDate) {
		if (fromDate == null || toDate == null)
			return 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			long from = sdf.parse(fromDate.trim()).getTime();
			long to = sdf.parse(toDate.trim()).getTime();
			return (int) ((to - from) / DAY_IN_MILLIS);
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * Full English month name for 1-12, e.g. 3 gives "March"; "" outside that range.
	 */
	public static String getFullMonthFromNumber(int month) {
		if (month < 1 || month > 12)
			return "";
		return FULL_MONTHS[month - 1];
	}

	/**
	 * Three-letter month name for 1-12, e.g. 3 gives "Mar"; "" outside that range.
	 */
	public static String getMonthFromNumber(int month) {
		if (month < 1 || month > 12)
			return "";
		return SHORT_MONTHS[month - 1];
	}

	/**
	 * Three-letter form of a month name, e.g. "March" gives "Mar"; other text comes back as it is.
	 */
	public static String getShortFromMonth(String month) {
		int index = monthIndex(month);
		return index < 0 ? month : SHORT_MONTHS[index];
	}

	/**
	 * Calendar month (0-11) of a month name such as "Mar" or "March"; 0 when it is not a month.
	 */
	public static int getnumberFromMonth1(String month) {
		int index = monthIndex(month);
		return index < 0 ? 0 : index;
	}

	/**
	 * Calendar month (0-11) of a three-letter month name such as "Mar"; 0 when it is not a month.
	 */
	public static int getnumberFromShortMonth(String month) {
		int index = monthIndex(month);
		return index < 0 ? 0 : index;
	}

	/**
	 * Writes the date (Calendar month 0-11) into the TextView in the given pattern.
	 */
	public static void setDate(int year, int month, int day, TextView textView, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		textView.setText(new SimpleDateFormat(format, Locale.ENGLISH).format(calendar.getTime()));
	}

	/**
	 * The Samsung Wallet "valid until" value: the departure date ("yyyy-MM-dd") and time ("HH:mm"
	 * or "HH:mm:ss") in the ticket's declared pattern "yyyy/MM/dd hh:mm"; "" when they cannot be
	 * read.
	 */
	public static String SWValidUntilDate(String date, String time) {
		if (date == null)
			return "";
		String hhmm = (time == null || time.trim().length() < 5) ? "00:00" : time.trim().substring(0, 5);
		return parseDate("yyyy-MM-dd HH:mm", "yyyy/MM/dd hh:mm", date.trim() + " " + hhmm);
	}

	private static int monthIndex(String month) {
		String m = month.trim();
		for (int i = 0; i < FULL_MONTHS.length; i++) {
			if (m.equalsIgnoreCase(FULL_MONTHS[i]) || m.equalsIgnoreCase(SHORT_MONTHS[i]))
				return i;
		}
		return -1;
	}
}
