package com.torrolio.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gathers all reads and writes into one private preferences file named "puzzle". Each call opens a
 * new editor and applies one change.
 */
public class PrefsUtil {

	protected static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("puzzle", Context.MODE_PRIVATE);
	}

	public static void remove(Context context, String key) {
		// apply writes to disk in the background; reads made right after already see the new
		// value.
		getPrefs(context).edit().remove(key).apply();
	}

	public static void putInt(String key, int value, Context context) {
		getPrefs(context).edit().putInt(key, value).apply();
	}

	public static int getInt(String key, int defaultValue, Context context) {
		return getPrefs(context).getInt(key, defaultValue);
	}

	public static void putString(String key, String value, Context context) {
		getPrefs(context).edit().putString(key, value).apply();
	}

	public static String getString(String key, String defaultValue, Context context) {
		return getPrefs(context).getString(key, defaultValue);
	}
}
