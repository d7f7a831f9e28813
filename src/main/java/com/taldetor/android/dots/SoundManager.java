/*
 * Preloads every sound the game uses into one SoundPool and plays them by name. A lazily created
 * singleton builds the pool once. It loads a bell, the praise replicas, the number sounds and the
 * letter sounds, finding each one's resource id by reflection from its raw field name. Task audio
 * is held under a prefixed key, and adding one first unloads any earlier task audio, so at most
 * one task clip stays loaded. Playing normally pauses the last started stream first, so clips do
 * not overlap.
 */
package com.taldetor.android.dots;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.taldetor.android.dots.strategy.LettersCaptionStrategy;
import com.taldetor.android.dots.strategy.NumbersCaptionStrategy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class SoundManager {
    private static final String TASK_AUDIO_PREFIX = "task_audio_id_"; 
    private static final int MAX_NUMBER = 52;
	private static final int REPLICAS_COUNT = 28;
    private static final Random RANDOM = new Random();
    private static SoundManager mInstance;
    
	private Context mContext;
	private SoundPool mSoundPool;
	private HashMap<String, Integer> mSoundPoolMap = new HashMap<String, Integer>();
	private int mStreamId;

    public static SoundManager getInstance(Context context) {
        // The first caller's context is kept for the life of the instance; contexts passed in
        // later calls are ignored.
        if (mInstance == null) {
            mInstance = new SoundManager(context);
        }
        
        return mInstance;
    }
    
    private SoundManager(Context context) { 
        mContext = context;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		addSound("magic_bell");
		for (int i = 1; i <= REPLICAS_COUNT; i++) {
			addSound("correct" + i);
		}
		NumbersCaptionStrategy numbersStrategy = new NumbersCaptionStrategy(1, 1);
		for (int i = 0; i < MAX_NUMBER; i++) {
			addSound(numbersStrategy.getSoundName(i));
		}
		for (String letter : LettersCaptionStrategy.LETTERS) {
			addSound(letter);
		} 
    } 

	private void addSound(String name) {
		try {
			// Reads the static int field with exactly this name from R.raw; a name with no raw
			// file throws, and the rethrown unchecked exception aborts construction of the whole
			// manager.
			int audioId = R.raw.class.getField(name).getInt(null);
			addSound(name, audioId);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
     
	private void addSound(String name, int audioId) {
		// A duplicate name keeps its first load; the value stored is the sample id from
		// SoundPool.load, which play and unload later use.
		if (!mSoundPoolMap.containsKey(name)) {
			mSoundPoolMap.put(name, mSoundPool.load(mContext, audioId, 1));
		}
	}
	
	private void unloadTasksAudio() {
		Iterator<String> iterator = mSoundPoolMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (key.startsWith(TASK_AUDIO_PREFIX)) {
				mSoundPool.unload(mSoundPoolMap.get(key));
				// Removing through the iterator rather than the map avoids a
				// ConcurrentModificationException while walking the key set.
				iterator.remove();
			}
		}
		
	}
	
	public void play(String name) {
		play(name, true);
	}

	public void play(String name, boolean autoPause) {
		if (autoPause) {
			autoPause();
		}
		doPlay(name);
	}

	public void autoPause() {
		if (mSoundPool != null) {
			mSoundPool.pause(mStreamId);
		}
	}

	private void doPlay(String name) {
		if (mSoundPoolMap.containsKey(name)) {
			// Only the latest stream id is kept, so autoPause can pause just the most recent clip;
			// the call plays at volume .99 on both channels, priority 1, no loop, normal rate.
			mStreamId = mSoundPool.play(mSoundPoolMap.get(name), .99f, .99f, 1, 0, 1f);
		} else {
			Log.e("SoundManager", "++++++++++++ Cannot find audio for " + name);
		}
	}

	public void playTaskAudio(int resourceId) {
		play(TASK_AUDIO_PREFIX + resourceId);
	}
	
	public void addTaskAudio(int resourceId) {
		unloadTasksAudio();
		addSound(TASK_AUDIO_PREFIX + resourceId, resourceId);
	}

	public void playReplica() {
		// nextInt(28) yields 0 to 27, so num runs 1 to 28, matching the correct1 to correct28
		// sounds loaded in the constructor.
		int num = RANDOM.nextInt(REPLICAS_COUNT) + 1;
		play("correct" + num);
	}
}
