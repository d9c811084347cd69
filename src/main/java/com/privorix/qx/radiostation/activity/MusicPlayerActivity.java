/*
 * Shows one track or a course's list of Audio items on a player screen and drives playback through
 * a MusicController obtained by binding MusicPlayerService. initLocalData reads the Intent extras
 * and either requests the course list by subject_sn or builds a single Audio from the bean; both
 * paths can end in play(), which binds the service on first use and later hands the current Audio
 * to the controller. After connecting, the controller's MediaCallBack and progress listener push
 * state and position back. playerState, recomputed by judgeState, picks the play/pause icon and
 * decides what play() and autoPlay() do. Locked items open the pop_paid popup instead of playing,
 * and onDestroy releases the controller and unbinds.
 */
package com.privorix.qx.radiostation.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.smp.soundtouchandroid.MediaCallBack;
import com.smp.soundtouchandroid.OnProgressChangedListener;
import com.privorix.common.base.BaseTitle;
import com.privorix.common.dto.CourseListBean;
import com.privorix.common.dto.MusicPlayCommentListBean;
import com.privorix.common.http.Action;
import com.privorix.common.http.OnResponseListener;
import com.privorix.common.http.ServerModel;
import com.privorix.common.utils.ListUtils;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseActivity;
import com.privorix.qx.bean.MusicPlayBean;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailActivity;
import com.privorix.qx.radiostation.adapter.MusicPlayerCommentAdapter;
import com.privorix.qx.radiostation.audio.Audio;
import com.privorix.qx.radiostation.audio.MusicController;
import com.privorix.qx.radiostation.audio.MusicControllerImp;
import com.privorix.qx.radiostation.audio.MusicPlayerService;
import com.privorix.qx.radiostation.dialog.SpeedDialog;
import com.privorix.qx.radiostation.utils.MyUtil;
import com.privorix.qx.radiostation.utils.SPManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 音频播放界面
 */
public class MusicPlayerActivity extends BaseActivity {


    private TextView mActAudioPlayerCurrentPlayTimeId;
    private SeekBar mActAudioPlayerAudioProgressId;
    private TextView mActAudioPlayerTotalTimeId;
    private ImageView mIvCover;
    private LinearLayout mLlManuscript;
    private LinearLayout mLlPrevious;
    private ImageView mIvPrevious;
    private LinearLayout mLlPlay;
    private ImageView mIvPlayControl;
    private LinearLayout mLlNext;
    private ImageView mIvNext;
    private LinearLayout mLlSpeedPlay;
    /**
     * Comes from the "musicPlayBean" extra; its subject_sn and id feed getAutoDataList on first
     * load, on pull-to-refresh and in onResume.
     */
    public MusicPlayBean mMusicPlayBean;
    private int mLocation;
    private String mCurrentUrls;

    private MusicController musicController;
    /**
     * The Audio this screen displays and acts on. It is replaced by play(), setAudio(), a matching
     * entry in getAutoDataList and the controller's LOAD/SWITCH callback, so it can differ from
     * what the controller plays; judgeState compares the two by id.
     */
    private Audio audio;

    private TextView mTvMusicTitle;
    /**
     * Controller state for `audio`: -1 when the controller's current id is another one, 0 while a
     * LOAD or SWITCH is reported, otherwise the value from MusicController.getState() or onChange.
     */
    private int playerState = 0;
    private float speed = 1; //默认速度1.0,正常大小

    private SpeedDialog speedDialog;
    /**
     * True between onResume and onPause; the paid callback uses it to choose between showing the
     * popup here and forwarding to mMusicPlayNeedPaidListener.
     */
    private boolean windowsVisible;
    private PopupWindow mPopupWindow;
    private SmartRefreshLayout mSr;
    private RelativeLayout mRlPhotoDefualt;
    private int page = 1;
    private MusicPlayerCommentAdapter mMusicPlayerCommentAdapter;
    private List<MusicPlayCommentListBean.DataBean> mCommentList;
    private int mStart_intent = 0;

    /**
     * 显示UI
     */
    private final int MSG_SHOW_UI = 1;
    /**
     * 准备要播放的媒体资源
     */
    private final int MSG_AUDIO_PREPARE = 2;
    /**
     * 自动播放
     */
    private final int MSG_AUTO_PLAY = 3;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the constructing
     * thread, the main thread for an activity; MSG_AUTO_PLAY therefore runs autoPlay after the
     * current callback has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_UI:
                    update();
                    break;
                case MSG_AUDIO_PREPARE:
                    break;
                case MSG_AUTO_PLAY:
                    // needPlay holds the value passed to the latest initMusicService call, so a
                    // bind started from play() carries on into playing once the controller is
                    // ready.
                    autoPlay(needPlay);
                    break;

            }
        }
    };

    boolean needPlay;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_music_player;
    }

    @Override
    protected void initView() {
        mIvCover = (ImageView) findViewById(R.id.iv_cover);
        mActAudioPlayerCurrentPlayTimeId = (TextView) findViewById(R.id.act_audio_player_current_play_timeId);
        mActAudioPlayerAudioProgressId = (SeekBar) findViewById(R.id.act_audio_player_audio_progressId);
        mActAudioPlayerTotalTimeId = (TextView) findViewById(R.id.act_audio_player_total_timeId);
        mLlManuscript = (LinearLayout) findViewById(R.id.ll_manuscript);
        mLlPrevious = (LinearLayout) findViewById(R.id.ll_previous);
        mIvPrevious = (ImageView) findViewById(R.id.iv_previous);
        mLlPlay = (LinearLayout) findViewById(R.id.ll_play);
        mIvPlayControl = (ImageView) findViewById(R.id.iv_play_control);
        mLlNext = (LinearLayout) findViewById(R.id.ll_next);
        mIvNext = (ImageView) findViewById(R.id.iv_next);
        mLlSpeedPlay = (LinearLayout) findViewById(R.id.ll_speed_play);
        mSr = (SmartRefreshLayout) findViewById(R.id.sr);
        mRlPhotoDefualt = (RelativeLayout) findViewById(R.id.rl_photo_defualt);
    }

    @Override
    protected void initListener() {
        mActAudioPlayerAudioProgressId.setOnSeekBarChangeListener(new SeekBarChangeEvent());

        mLlManuscript.setOnClickListener(this);
        mLlPlay.setOnClickListener(this);
        mLlSpeedPlay.setOnClickListener(this);
        mLlPrevious.setOnClickListener(this);
        mLlNext.setOnClickListener(this);
        // Same rule as onBackPressed: while audio plays the task goes to the background and this
        // activity is posted on EventBus; otherwise the screen finishes.
        getTitleBar().setBackClickListener(new BaseTitle.BackClickListener() {
            @Override
            public void setBackClickListener() {
                if (musicController != null && musicController.isPlaying()) {
                    moveTaskToBack(true);
                    EventBus.getDefault().post(MusicPlayerActivity.this);
                } else {
                    finish();
                }
            }
        });
        // Only pull-to-refresh is enabled; each refresh reloads the course list, and every
        // response path calls finishRefresh.
        mSr.setEnableLoadMore(false);
        mSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With a list and a controller, type 0 rebuilds the list without changing the
                // selection or starting playback; otherwise type 1 reselects the bean's id and may
                // autoplay.
                if (ListUtils.isNotEmpty(audioList) && musicController != null) {
                    // The controller's own audio, since its position indexes the service's list,
                    // which another player may have replaced with another course's list.
                    Audio audio = musicController.getAudio();
                    if (mMusicPlayBean != null) {
                        // new Long(...).intValue() narrows the controller's id to the int
                        // parameter that getAutoDataList compares entries against.
                        getAutoDataList(mMusicPlayBean.subject_sn, new Long(audio.getId()).intValue(), 0);
                    }
                } else {
                    if (mMusicPlayBean != null) {
                        getAutoDataList(mMusicPlayBean.subject_sn, mMusicPlayBean.id, 1);
                    }
                }
            }
        });

    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.ll_manuscript:
                // A location of 1 makes the manuscript button behave like back, but without the
                // EventBus post.
                if (mLocation == 1) {
                    if (musicController != null && musicController.isPlaying()) {
                        moveTaskToBack(true);
                    } else {
                        finish();
                    }
                } else {
                    // Opens the article page only when a currentUrls extra was supplied.
                    if (!TextUtils.isEmpty(mCurrentUrls)) {
                        Intent intent = new Intent(MusicPlayerActivity.this, ArticleDetailActivity.class);
                        intent.putExtra("url", mCurrentUrls);
                        intent.putExtra("base", true);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.ll_previous:
                // Needs a controller and more than one item in this screen's list; an empty or
                // single-item list only shows a toast.
                if (musicController != null && ListUtils.isNotEmpty(audioList) && audioList.size() != 1) {
                    musicController.pre();
                } else {
                    ToastUtils.showShort("暂无播放信息");
                }
                break;
            case R.id.ll_play:
                // With no audio yet the button does nothing. A locked item opens the popup;
                // otherwise play(audio) pauses when that same id is playing and starts it
                // otherwise.
                if (audio != null) {
                    if (audio.isLock()) {
                        showPop(audio);
                    } else {
                        play(audio);
                    }

                }
                break;
            case R.id.ll_next:
                if (musicController != null && ListUtils.isNotEmpty(audioList) && audioList.size() != 1) {
                    musicController.next();
                } else {
                    ToastUtils.showShort("暂无播放信息");
                }
                break;
            case R.id.ll_speed_play:

                showSpeedPop();
                break;

        }

    }

    /**
     * Builds a new full-screen popup on every call. Agree dismisses and opens AdDetailActivity
     * with the item's action_uri; disagree only dismisses. While it is shown the whole window is
     * dimmed to alpha 0.5.
     */
    private void showPop(final Audio audio) {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_paid, null);
        if (audio != null && !TextUtils.isEmpty(audio.getMessage())) {
            TextView mTvPaidContent = popView.findViewById(R.id.tv_paid_content);
            mTvPaidContent.setText(audio.getMessage());
        }

        popView.findViewById(R.id.tv_pop_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons dismiss through mPopupWindow, which holds the most recently created
                // popup.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    if (audio != null) {
                        Intent intent = new Intent(MusicPlayerActivity.this, AdDetailActivity.class);
                        intent.putExtra("url", audio.getAction_uri());
                        startActivity(intent);
                    }
                }
            }
        });
        popView.findViewById(R.id.tv_pop_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // MATCH_PARENT in both directions makes the popup cover the entire window.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        //弹窗显示时将窗口调暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f; //0.0-1.0
        getWindow().setAttributes(lp);
        //在父布局正中央弹出
        mPopupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
        //弹窗消失时恢复窗口透明度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f; //0.0-1.0
                getWindow().setAttributes(lp);
            }
        });
    }

    private void showSpeedPop() {
        // The dialog is created once and reused; each change goes to setTempo, and changes made
        // before the service connects are dropped.
        if (speedDialog == null) {
            speedDialog = new SpeedDialog(this, R.style.my_dialog);
            speedDialog.setOnChangeListener(new SpeedDialog.OnTimerListener() {
                @Override
                public void OnChange(float speed) {
                    if (musicController != null) {
                        musicController.setTempo(speed);
                    }
                }
            });
        }
        speedDialog.show();
    }


    @Override
    public void onBackPressed() {
        // While playing, the screen is backgrounded rather than finished, and the activity is
        // posted on EventBus.
        if (musicController != null && musicController.isPlaying()) {
            moveTaskToBack(true);
            EventBus.getDefault().post(this);
        } else {
            finish();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        MusicPlayBean mMusicPlayBean = (MusicPlayBean) getIntent().getSerializableExtra("musicPlayBean");


    }

    @Override
    protected void onResume() {
        // Reloading with type 0 around the controller's current id rebuilds each item's lock state
        // from the server without moving the selection.
        super.onResume();
        windowsVisible = true;
        if (ListUtils.isNotEmpty(audioList) && musicController != null) {
            Audio audio = musicController.getAudio();
            if (mMusicPlayBean != null) {
                getAutoDataList(mMusicPlayBean.subject_sn, new Long(audio.getId()).intValue(), 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While hidden, paid-content callbacks go to the external listener instead of a popup.
        windowsVisible = false;
    }

    @Override
    protected void initLocalData() {
        mMusicPlayBean = (MusicPlayBean) getIntent().getSerializableExtra("musicPlayBean");
        mLocation = getIntent().getIntExtra("location", 0); //为1时文稿按钮退出播放页，否则打开文稿
        mCurrentUrls = getIntent().getStringExtra("currentUrls");
        mStart_intent = getIntent().getIntExtra("start_intent", 0); //为0时进入后自动播放
        // A bean with a subject_sn is loaded as a course list from the server. Without one, it becomes a
        // single local track built from the bean's own fields.
        if (mMusicPlayBean != null) {
            if (!TextUtils.isEmpty(mMusicPlayBean.subject_sn)) {
                getAutoDataList(mMusicPlayBean.subject_sn, mMusicPlayBean.id, 1);
            } else {
                Audio audio = new Audio();
                audio.setFileUrl(mMusicPlayBean.audio_url);
                audio.setFaceUrl(mMusicPlayBean.poster);
                audio.setId(mMusicPlayBean.id);
                // Type 1 matches the type set on server-built items.
                audio.setType(1);
                audio.setName(mMusicPlayBean.title);
                audioList.add(audio);
                this.audio = audio;
                addAudioTitle();
                // Starts only when start_intent is 0; the first play() call binds the service, and
                // playback continues once it connects.
                if (this.audio != null && mStart_intent == 0) {
                    play(this.audio);
                }
            }
        }
    }


    /**
     * Redraws title, cover and play icon together; run for MSG_SHOW_UI.
     */
    private void update() {
        addAudioTitle();
        changePlayUI();
    }


    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; play() binds first when it
     * is false, and onDestroy unbinds only when it is true.
     */
    private boolean connect;

    /**
     * Starting the service before binding means it is a started service and does not stop just
     * because this activity unbinds; BIND_AUTO_CREATE creates it if needed.
     */
    private void initMusicService(boolean needPlay) {
        this.needPlay = needPlay;
        Intent intent = new Intent(this, MusicPlayerService.class);

        if (!MyUtil.isServiceRunning(this, MusicPlayerService.class.getName())) {
            LogUtils.e("服务未开启");
            startService(intent);
        }

        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

    }

    /**
     * Runs once per connection: copies the tempo into speed, syncs state and icon, then posts
     * MSG_AUTO_PLAY.
     */
    private void onPrepare() {
        if (musicController != null)
            speed = musicController.getTemp();
        judgeState();
        changePlayUI();
        handler.sendEmptyMessage(MSG_AUTO_PLAY);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e("onNewIntent");
        if (intent == null)
            return;
        Audio audio = (Audio) intent.getSerializableExtra("audio");
        boolean play = intent.getBooleanExtra("play", false);
        boolean isHead = intent.getBooleanExtra("isHead", false);
        if (isHead && audio == null) {
            if (musicController != null) {
                audio = musicController.getAudio();
            }
        }
        if (audio != null)
            LogUtils.e("audio=" + audio.toString());
        if (audio != null) {
            //不是同一首时切换过去
            if (!isSame(audio)) {
                //设置 Audio
                setAudio(audio);
                //改变到当前的状态
                changeToCurrent(play);
            } else {
                judgeState();
                changePlayUI();
                // Both the cached state and the controller must report pause before the played
                // position is read.
                if (playerState == MusicController.STATE_PAUSE) {
                    if (musicController != null && musicController.isPause()) {
                        //设置当前播放进度
                        setCurrentProgress(musicController.getPlayedDuration());
                    }
                }
            }
        }
    }


    /**
     * Compares ids only; a null argument or no current audio gives false.
     */
    private boolean isSame(Audio audio) {
        if (audio == null)
            return false;

        if (this.audio != null && audio.getId() == this.audio.getId())
            return true;

        return false;
    }

    private void setAudio(Audio audio) {
        this.audio = audio;
    }


    /**
     * With play true this goes through the play() toggle, so an item that is already playing gets
     * paused. Otherwise, when connected, it syncs the state and fills duration and progress
     * without starting playback.
     */
    private void changeToCurrent(boolean play) {
        addAudioTitle();
        if (play)
            play(audio);
        else {
            if (musicController != null) {
                judgeState();
                autoPlay(false);
                changePlayUI();
            }

        }
    }

    /**
     * A null audio leaves playerState unchanged; a controller on another id, or no controller,
     * gives -1.
     */
    private void judgeState() {
        if (audio == null)
            return;
        //如果正在播放的id和音频的id相等，则就返回当前播放器播放的状态
        if (musicController != null && musicController.getCurrentId() == audio.getId()) {
            playerState = musicController.getState();
        } else {
            playerState = -1;
        }

        LogUtils.e("judgeState：playerState = " + playerState);
    }


    private void changePlayUI() {
        LogUtils.e("changePlayUI:playerState=" + playerState);
        // Callers include MediaCallBack.onChange, whose thread this class does not fix, so off the
        // main thread the icon update is posted with runOnUiThread.
        boolean isBUI = (Thread.currentThread() == Looper.getMainLooper().getThread());
        if (!isBUI) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changePlayUIInternal();
                }
            });
        } else {
            changePlayUIInternal();
        }

    }

    /**
     * Only STATE_PLAYING shows the pause icon. STATE_COMPLETE also resets bar and time text to
     * zero; the default case, which covers -1 and 0, resets only the bar and leaves the time text.
     */
    private void changePlayUIInternal() {
        //更改播放暂停的icon
        switch (playerState) {
            case MusicController.STATE_PLAYING:
                setImg(mIvPlayControl, R.drawable.icon_radio_pause_big);
                break;
            case MusicController.STATE_PAUSE:
                setImg(mIvPlayControl, R.drawable.icon_radio_play_big);
                break;
            case MusicController.STATE_COMPLETE:
                setImg(mIvPlayControl, R.drawable.icon_radio_play_big);
                setCurrentProgress(0);
                break;
            default:
                setImg(mIvPlayControl, R.drawable.icon_radio_play_big);
                if (mActAudioPlayerAudioProgressId != null)
                    mActAudioPlayerAudioProgressId.setProgress(0);
                break;
        }
    }

    private void setImg(ImageView imageView, int drawableId) {
        if (imageView == null)
            return;

        imageView.setImageResource(drawableId);

    }


    /**
     * Loads the cover through Glide with center crop and corner radius 10; an empty faceUrl shows
     * the placeholder layout and hides the cover view.
     */
    private void addAudioTitle() {
        if (audio == null)
            return;
        getTitleBar().setTitle(audio.getName());
        if (!TextUtils.isEmpty(audio.getFaceUrl())) {
            mRlPhotoDefualt.setVisibility(View.GONE);
            mIvCover.setVisibility(View.VISIBLE);
            Glide.with(MusicPlayerActivity.this).load(audio.getFaceUrl()).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10))).into(mIvCover);
        } else {
            mRlPhotoDefualt.setVisibility(View.VISIBLE);
            mIvCover.setVisibility(View.GONE);
        }

    }

    //设置当前播放时间（进度条以毫秒计）
    private void setCurrentProgress(long progress) {
        // The bar gets progress / 1000 and the text gets getTimeStr(progress); 90,500,000 gives
        // bar 90,500 and text "01:30".
        if (mActAudioPlayerAudioProgressId != null) {
            mActAudioPlayerAudioProgressId.setProgress((int) (progress / 1000));
        }
        if (mActAudioPlayerCurrentPlayTimeId != null) {
            mActAudioPlayerCurrentPlayTimeId.setText(getTimeStr(progress));
        }
    }


    /**
     * Stores the audio before checking its URL, so a null fileUrl still changes the current item
     * but plays nothing. Any state not listed in the switch does nothing.
     */
    private void play(Audio audio) {
        if (audio == null)
            return;
        this.audio = audio;
        if (audio.getFileUrl() == null)
            return;
        LogUtils.e("点击的id = " + audio.getId() + " url=" + audio.getFileUrl());
        judgeState();
        switch (playerState) {
            case -1:
                LogUtils.e("---播放特定的某一首--");
                play();
                break;
            case MusicController.STATE_PLAYING:
                LogUtils.e("---执行暂停--");
                if (musicController != null) {
                    musicController.pause();
                }
                break;
            case MusicController.STATE_PAUSE:
            case MusicController.STATE_IDLE:
            case MusicController.STATE_STOP:
            case MusicController.STATE_COMPLETE:
                LogUtils.e("---执行播放--");
                play();
                break;

        }
    }


    /**
     * 根据音频时间初始化设置
     */
    private void setInitDate(long totalDuration) {
        // The bar's max is duration / 1000, matching setCurrentProgress; 240,000,000 gives max
        // 240,000 and "04:00". Without a controller nothing changes.
        LogUtils.e("duration=" + totalDuration);
        if (musicController == null)
            return;

        if (mActAudioPlayerAudioProgressId != null) {
            mActAudioPlayerAudioProgressId.setMax((int) (totalDuration / 1000));
        }
        if (mActAudioPlayerTotalTimeId != null) {
            mActAudioPlayerTotalTimeId.setText(getTimeStr(totalDuration));
        }

    }

    /**
     * On the first call this binds and returns. The chain onServiceConnected, onPrepare,
     * MSG_AUTO_PLAY, autoPlay(true), judgeState giving -1 then calls play() again, now with
     * connect true.
     */
    private void play() {
        //如果一开始没有绑定服务就让其绑定
        if (!connect) {
            initMusicService(true);
            return;
        }
        if (musicController != null) {
            musicController.play(audio);
        }
    }

    /**
     * 自动播放判断
     *
     * @param autoPlay
     */
    private void autoPlay(boolean autoPlay) {
        // Playing or paused states only refresh duration, plus the position when paused; any other
        // state starts playback when autoPlay is true.
        LogUtils.e("autoPlay:playerState=" + playerState);
        switch (playerState) {
            case MusicController.STATE_PLAYING:
                if (musicController != null && musicController.isPlaying()) {
                    setInitDate(musicController.getDuration());
                }
                break;
            case MusicController.STATE_PAUSE:
                if (musicController != null && musicController.isPause()) {
                    setInitDate(musicController.getDuration());
                    setCurrentProgress(musicController.getPlayedDuration());
                }
                break;
            default:
                if (autoPlay)
                    play();
                break;
        }
    }

    /**
     * Turns a time in microseconds into "mm:ss". For example, 125,000,000 gives 125 seconds, which
     * is "02:05". Minutes are not capped, so 6,000,000,000 gives "100:00".
     */
    private String getTimeStr(long totalTime) {
        int second = (int) (totalTime / 1000000);
        int min = second / 60;
        second = second % 60;
        String strM;
        String strS;
        if (min < 10) {
            strM = "0" + min;
        } else {
            strM = min + "";
        }
        if (second < 10) {
            strS = "0" + second;
        } else {
            strS = second + "";
        }

        return strM + ":" + strS;
    }

    //取列表中当前位置的音频
    private void setTest(MusicPlayBean mMusicPlayBean) {
        // When the controller is not on the current audio, the state is set to playing and the bar
        // is reset; then the item at audioCurrentPosition becomes current, which throws on an
        // empty list.
        if (musicController != null && !musicController.isSame(audio)) {
            playerState = MusicController.STATE_PLAYING;
            mActAudioPlayerAudioProgressId.setProgress(0);
        }
        this.audio = audioList.get(audioCurrentPosition);
    }

    /**
     * Filled in place by getAutoDataList (clear, then add) and handed to the controller on each
     * bind.
     */
    private List<Audio> audioList = new ArrayList<>();
    /**
     * Set only by a type 1 load when an entry's id matches; otherwise it keeps its previous value.
     */
    private int audioCurrentPosition = 0;
    /**
     * An empty subject_sn does nothing. A null data object or an empty contents list keeps the old
     * list. Type 1 also selects the entry whose id equals audioId and then plays it or shows the
     * popup; type 0 only rebuilds.
     */
    private void getAutoDataList(String subject_sn, final int audioId, final int type) {
        if (TextUtils.isEmpty(subject_sn))
            return;
        HttpParams params = new HttpParams();
        params.put("sn", subject_sn);
        Action.getInstance().get(this, "https://api.radio.example/api/book/content/list", new TypeToken<ServerModel<CourseListBean>>() {
        }.getType(), params, new OnResponseListener() {
            @Override
            public void onSuccess(ServerModel model) {
                // Also runs after the first load, when no refresh is in progress.
                mSr.finishRefresh();
                CourseListBean courseListBean = (CourseListBean) model.getData();
                if (courseListBean != null && ListUtils.isNotEmpty(courseListBean.contents)) {
                    audioList.clear();
                    for (int i = 0; i < courseListBean.contents.size(); i++) {
                        CourseListBean.ContentsBean contentsBean = courseListBean.contents.get(i);
                        if (contentsBean != null) {
                            Audio audio = new Audio();
                            audio.setFileUrl(contentsBean.path);
                            audio.setFaceUrl(contentsBean.poster);
                            audio.setId(contentsBean.id);
                            audio.setType(1);
                            audio.setName(contentsBean.title);
                            // Any allow_read_status other than 1 marks the item locked; both 0 and
                            // 2 lock it.
                            audio.setLock(contentsBean.allow_read_status != 1);
                            audio.setAction_uri(contentsBean.action_uri);
                            audio.setMessage(contentsBean.message);
                            audio.setSubject_sn(subject_sn);
                            audioList.add(audio);
                            // When no entry matches, the current audio and position stay as they
                            // were.
                            if (type == 1 && audioId == contentsBean.id) {
                                audioCurrentPosition = i;
                                MusicPlayerActivity.this.audio = audio;
                                addAudioTitle();
                                if (MusicPlayerActivity.this.audio != null && mStart_intent == 0) {
                                    if (MusicPlayerActivity.this.audio.isLock()) {
                                        showPop(MusicPlayerActivity.this.audio);
                                    } else {
                                        play(MusicPlayerActivity.this.audio);
                                    }
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(ServerModel model) {
                mSr.finishRefresh();
                // Errors toast the server message; onFail only logs.
                ToastUtils.showShort(model.getMsg());
            }

            @Override
            public void onFail() {
                mSr.finishRefresh();
                LogUtils.e("onFail");
            }
        });
    }


    /**
     * --------------------------------------------------------播放服务初始化------------------------------------------------------
     */
    MediaCallBack mediaCallBack = new MediaCallBack() {

        @Override
        public void onChange(int state) {
            // For LOAD or SWITCH the screen adopts the controller's audio, resets progress to zero
            // and redraws the title with state 0; any other state is stored as reported.
            if (state == MusicController.STATE_LOAD || state == MusicController.STATE_SWITCH) {
                playerState = 0;
                if (musicController != null) {
                    setAudio(musicController.getAudio());
                    setCurrentProgress(0);
                    addAudioTitle();
                }
            } else {
                playerState = state;
            }
            LogUtils.e("onChange=" + state);
            changePlayUI();
        }

        @Override
        public void onPrepare() {
            LogUtils.e("onPrepare()");
            MusicPlayerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onPrepared(long duration) {
            LogUtils.e("onPrepared()");
            // Sets the bar maximum and total time from the reported duration.
            setInitDate(duration);
        }

        @Override
        public void onPlay() {
            LogUtils.e("onPlay()");
            MusicPlayerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onStop() {
            LogUtils.e("onStop()");
        }

        @Override
        public void onPause() {
            LogUtils.e("onPause()");
        }

        @Override
        public void onComplete() {
            LogUtils.e("onComplete()");
            // Advances unless the controller's position is the last index of this screen's list;
            // with 5 items, position 4 stops, and an empty list never advances.
            if (ListUtils.isNotEmpty(audioList) && musicController.getCurrentPosition() != audioList.size() - 1) {
                LogUtils.e("onComplete=" + "CurrentPosition====" + musicController.getCurrentPosition());
                musicController.next();
            }
        }

        @Override
        public void onError() {
        }
    };
    /**
     * 播放进度改变时的操作
     */
    private OnProgressChangedListener progressChangedListener = new OnProgressChangedListener() {
        @Override
        public void onTrackEnd(int id) {

        }

        @Override
        public void onProgressChanged(int id, double percent, long currentTime) {
            // currentTime uses the same units as setCurrentProgress, so it updates both bar and
            // text.
            setCurrentProgress(currentTime);
        }

        @Override
        public void onExceptionThrown(String msg) {

        }
    };


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // connect becomes true even when the binder is null, and play() will then not try to
            // bind again.
            connect = true;
            if (service == null) {
                return;
            }
            musicController = ((MusicPlayerService.MyBinder) service).getMusicController();
            LogUtils.e("musicController=" + musicController);
            // The activity's list is handed over on every bind, so a second course replaces the
            // playlist of the one that played before it.
            if (ListUtils.isNotEmpty(audioList)) {
                musicController.setPlayList(audioList);
            }
            musicController.setOnProgressChangedListener(progressChangedListener);
            musicController.setMediaCallBack(mediaCallBack);
            // Writes 120 under "timer_state" on every connection.
            SPManager.write(MusicPlayerActivity.this, "timer_state", 120);
            onPrepare();
            LogUtils.e("onServiceConnected");
            if (musicController != null) {
                // When visible and payment is needed, the popup shows here. When hidden, the call
                // is forwarded with both arguments whatever playNeedPaid is. When visible and no
                // payment is needed, nothing happens.
                musicController.setOnMediaNeedPaidListener(new MusicControllerImp.MediaNeedPaidListener() {
                    @Override
                    public void onNeedPaidListener(boolean playNeedPaid, Audio mAudio) {
                        if (playNeedPaid&&windowsVisible){
                            showPop(mAudio);
                        }
                        if (mMusicPlayNeedPaidListener != null&&!windowsVisible) {
                            mMusicPlayNeedPaidListener.onNeedPaidListener(playNeedPaid, mAudio);
                        }
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; musicController keeps its last reference.
            connect = false;
            LogUtils.e("onServiceDisconnected");
        }
    };

    /**
     * Consulted only while the screen is not visible.
     */
    MusicPlayNeedPaidListener mMusicPlayNeedPaidListener;

    public void setOnMediaNeedPaidListener(MusicPlayNeedPaidListener mOnMediaNeedPaidListener) {
        mMusicPlayNeedPaidListener = mOnMediaNeedPaidListener;
    }

    public interface MusicPlayNeedPaidListener {
        void onNeedPaidListener(boolean playNeedPaid, Audio mAudio);
    }

    /**
     * Converts the bar value to time units on each change and seeks only when a touch ends, if the
     * last change was user-driven.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        long progress;
        long total_time;
        boolean fromUser;

        @Override
        public void onProgressChanged(SeekBar bar, int progress_value, boolean progressFromUser) {
            if (musicController != null) {
                total_time = musicController.getDuration();
                if (bar.getMax() != 0) {
                    // The seek bar's max is the track duration in milliseconds (setInitDate), so
                    // this scales the bar value back to microseconds. For example, value 50 with
                    // max 100 and total 240,000,000 gives 120,000,000. total_time is
                    // a long, so the product is computed in long and does not overflow int. A max
                    // of 0 leaves the previous progress in place.
                    progress = (progress_value * total_time) / bar.getMax();
                }
            }
            this.fromUser = progressFromUser;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {


        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // fromUser and progress are the values left by the most recent onProgressChanged call.
            if (fromUser) {
                LogUtils.e("debug===" + "fromUser:" + fromUser + "  progress=" + progress);
                if (musicController != null) {
                    musicController.seekTo(progress);
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("onDestroy");
        if (connect && serviceConnection != null) {
            if (musicController != null) {
                musicController.release();
            }
            unbindService(serviceConnection);
        }
        KeyboardUtils.unregisterSoftInputChangedListener(MusicPlayerActivity.this.getWindow());
    }

}
