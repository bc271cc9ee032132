package com.calmelix.restcall.sound;

import android.media.AudioManager;
import android.media.SoundPool;

import com.calmelix.restcall.R;
import com.calmelix.restcall.application.RestCallApplication;

/**
 * Plays the short sounds of the table screen. They are all loaded when the player is first
 * asked for, so they play without delay.
 */
public class SoundPlayer {

    public enum SOUND_ENUM {
        CALL_EXPIRED(R.raw.call_expired),
        GIFT(R.raw.gift),
        DISH_READY(R.raw.dish_ready);

        private final int rawId;

        SOUND_ENUM(int rawId) {
            this.rawId = rawId;
        }
    }

    private static SoundPlayer instance;

    private final SoundPool soundPool = new SoundPool(SOUND_ENUM.values().length, AudioManager.STREAM_MUSIC, 0);
    /**
     * The pool's id of each sound, by SOUND_ENUM ordinal.
     */
    private final int[] soundIds = new int[SOUND_ENUM.values().length];

    private SoundPlayer() {
        for (SOUND_ENUM sound : SOUND_ENUM.values()) {
            soundIds[sound.ordinal()] = soundPool.load(RestCallApplication.getAppContext(), sound.rawId, 1);
        }
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public void playSound(SOUND_ENUM sound) {
        soundPool.play(soundIds[sound.ordinal()], 1, 1, 1, 0, 1);
    }
}
