package com.torrolio.framework.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrolio.framework.board.AnswerSlot;
import com.torrolio.framework.board.KeyboardKey;

import java.util.List;

/**
 * Saves and loads lists of keys and slots as Gson JSON strings in preferences, under keys the
 * caller chooses. The views are transient, so only ids, letters and flags are kept.
 */
public class ListStorage {

	private static final Gson gson = new Gson();

	public static void saveKeyboardKeys(Context context, List<KeyboardKey> keys, String key) {
		// Each save replaces whatever was stored before under that key.
		PrefsUtil.putString(key, gson.toJson(keys), context);
	}

	public static void saveAnswerSlots(Context context, List<AnswerSlot> slots, String key) {
		PrefsUtil.putString(key, gson.toJson(slots), context);
	}

	// The JSON "null" stands for nothing saved.
	public static List<KeyboardKey> loadKeyboardKeys(Context context, String key) {
		// Gson turns "null" into a null list, so callers get null rather than an empty list when
		// nothing was saved. Loaded items have null views.
		return gson.fromJson(PrefsUtil.getString(key, "null", context),
				new TypeToken<List<KeyboardKey>>() {
				}.getType());
	}

	public static List<AnswerSlot> loadAnswerSlots(Context context, String key) {
		return gson.fromJson(PrefsUtil.getString(key, "null", context),
				new TypeToken<List<AnswerSlot>>() {
				}.getType());
	}
}
