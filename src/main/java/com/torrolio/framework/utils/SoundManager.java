package com.torrolio.framework.utils;

import android.content.Context;

/**
 * Keeps one SoundEffect and replaces it whenever it is asked for with a different context object.
 */
public class SoundManager {

	private static SoundEffect soundEffect;

	public static SoundEffect getSoundEffect(Context context) {
		if (soundEffect == null || soundEffect.context != context) {
			soundEffect = new SoundEffect(context);
		}
		return soundEffect;
	}
}
