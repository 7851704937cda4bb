/*
 * Plays short cue sounds through one SoundPool that is built and loaded in the constructor;
 * callers pick the sound by ID.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.velrovel.newpetfeeder.R;

//提示音
public class CueTone {
    private Context context;
    private SoundPool soundPool;
    public static final int camera = 1;
    public static final int SOUND_HELP_SETP1 = 2;
    public static final int SOUND_HELP_SETP2 = 3;
    public static final int SOUND_HELP_SETP3 = 4;
    public static final int SOUND_HELP_SETP4 = 5;

    // 最多同时播放10路音效，使用STREAM_RING流，并加载拍照提示音
    public CueTone(Context context) {
        this.context = context;
        soundPool = new SoundPool(10, AudioManager.STREAM_RING, 5);
        // The ID this load returns is not kept, so playKeySound plays whatever ID its caller
        // passes in.
        soundPool.load(this.context, R.raw.camera, 1);
    }

    // 左右音量均为1.0，不循环
    public void playKeySound(int soundId) {
        // Priority 0 and rate 1 play the sound at the lowest priority and normal speed.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    public void stopKeySound(int soundId) {
        soundPool.stop(soundId);
    }
}
