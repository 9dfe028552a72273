package com.torrolio.framework.managers;

import android.content.Context;

import com.torrolio.framework.utils.PrefsUtil;

/**
 * Reads and adds to the running point total kept in shared preferences under one key. Each
 * getInstance returns a new object, but all of them see the same stored value.
 */
public class PreferencesManager {

	private static final String KEY_TOTAL_POINTS = "total_points";
	protected Context context;

	protected PreferencesManager(Context context) {
		this.context = context;
	}

	public static PreferencesManager getInstance(Context context) {
		return new PreferencesManager(context.getApplicationContext());
	}

	public int getTotalPoints() {
		return PrefsUtil.getInt(KEY_TOTAL_POINTS, 0, context);
	}

	public void addPoints(int points) {
		// This is a read-then-write; with nothing stored yet, adding 100 stores 100.
		PrefsUtil.putInt(KEY_TOTAL_POINTS, getTotalPoints() + points, context);
	}
}
