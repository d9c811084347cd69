/*
 * Plays playlist entries one at a time with Android's MediaPlayer. start() creates a fresh player
 * for each track, and the player is discarded on a switch, an error or release. mState moves from
 * IDLE to LOAD or SWITCH, then PLAYING and PAUSE, and ends in COMPLETE or STOP. Each transition is
 * reported to the home callback first and then to the play-page callback. While playing, a
 * main-looper Handler reposts mProgressTask every 500 ms to push progress to both progress
 * listeners, and every path that leaves PLAYING removes the task. Durations are kept in
 * microseconds, converted from MediaPlayer's milliseconds.
 */
package com.privorix.qx.radiostation.audio;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.smp.soundtouchandroid.MediaCallBack;
import com.smp.soundtouchandroid.OnProgressChangedListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 用 MediaPlayer 播放播放列表中的音频。监听有两组：播放页的和首页迷你播放器的。
 * 每载入一首都会把自己 post 到 EventBus（首页只能这样拿到控制器）。
 * 播放完成只回调 onComplete，由播放页决定是否 next()。
 */
public class MusicControllerImp implements MusicController {

    /**
     * 要播放的音频未购买（lock）时回调，代替播放
     */
    public interface MediaNeedPaidListener {
        /**
         * start() always passes true for playNeedPaid.
         */
        void onNeedPaidListener(boolean playNeedPaid, Audio audio);
    }

    /**
     * Delay in milliseconds between progress updates, passed to Handler.postDelayed.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private MediaPlayer mPlayer;
    /**
     * True only between onPlayerPrepared and the next releasePlayer. It guards seekTo,
     * getPlayedDuration, applyTempo and resume, because those MediaPlayer calls need a prepared
     * player.
     */
    private boolean mPrepared;
    private Audio mAudio;
    private List<Audio> mPlayList;
    /**
     * Fallback index returned by getCurrentPosition when the playlist is null or does not contain
     * the current audio's id.
     */
    private int mPosition;
    private int mState = STATE_IDLE;
    private float mTempo = 1f;
    /**
     * In microseconds, and 0 until prepared, which makes the progress percentage 0 while loading.
     */
    private long mDuration;

    private OnProgressChangedListener mProgressListener;
    private MediaCallBack mMediaCallBack;
    private OnProgressChangedListener mHomeProgressListener;
    private MediaCallBack mHomeMediaCallBack;
    private MediaNeedPaidListener mNeedPaidListener;

    /**
     * The Handler is bound to the main looper, so mProgressTask and the progress listeners it
     * calls run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // Ends the loop without reposting once the state leaves PLAYING, even if a
            // removeCallbacks call was missed.
            if (mState != STATE_PLAYING || mPlayer == null) {
                return;
            }
            long current = getPlayedDuration();
            // Example: 30,000,000 µs played of 120,000,000 µs gives 0.25.
            double percentage = mDuration > 0 ? (double) current / mDuration : 0;
            int track = getCurrentPosition();
            // The home listener is called before the play-page one, the same order that
            // callBacks() uses.
            if (mHomeProgressListener != null) {
                mHomeProgressListener.onProgressChanged(track, percentage, current);
            }
            if (mProgressListener != null) {
                mProgressListener.onProgressChanged(track, percentage, current);
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    @Override
    public boolean isPause() {
        return mState == STATE_PAUSE;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public long getCurrentId() {
        // Returns -1 when nothing has been loaded. release() keeps mAudio, so the id survives a
        // release.
        return mAudio != null ? mAudio.getId() : -1;
    }

    @Override
    public int getCurrentPosition() {
        // A linear search by id on every call, so the index follows the audio even after the list
        // is replaced or reordered. When ids repeat, the first match wins.
        if (mPlayList != null && mAudio != null) {
            for (int i = 0; i < mPlayList.size(); i++) {
                if (mPlayList.get(i).getId() == mAudio.getId()) {
                    return i;
                }
            }
        }
        return mPosition;
    }

    @Override
    public Audio getAudio() {
        return mAudio;
    }

    @Override
    public boolean isSame(Audio audio) {
        return audio != null && mAudio != null && audio.getId() == mAudio.getId();
    }

    @Override
    public void play(Audio audio) {
        if (audio == null) {
            return;
        }
        // Resumes only when the same track is paused and prepared. A different track, or the same
        // track after IDLE, STOP or COMPLETE, is loaded from scratch. The same track while
        // playing, loading or switching is ignored, so repeated taps do not restart it.
        if (isSame(audio) && mState == STATE_PAUSE && mPrepared) {
            resume();
        } else if (!isSame(audio) || mState == STATE_IDLE || mState == STATE_STOP || mState == STATE_COMPLETE) {
            start(audio, STATE_LOAD);
        }
    }

    @Override
    public void play() {
        // Same rules as play(Audio) but for the current track. Because release() keeps mAudio,
        // this reloads that track from the beginning after a release.
        if (mState == STATE_PAUSE && mPrepared) {
            resume();
        } else if (mAudio != null && (mState == STATE_IDLE || mState == STATE_STOP || mState == STATE_COMPLETE)) {
            start(mAudio, STATE_LOAD);
        }
    }

    @Override
    public void pause() {
        // Calls made while a track is loading are ignored, so onPlayerPrepared will still start
        // playback.
        if (mState != STATE_PLAYING || mPlayer == null) {
            return;
        }
        mPlayer.pause();
        mState = STATE_PAUSE;
        mHandler.removeCallbacks(mProgressTask);
        // For each callback, onChange comes before onPause.
        for (MediaCallBack callBack : callBacks()) {
            if (callBack != null) {
                callBack.onChange(STATE_PAUSE);
                callBack.onPause();
            }
        }
    }

    @Override
    public void next() {
        if (mPlayList == null || mPlayList.isEmpty()) {
            return;
        }
        // Wraps around: from the last of 5 items (index 4), (4+1)%5 = 0 picks the first. If the
        // target is locked, start() only notifies the need-paid listener and the current track
        // keeps playing.
        int position = (getCurrentPosition() + 1) % mPlayList.size();
        start(mPlayList.get(position), STATE_SWITCH);
    }

    @Override
    public void pre() {
        if (mPlayList == null || mPlayList.isEmpty()) {
            return;
        }
        // Adding size before the modulo keeps the index non-negative: from index 0 of 5, (0-1+5)%5
        // = 4.
        int position = (getCurrentPosition() - 1 + mPlayList.size()) % mPlayList.size();
        start(mPlayList.get(position), STATE_SWITCH);
    }

    @Override
    public void seekTo(long timeUs) {
        if (mPlayer != null && mPrepared) {
            // Converts microseconds to milliseconds: 90,000,000 µs becomes 90,000 ms. Calls made
            // before the player is prepared are dropped.
            mPlayer.seekTo((int) (timeUs / 1000));
        }
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public long getPlayedDuration() {
        if (mPlayer == null || !mPrepared) {
            return 0;
        }
        // Converts milliseconds to microseconds; the 1000L literal makes the multiplication long.
        return mPlayer.getCurrentPosition() * 1000L;
    }

    @Override
    public void setTempo(float tempo) {
        // The value is stored even when not playing; onPlayerPrepared also applies it, so the next
        // track starts at the chosen speed.
        mTempo = tempo;
        //暂停时设置速度会开始播放，所以只在播放中设置，继续播放时再设置
        if (mState == STATE_PLAYING) {
            applyTempo();
        }
    }

    @Override
    public float getTemp() {
        return mTempo;
    }

    @Override
    public List<Audio> getPlayList() {
        return mPlayList;
    }

    @Override
    public void setPlayList(List<Audio> playList) {
        mPlayList = playList;
    }

    @Override
    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mProgressListener = listener;
    }

    @Override
    public void setMediaCallBack(MediaCallBack mediaCallBack) {
        mMediaCallBack = mediaCallBack;
    }

    @Override
    public void setOnHomeProgressChangedListener(OnProgressChangedListener listener) {
        mHomeProgressListener = listener;
    }

    @Override
    public void setHomeMediaCallBack(MediaCallBack mediaCallBack) {
        mHomeMediaCallBack = mediaCallBack;
    }

    @Override
    public void setOnMediaNeedPaidListener(MediaNeedPaidListener listener) {
        mNeedPaidListener = listener;
    }

    /**
     * 停止播放，清掉播放列表和监听（下次绑定时重新设置）。当前音频保留，可以再 play()。
     */
    @Override
    public void release() {
        // The progress loop is removed first, then the player is released and the state goes back
        // to IDLE.
        mHandler.removeCallbacks(mProgressTask);
        releasePlayer();
        mState = STATE_IDLE;
        mPlayList = null;
        mProgressListener = null;
        mMediaCallBack = null;
        mHomeProgressListener = null;
        mHomeMediaCallBack = null;
        mNeedPaidListener = null;
    }

    /**
     * 载入并播放一首。未购买的不播放，回调 MediaNeedPaidListener。
     *
     * @param changeState 11 上/下一首，12 载入指定的一首
     */
    private void start(Audio audio, int changeState) {
        // A locked audio changes nothing here: the current player, mAudio and mState are left as
        // they were.
        if (audio.isLock()) {
            if (mNeedPaidListener != null) {
                mNeedPaidListener.onNeedPaidListener(true, audio);
            }
            return;
        }
        mHandler.removeCallbacks(mProgressTask);
        releasePlayer();
        mAudio = audio;
        // getCurrentPosition returns the found index or the previous mPosition, and max(0, …)
        // keeps the stored fallback non-negative.
        mPosition = Math.max(0, getCurrentPosition());
        mDuration = 0;
        mState = changeState;
        // Posts this controller on the default EventBus each time a track starts loading, before
        // any callback runs.
        EventBus.getDefault().post(this);
        for (MediaCallBack callBack : callBacks()) {
            if (callBack != null) {
                callBack.onChange(changeState);
                callBack.onPrepare();
            }
        }
        // Each track gets a new MediaPlayer, and the three listeners below are bound to that
        // instance only.
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onPlayerPrepared(mp);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlayerComplete();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayerError("MediaPlayer error what=" + what + " extra=" + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mPlayer.setDataSource(audio.getFileUrl());
            // prepareAsync returns at once and playback begins in onPlayerPrepared. An exception
            // from setDataSource, for example a null URL, goes to the error path instead.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            onPlayerError(String.valueOf(e.getMessage()));
        }
    }

    private void onPlayerPrepared(MediaPlayer mp) {
        // Ignores a prepared event from a player that start() or releasePlayer() has since
        // replaced.
        if (mp != mPlayer) {
            return;
        }
        mPrepared = true;
        mDuration = mp.getDuration() * 1000L;
        mp.start();
        // Speed is applied after start() and after mPrepared is set, because applyTempo does
        // nothing on an unprepared player.
        applyTempo();
        mState = STATE_PLAYING;
        for (MediaCallBack callBack : callBacks()) {
            if (callBack != null) {
                // onPrepared receives the duration in microseconds, before onChange and onPlay.
                callBack.onPrepared(mDuration);
                callBack.onChange(STATE_PLAYING);
                callBack.onPlay();
            }
        }
        // post rather than postDelayed sends the first progress update immediately.
        mHandler.post(mProgressTask);
    }

    /**
     * Assumes a non-null, prepared player; both callers check for PAUSE together with mPrepared
     * first.
     */
    private void resume() {
        mPlayer.start();
        applyTempo();
        mState = STATE_PLAYING;
        for (MediaCallBack callBack : callBacks()) {
            if (callBack != null) {
                callBack.onChange(STATE_PLAYING);
                callBack.onPlay();
            }
        }
        mHandler.post(mProgressTask);
    }

    private void onPlayerComplete() {
        // The player is not released here. A later play() or next() goes through start(), which
        // releases it.
        mState = STATE_COMPLETE;
        mHandler.removeCallbacks(mProgressTask);
        int track = getCurrentPosition();
        // Progress listeners get onTrackEnd before any callback gets onComplete.
        for (OnProgressChangedListener listener : progressListeners()) {
            if (listener != null) {
                listener.onTrackEnd(track);
            }
        }
        for (MediaCallBack callBack : callBacks()) {
            if (callBack != null) {
                callBack.onChange(STATE_COMPLETE);
                callBack.onComplete();
            }
        }
    }

    private void onPlayerError(String message) {
        LogUtils.e("播放出错：" + message);
        mHandler.removeCallbacks(mProgressTask);
        // The player is released, so a later play() from STOP reloads through start().
        releasePlayer();
        mState = STATE_STOP;
        for (OnProgressChangedListener listener : progressListeners()) {
            if (listener != null) {
                listener.onExceptionThrown(message);
            }
        }
        for (MediaCallBack callBack : callBacks()) {
            if (callBack != null) {
                // Here onError is sent before onChange, the reverse of the order used in the other
                // transitions.
                callBack.onError();
                callBack.onChange(STATE_STOP);
            }
        }
    }

    /**
     * 倍速（API 23 起）
     */
    private void applyTempo() {
        // setPlaybackParams exists from API 23. On older devices mTempo is stored but never
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPlayer != null && mPrepared) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mTempo));
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Cleared even when there was no player.
        mPrepared = false;
    }

    /**
     * 首页的在前：播放页的 onComplete 会直接 next()
     */
    private MediaCallBack[] callBacks() {
        // Entries may be null, so every loop checks them. A new array is built per call, so each
        // loop works on the references set at that moment.
        return new MediaCallBack[]{mHomeMediaCallBack, mMediaCallBack};
    }

    private OnProgressChangedListener[] progressListeners() {
        return new OnProgressChangedListener[]{mHomeProgressListener, mProgressListener};
    }
}
