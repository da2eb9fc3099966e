/*
 * Wraps private SharedPreferences files (mode 0) with typed writes and string reads. Writes tagged
 * DATA_TYPE_STRING are AES-encrypted before storage. Other known types are stored as native
 * booleans, floats, ints or longs, and unknown type codes as plain strings. getKeyValues_Decrypted
 * is the read that reverses the encryption, while getKeyValue and getVales return stored strings
 * as they are. Every write commits synchronously before returning.
 */
package com.obrerex.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrerex.ObreRexApp;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.encryption.AESEncryption;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Reads and writes SharedPreferences by file name. A null Context falls back to
 * ObreRexApp.mContext.
 */
public class SharedPrefUtils {

	public static Vector<KeyValue> getVales(Context ctx, String prefName) {
		if (ctx == null)
			ctx = ObreRexApp.mContext;
		SharedPreferences pref = ctx.getSharedPreferences(prefName, 0);
		Map<String, ?> keyMap = pref.getAll();
		Set<String> keyMapSet = keyMap.keySet();
		Vector<KeyValue> vKeyValues = new Vector<KeyValue>();
		// Reads every entry with getString, so the file is expected to hold only string values,
		// and these come back as stored, without decryption.
		for (String key : keyMapSet) {
			KeyValue value = new KeyValue();
			value.key = key;
			value.value = pref.getString(key, "");
			vKeyValues.add(value);
		}
		return vKeyValues;
	}

	public static String getKeyValue(Context ctx, String prefName, String key) {
		if (ctx == null)
			ctx = ObreRexApp.mContext;
		SharedPreferences pref = ctx.getSharedPreferences(prefName, 0);
		return pref.getString(key, "");
	}

	public static String getKeyValues_Decrypted(Context ctx, String prefName,
			String key) {
		if (ctx == null)
			ctx = ObreRexApp.mContext;
		SharedPreferences pref = ctx.getSharedPreferences(prefName, 0);
		String value = pref.getString(key, "");
		// A missing key yields the empty string, which is returned as is without decryption.
		if (value != null && !value.equalsIgnoreCase(""))
			value = AESEncryption.decrypt(value);
		return value;
	}

	public static String getKeyValue(Context ctx, String prefName, String key,
			String defaultValue) {
		if (ctx == null)
			ctx = ObreRexApp.mContext;
		SharedPreferences pref = ctx.getSharedPreferences(prefName, 0);
		String value = pref.getString(key, defaultValue);
		// An empty stored string is treated like a missing key: with a stored "" and a default of
		// "en", the result is "en".
		if (value.equalsIgnoreCase("")) {
			value = defaultValue;
		}

		return value;
	}

	public static void setValues(Context ctx, String prefName,
			Vector<KeyValue> vecKeyValue) {
		if (ctx == null)
			ctx = ObreRexApp.mContext;
		SharedPreferences pref = ctx.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = pref.edit();
		KeyValue value;
		// Entries are queued on one editor and committed together, so a parse failure such as
		// Float.parseFloat on "abc" throws before commit and none of the batch is written.
		for (int i = 0; i < vecKeyValue.size(); i++) {
			value = vecKeyValue.get(i);
			switch (value.dataType) {
			case DATA_TYPE_STRING:
				// Overwrites the caller's KeyValue with the ciphertext, so the passed object no
				// longer holds the plain value afterwards.
				value.value = AESEncryption.encrypt(value.value);
				editor.putString(value.key, value.value);
				break;
			case DATA_TYPE_BOOL:
				editor.putBoolean(value.key, Boolean.parseBoolean(value.value));
				break;
			case DATA_TYPE_FLOAT:
				editor.putFloat(value.key, Float.parseFloat(value.value));
				break;
			case DATA_TYPE_INT:
				editor.putInt(value.key, StringUtils.getInt(value.value));
				break;
			case DATA_TYPE_LONG:
				editor.putLong(value.key, Long.parseLong(value.value));
				break;
			// Type codes other than the constants below are stored unencrypted.
			default:
				editor.putString(value.key, value.value);
				break;
			}

		}
		editor.commit();
	}

	public static void setValue(Context ctx, String prefName, KeyValue value) {
		if (ctx == null)
			ctx = ObreRexApp.mContext;
		SharedPreferences pref = ctx.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = pref.edit();
		switch (value.dataType) {
		case DATA_TYPE_STRING:
			// The single-entry write stores types the same way setValues does, including replacing
			// value in place with the ciphertext.
			value.value = AESEncryption.encrypt(value.value);
			editor.putString(value.key, value.value);
			break;
		case DATA_TYPE_BOOL:
			editor.putBoolean(value.key, Boolean.parseBoolean(value.value));
			break;
		case DATA_TYPE_FLOAT:
			editor.putFloat(value.key, Float.parseFloat(value.value));
			break;
		case DATA_TYPE_INT:
			editor.putInt(value.key, StringUtils.getInt(value.value));
			break;
		case DATA_TYPE_LONG:
			editor.putLong(value.key, Long.parseLong(value.value));
			break;
		default:
			editor.putString(value.key, value.value);
			break;
		}
		editor.commit();
	}

	public static void clearValues(Context ctx, String prefName) {
		if (ctx == null)
			ctx = ObreRexApp.mContext;
		SharedPreferences pref = ctx.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = pref.edit();
		// Removes every key in the named file, not just those written through this class.
		editor.clear();
		editor.commit();
	}

	public static void clearKeyValues(Context ctx, String prefName, String key) {
		if (ctx == null)
			ctx = ObreRexApp.mContext;
		SharedPreferences pref = ctx.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Codes read from KeyValue.dataType by setValue and setValues to choose how a value is stored.
	 */
	public static final int DATA_TYPE_INT = 101;

	public static final int DATA_TYPE_BOOL = 102;

	public static final int DATA_TYPE_FLOAT = 103;

	public static final int DATA_TYPE_STRING = 104;

	public static final int DATA_TYPE_LONG = 105;

}
