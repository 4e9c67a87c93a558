/*
 * Plays short sound effects through one lazily built SoundPool held by a singleton. play builds
 * the pool on first use through load, which queues every raw resource and records its sample id.
 * SoundPool loads the samples asynchronously, and onLoadComplete marks each one ready. A play for
 * a sample not yet ready is kept as the single pending sample and started when that sample
 * finishes loading. All state is guarded by the instance lock, which the load listener also takes.
 */
package com.lz.localgamelscs.utils.LitteGameUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.lz.localgamelscs.R;

/**
 * The four short quiz sounds. The pool and its sounds load on the first play; release() frees
 * them and the next play loads them again.
 */
public class SoundPoolUtil {
    private static final int[] SOUNDS = {R.raw.sound_sel_grid, R.raw.sound_fill_char, R.raw.sound_fill_ok, R.raw.sound_fill_error};
    private static SoundPoolUtil sInstance;
    private SoundPool mSoundPool;
    /**
     * Raw resource id to SoundPool sample id.
     */
    private final SparseIntArray mSampleIds = new SparseIntArray();
    /**
     * Sample ids whose load completed with status 0.
     */
    private final SparseBooleanArray mLoaded = new SparseBooleanArray();
    /**
     * Sample asked for before it finished loading; it plays once loaded.
     */
    private int mPendingSampleId;

    private SoundPoolUtil() {
    }

    public static synchronized SoundPoolUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SoundPoolUtil();
        }
        return sInstance;
    }

    /**
     * A grid was selected.
     */
    public void playSelGrid(Context context) {
        play(context, R.raw.sound_sel_grid);
    }

    /**
     * A character was put into a grid.
     */
    public void playFillChar(Context context) {
        play(context, R.raw.sound_fill_char);
    }

    /**
     * The answer is right.
     */
    public void playFillOk(Context context) {
        play(context, R.raw.sound_fill_ok);
    }

    /**
     * The answer is wrong.
     */
    public void playFillError(Context context) {
        play(context, R.raw.sound_fill_error);
    }

    public synchronized void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSampleIds.clear();
        mLoaded.clear();
        // The code treats 0 as "no sample", both here and for a missing table entry.
        mPendingSampleId = 0;
    }

    private synchronized void play(Context context, int rawId) {
        if (context == null) {
            return;
        }
        if (mSoundPool == null) {
            // The application context is used, when available, so the long-lived pool does not
            // keep an Activity referenced.
            load(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        int sampleId = mSampleIds.get(rawId);
        // SparseIntArray.get returns 0 for an unknown rawId, so an id outside SOUNDS plays
        // nothing.
        if (sampleId == 0) {
            return;
        }
        if (mLoaded.get(sampleId)) {
            // Full left and right volume, priority 1, no loop, normal rate.
            mSoundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
        } else {
            // There is only one pending slot; if a grid is selected and a character filled before
            // loading finishes, only the fill sound plays.
            mPendingSampleId = sampleId;
        }
    }

    private void load(Context context) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // At most four sounds play at once.
        final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                synchronized (SoundPoolUtil.this) {
                    // Callbacks from a pool that was released and replaced are ignored, as are
                    // failed loads; a sample that failed to load is never marked ready, so
                    // requests for it only become pending.
                    if (pool != mSoundPool || status != 0) {
                        return;
                    }
                    mLoaded.put(sampleId, true);
                    if (sampleId == mPendingSampleId) {
                        mPendingSampleId = 0;
                        pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                }
            }
        });
        // The field is set before the loads are queued, so completion callbacks pass the pool ==
        // mSoundPool check.
        mSoundPool = soundPool;
        for (int rawId : SOUNDS) {
            mSampleIds.put(rawId, soundPool.load(context, rawId, 1));
        }
    }
}
