package com.obrerex.utilities;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular-expression helpers.
 */
public class RegExpUtils {

	/**
	 * Every match of the pattern in the text, in order of appearance.
	 */
	public static ArrayList<String> getMatchingStrings(String text, String regex) {
		ArrayList<String> matches = new ArrayList<String>();
		Matcher matcher = Pattern.compile(regex).matcher(text);
		while (matcher.find()) {
			// The whole match, never a capture group; empty matches, as of "a*", are listed too.
			matches.add(matcher.group());
		}
		return matches;
	}
}
