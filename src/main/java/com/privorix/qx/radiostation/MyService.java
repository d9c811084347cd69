package com.privorix.qx.radiostation;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * <p>
 * 后台运行的服务 用来播放音乐
 */

public class MyService extends Service {

    public static final String url = "http://audio.example/assets/MP3/DrunkButterfly.mp3";
    private static final int MAX_VOLUME = 100;
    private int length;

    MediaPlayer mPlayer = null;
    public static final String ACTION_MUSIC = "com.privorix.qx.view.action.music";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command rebuilds the player from the fixed url, so a repeated start restarts
        // the track from the beginning.
        playMusic(url);
        // The system may recreate the service after killing it and redeliver the last intent,
        // which starts playback again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            try {
                // A player still preparing cannot be stopped; release alone ends it.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
            } finally {
                mPlayer = null;
            }
        }

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app out of recents stops the service, and onDestroy then releases the
        // player.
        stopSelf();
    }


    /**
     * 播放音乐
     */
    public void playMusic(String path) {
        // A paused or stopped player is released here too before play replaces the field.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                play(path);
            } else {
                mPlayer.release();
                play(path);
            }
        } else {
            play(path);
        }
    }

    /**
     * 播放音乐
     */
    private void play(String path) {
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            // Prepares off the main thread; the player starts once it is prepared.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set after prepare and before start, so the track repeats until it
                    // is paused or stopped.
                    mp.setLooping(true);
                    mp.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A failed setDataSource or prepareAsync call is only logged, and mPlayer stays set to
            // the unstarted player.
            e.printStackTrace();
        }
    }

    /**
     * 暂停音乐
     */
    public void pauseMusic() {
        // This throws if called before playMusic or after stopMusic, because mPlayer is then null.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            // The position is saved in milliseconds so resumeMusic can seek back to it.
            length = mPlayer.getCurrentPosition();
        }
    }

    /**
     * 继续播放
     */
    public void resumeMusic() {
        if (!mPlayer.isPlaying()) {
            mPlayer.seekTo(length);
            mPlayer.start();
        }
    }

    /**
     * 停止播放
     */
    public void stopMusic() {
        // There is no null check, so a second call after stopping throws.
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } finally {
                mPlayer = null;
            }
        }
        // Returning false tells MediaPlayer the error was not handled.
        return false;
    }
}
