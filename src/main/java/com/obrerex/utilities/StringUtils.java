package com.obrerex.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Number parsing that never throws: text that is not a number gives 0. Surrounding spaces are
 * ignored, and a decimal text read as an int or long keeps its whole part ("12.75" gives 12).
 */
public class StringUtils {

	/**
	 * Compiled once and shared by all calls.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern.compile(
			"^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static int getInt(String str) {
		if (str == null)
			return 0;
		str = str.trim();
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			try {
				// Second try for decimal or exponent text: the cast drops the fraction toward zero
				// ("-12.75" gives -12, "1e3" gives 1000) and clamps values past the int range to
				// its limits.
				return (int) Double.parseDouble(str);
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	/**
	 * Same as getInt; used where the text is a stored index such as "-1".
	 */
	public static int toInt(String str) {
		return getInt(str);
	}

	public static long getLong(String str) {
		if (str == null)
			return 0;
		str = str.trim();
		try {
			// Long.parseLong comes first because a double holds whole numbers exactly only up to
			// 2^53.
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(str);
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	public static float getFloat(String str) {
		if (str == null)
			return 0;
		try {
			return Float.parseFloat(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getString(int value) {
		return String.valueOf(value);
	}

	/**
	 * Groups the whole part of an amount the Indian way, e.g. "1234567.50" gives "12,34,567.50":
	 * the last three digits, then groups of two. A sign and any decimal part are kept; text that
	 * is not an amount comes back unchanged.
	 */
	public static String includeCommasInFare(String fare) {
		if (fare == null)
			return "";
		String value = fare.trim();
		// "+5", ".5" and "1,000" fail this test and come back as given.
		if (!value.matches("-?\\d+(\\.\\d*)?"))
			return fare;
		String sign = "";
		if (value.startsWith("-")) {
			sign = "-";
			value = value.substring(1);
		}
		String decimals = "";
		int dot = value.indexOf('.');
		if (dot >= 0) {
			decimals = value.substring(dot);
			value = value.substring(0, dot);
		}
		if (value.length() <= 3)
			return sign + value + decimals;
		String lastThree = value.substring(value.length() - 3);
		String rest = value.substring(0, value.length() - 3);
		StringBuilder sb = new StringBuilder();
		// Digits before the last three are grouped in twos from the right; "12345678" leaves rest
		// "12345", a first group of 1, giving "1,23,45,678".
		int firstGroup = rest.length() % 2;
		if (firstGroup > 0)
			sb.append(rest.substring(0, firstGroup));
		for (int i = firstGroup; i < rest.length(); i += 2) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(rest.substring(i, i + 2));
		}
		sb.append(',').append(lastThree);
		return sign + sb.toString() + decimals;
	}

	/**
	 * A matcher of the address against an e-mail pattern; callers ask matches().
	 */
	public static Matcher isValidEmail(String email) {
		return EMAIL_PATTERN.matcher(email.trim());
	}
}
