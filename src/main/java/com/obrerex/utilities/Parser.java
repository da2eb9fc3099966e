package com.obrerex.utilities;

import android.content.Context;

import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Parses XML bundled with the app.
 */
public class Parser {

	/**
	 * SAX-parses the raw resource with the handler. Failures are logged; the handler then holds
	 * whatever it collected before the failure.
	 */
	public static void parse(int rawResId, Context context, DefaultHandler handler) {
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(rawResId);
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			parser.parse(is, handler);
		} catch (Exception e) {
			LogUtils.errorLog("Parser", LogUtils.getExceptionTrace(e));
		} finally {
			// is stays null when openRawResource threw.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					// Nothing left to do with the stream.
				}
			}
		}
	}
}
