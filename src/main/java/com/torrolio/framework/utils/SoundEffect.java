package com.torrolio.framework.utils;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays raw sound resources through one SoundPool, loading each on first use. The first play of a
 * resource only starts loading it, and the load callback then plays it; later plays use the cached
 * sound id.
 */
public class SoundEffect implements SoundPool.OnLoadCompleteListener {

	protected Context context;
	protected SoundPool soundPool = new SoundPool.Builder().build();
	protected Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

	public SoundEffect(Context context) {
		this.context = context;
		this.soundPool.setOnLoadCompleteListener(this);
	}

	public void play(int rawId) {
		Integer soundId = soundIds.get(rawId);
		if (soundId == null) {
			// The id is cached before loading completes, so a second play during the load plays at
			// once rather than loading again.
			soundIds.put(rawId, soundPool.load(context, rawId, 1));
		} else {
			soundPool.play(soundId, 1, 1, 0, 0, 1);
		}
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
		// Plays whatever sound finished loading, which is how the first play request gets heard.
		soundPool.play(soundId, 1, 1, 0, 0, 1);
	}
}
