package com.obrerex.utilities;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Regular-expression helpers.
 */
public class RegExpUtils {

	/**
	 * Every match of the pattern in the text, in order of appearance; empty when the text is null
	 * or the pattern is not valid.
	 */
	public static ArrayList<String> getMatchingStrings(String text, String regex) {
		ArrayList<String> matches = new ArrayList<String>();
		if (text == null || regex == null)
			return matches;
		try {
			Matcher matcher = Pattern.compile(regex).matcher(text);
			while (matcher.find()) {
				matches.add(matcher.group());
			}
		} catch (PatternSyntaxException e) {
			LogUtils.errorLog("RegExpUtils", LogUtils.getExceptionTrace(e));
		}
		return matches;
	}
}
