package com.obrerex.utilities;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging helpers. isInDevelopment marks a development build (analytics are then not sent);
 * isLogEnable makes BaseWA copy each request and response to external storage.
 */
public class LogUtils {

	public static boolean isInDevelopment = false;

	public static boolean isLogEnable = false;

	public static void errorLog(String tag, String msg) {
		// String.valueOf turns a null tag or message into "null" before it reaches Log.
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static void debugLog(String tag, String msg) {
		Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void infoLog(String tag, String msg) {
		Log.i(String.valueOf(tag), String.valueOf(msg));
	}

	/**
	 * The stack trace of the exception as text, as printStackTrace would print it.
	 */
	public static String getExceptionTrace(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		// Flushed so everything printed has reached sw before it is read.
		pw.flush();
		return sw.toString();
	}

	/**
	 * Reads the whole stream as UTF-8 text, line by line, and closes it. Line breaks are kept as
	 * "\n".
	 */
	public static StringBuffer getDataFromInputStream(InputStream is) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try {
			String line;
			boolean first = true;
			while ((line = reader.readLine()) != null) {
				// A break goes only between lines: there is no trailing "\n", "\r\n" endings come
				// out as "\n", and an empty stream gives an empty buffer.
				if (!first)
					sb.append('\n');
				sb.append(line);
				first = false;
			}
		} finally {
			// Closing the reader closes is as well.
			reader.close();
		}
		return sb;
	}

	/**
	 * Copies the stream to "name.xml" in the external storage folder, where BaseWA reads it back,
	 * and closes the stream.
	 */
	public static void convertResponseToFile(InputStream is, String name) throws IOException {
		// An existing file of that name is overwritten.
		File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + name + ".xml");
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
			os.flush();
		} finally {
			os.close();
			is.close();
		}
	}
}
