/*
 * Defines the playback contract that MusicControllerImp implements and MusicPlayerService hands to
 * binder clients: state queries, play, pause, next, pre and seek, tempo, the playlist, and two
 * pairs of listeners, one pair for the play page and one for the home mini player. All times are
 * microseconds, and getState returns one of the constants below.
 */
package com.privorix.qx.radiostation.audio;

import com.smp.soundtouchandroid.MediaCallBack;
import com.smp.soundtouchandroid.OnProgressChangedListener;

import java.util.List;

/**
 * 播放控制。时间单位均为微秒。
 * 状态：1 播放中，2 暂停，3 空闲，6 停止/出错，17 播放完成，11 切换到上/下一首，12 载入新的一首。
 */
public interface MusicController {

    int STATE_PLAYING = 1;
    int STATE_PAUSE = 2;
    int STATE_IDLE = 3;
    int STATE_STOP = 6;
    /**
     * SWITCH and LOAD are transient: the implementation reports them while a new track is
     * preparing, before it reports PLAYING.
     */
    int STATE_SWITCH = 11;
    int STATE_LOAD = 12;
    int STATE_COMPLETE = 17;

    boolean isPlaying();

    boolean isPause();

    int getState();

    long getCurrentId();

    /**
     * 当前音频在播放列表中的位置
     */
    int getCurrentPosition();

    Audio getAudio();

    /**
     * In the implementation this compares ids only and returns false when either side is null.
     */
    boolean isSame(Audio audio);

    /**
     * 播放指定音频；同一首暂停中则继续
     */
    void play(Audio audio);

    /**
     * 继续播放当前音频
     */
    void play();

    void pause();

    void next();

    void pre();

    /**
     * The target is in microseconds; the implementation divides by 1000 for MediaPlayer's
     * milliseconds.
     */
    void seekTo(long timeUs);

    long getDuration();

    long getPlayedDuration();

    void setTempo(float tempo);

    float getTemp();

    List<Audio> getPlayList();

    void setPlayList(List<Audio> playList);

    /**
     * 播放页的监听
     */
    void setOnProgressChangedListener(OnProgressChangedListener listener);

    void setMediaCallBack(MediaCallBack mediaCallBack);

    /**
     * 首页迷你播放器的监听
     */
    void setOnHomeProgressChangedListener(OnProgressChangedListener listener);

    void setHomeMediaCallBack(MediaCallBack mediaCallBack);

    void setOnMediaNeedPaidListener(MusicControllerImp.MediaNeedPaidListener listener);

    /**
     * 停止并释放播放器，可重复调用
     */
    void release();
}
