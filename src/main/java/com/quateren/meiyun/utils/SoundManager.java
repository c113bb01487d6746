/*
 * A singleton that plays reminder sounds: three raw tracks loaded into a SoundPool when the
 * instance is created, or the system default alarm Ringtone. Every play first calls stopSound, and
 * the pool allows one stream, so at most one sound plays at a time. getInstance(Context) must run
 * before any getInstance() call.
 */
package com.quateren.meiyun.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.util.SparseIntArray;

import com.quateren.yuejing.R;

/**
 * 提醒铃声。App 启动时 getInstance(Context) 预先加载 res/raw 里的铃声，
 * 之后 getInstance() 取同一个实例播放或停止；另可播放系统默认闹钟铃声。
 */
public class SoundManager {
    private static SoundManager instance;

    /**
     * The application context is used so that the singleton does not hold an Activity.
     */
    private final Context context;
    private final SoundPool soundPool;
    /** raw 资源 id → SoundPool 的声音 id */
    private final SparseIntArray soundIds = new SparseIntArray();
    /**
     * 0 means no pool stream is playing; SoundPool.play also returns 0 when it fails.
     */
    private int streamId;
    private Ringtone ringtone;

    private SoundManager(Context context) {
        this.context = context.getApplicationContext();
        // One simultaneous stream, on the music audio stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        int[] sounds = {R.raw.see_you_again, R.raw.tonghua, R.raw.tiankongzhicheng};
        for (int res : sounds) {
            // SoundPool.load is asynchronous, so a track played immediately after startup may not
            // be ready yet.
            soundIds.put(res, soundPool.load(this.context, res, 1));
        }
    }

    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    /**
     * 须先在 App 中调用过 getInstance(Context)
     */
    public static SoundManager getInstance() {
        return instance;
    }

    /**
     * 播放 raw 铃声
     *
     * @param resId raw 资源 id（启动时已加载的那几首）
     * @param loop  播完后再重复的次数
     */
    public void playSound(int resId, int loop) {
        stopSound();
        // SparseIntArray returns 0 for a missing key, and loaded sound ids are non-zero. 0
        // therefore means the resource is not one of the three tracks.
        int soundId = soundIds.get(resId);
        if (soundId == 0) {
            MyLog.i("sound not loaded: " + resId);
            return;
        }
        // SoundPool loop semantics: 0 plays once, a positive n repeats n more times, and -1
        // repeats until stopped.
        streamId = soundPool.play(soundId, 1f, 1f, 1, loop, 1f);
    }

    /**
     * 播放系统默认的闹钟铃声（可在提醒设置里更换）
     */
    public void playDefaultRing() {
        stopSound();
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // getRingtone can return null, for example when no alarm sound is set.
        ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone == null) {
            MyLog.i("no default alarm ringtone");
            return;
        }
        ringtone.play();
    }

    public void stopSound() {
        // Both players are stopped and their handles reset, so calling stopSound again does
        // nothing.
        if (streamId != 0) {
            soundPool.stop(streamId);
            streamId = 0;
        }
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }
}
