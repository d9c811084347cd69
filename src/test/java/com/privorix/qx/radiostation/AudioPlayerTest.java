/*
 * Exercises the radio audio feature end to end under Robolectric. Each test either opens the
 * player through a web page's JavaScript bridge or opens the home and station screens, then checks
 * screen text and shadowed media players. The @Before method registers a duration for every audio
 * URL and records each shadowed media player as it is created. It also hands one real
 * MusicPlayerService binder to the application's bindService, so activities and the test share one
 * controller. Virtual time moves only when the main looper is idled, so track ends and progress
 * text depend on the idle and advance calls.
 */
package com.privorix.qx.radiostation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.MainActivity;
import com.privorix.qx.R;
import com.privorix.qx.app.BaseWebViewActivity;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.home.fragment.HomeFragment;
import com.privorix.qx.medical.activity.ArticleSearchAcitivy;
import com.privorix.qx.radiostation.activity.MusicPlayerActivity;
import com.privorix.qx.radiostation.activity.StationListActivity;
import com.privorix.qx.radiostation.audio.MusicController;
import com.privorix.qx.radiostation.audio.MusicPlayerService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The audio player from a web page's playAudio, its service and controller, the home mini player and the
 * station list. ShadowMediaPlayer stands in for the audio device.
 */
public class AudioPlayerTest extends AppTestCase {

    private static final String URL = "http://audio.example/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in creation order; device() reads the last entry, so assertions concern the most
     * recently created player.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();
    /**
     * Taken from the same binder given to bindService, so it reflects the state the activities
     * drive.
     */
    private MusicController mController;

    @Before
    public void audioDevice() {
        // Each pair is a path under URL and a duration in milliseconds, e.g. 180000 ms is the
        // 03:00 the first test reads as total time and 2400000 ms is 40:00.
        String[][] media = {{"fm01/101.mp3", "180000"}, {"fm01/102.mp3", "2400000"}, {"fm01/103.mp3", "240000"}, {"single.mp3", "2400000"},
                {"fm02/201.mp3", "300000"}, {"fm02/202.mp3", "300000"}};
        for (String[] m : media) {
            // MediaInfo takes the duration and a preparation delay; a delay of 0 lets preparation
            // finish without extra looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL + m[0]), new ShadowMediaPlayer.MediaInfo(Integer.parseInt(m[1]), 0));
        }
        // Fires for every MediaPlayer constructed, including the ones the service creates for
        // later tracks.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
        // The system's part of binding: hand the bound service's binder to bindService.
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        MusicPlayerService.MyBinder binder = (MusicPlayerService.MyBinder) service.onBind(null);
        mController = binder.getMusicController();
        // From here every bindService call for this component receives this binder, so the
        // activities and mController share one controller.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class), binder);
        // Static state outlives a single test, so it is reset before each one.
        HomeFragment.mMusicController = null;
    }

    /** The player as a web page's playAudio(json) opens it. */
    private MusicPlayerActivity openPlayer(String json) {
        Intent page = new Intent(app, WebViewActivity.class).putExtra("url", "https://radio.example/course/FM01").putExtra("base", true);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        ShadowWebView webView = shadowOf(web.getWebView());
        ((BaseWebViewActivity.JsAndAndroid) webView.getJavascriptInterface("android")).playAudio(json);
        return Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
    }

    /**
     * Throws if no player exists yet, which is why playing() checks isEmpty first.
     */
    private ShadowMediaPlayer device() {
        return mPlayers.get(mPlayers.size() - 1);
    }

    /**
     * Used as a waitFor condition. It holds only while the newest player is STARTED on the given
     * file.
     */
    private boolean playing(String file) {
        return !mPlayers.isEmpty() && device().getState() == ShadowMediaPlayer.State.STARTED
                && device().getDataSource().equals(DataSource.toDataSource(URL + file));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // Advancing 600 ms before each click spaces consecutive clicks apart in virtual time; the
        // idle afterwards runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs every timer and posted task that falls due within the span.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void webPagePlaysCourseTrackAndMovesOnWhenItEnds() {
        MusicPlayerActivity player = openPlayer("{\"id\":101,\"sn\":\"fm01a\",\"subject_sn\":\"FM01\",\"title\":\"春季养肝\"}");
        waitFor(() -> playing("fm01/101.mp3"));
        assertEquals("03:00", text(player, R.id.act_audio_player_total_timeId));
        // Idling 60.5 s into the track makes the progress text read 01:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60500));
        assertEquals("01:00", text(player, R.id.act_audio_player_current_play_timeId));

        // This brings the clock to 180.5 s, past the 180 s track, so completion moves to 102, the
        // next track in the course, whose total reads 40:00.
        advance(120);
        assertTrue(playing("fm01/102.mp3"));
        assertEquals("夏季养心", mController.getAudio().getName());
        assertEquals("40:00", text(player, R.id.act_audio_player_total_timeId));

        // Back keeps it playing; a page then opens another course, and next goes through that course's list.
        player.onBackPressed();
        // A course different from the one still playing; next then steps from 201 to 202 within
        // this course's list.
        MusicPlayerActivity second = openPlayer("{\"id\":201,\"sn\":\"fm02a\",\"subject_sn\":\"FM02\"}");
        waitFor(() -> playing("fm02/201.mp3"));
        click(second.findViewById(R.id.ll_next));
        waitFor(() -> playing("fm02/202.mp3"));
    }

    @Test
    public void olderPlayerRefreshesItsCourseAfterAnotherTookTheService() {
        // Marks the third entry of course FM01 in the fake server data as not vip, so track 103
        // can play in this test.
        ReflectionHelpers.<JsonObject>getField(server, "data").getAsJsonObject("audio_courses").getAsJsonObject("FM01")
                .getAsJsonArray("contents").get(2).getAsJsonObject().addProperty("vip", false);
        MusicPlayerActivity first = openPlayer("{\"id\":202,\"sn\":\"fm02b\",\"subject_sn\":\"FM02\"}");
        waitFor(() -> playing("fm02/202.mp3"));
        first.onBackPressed();
        openPlayer("{\"id\":103,\"sn\":\"fm01c\",\"subject_sn\":\"FM01\"}");
        waitFor(() -> playing("fm01/103.mp3"));

        // The service is on the third track of FM01; a pull on the first player reloads its own two-track list.
        SmartRefreshLayout sr = first.findViewById(R.id.sr);
        sr.autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // The refresh finishes asynchronously, so the test polls the layout's private flag until
        // it clears.
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(sr, "mRefreshing"));
        // The first player still holds its own course's two-track list (201 and 202), not the
        // three-track course the service moved to.
        assertEquals(2, ReflectionHelpers.<List<?>>getField(first, "audioList").size());
        assertTrue(playing("fm01/103.mp3"));
    }

    @Test
    public void singleTrackControls() {
        // Carries its own audio_url and no subject_sn, so there is a single track and next has
        // nothing to move to.
        MusicPlayerActivity player = openPlayer("{\"id\":7,\"sn\":\"one\",\"title\":\"单曲\",\"audio_url\":\"" + URL + "single.mp3\"}");
        waitFor(() -> playing("single.mp3"));
        assertEquals("40:00", text(player, R.id.act_audio_player_total_timeId));

        click(player.findViewById(R.id.ll_next));
        // blankj's ToastUtils shows the text in a view of its own.
        assertEquals("暂无播放信息", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        assertTrue(playing("single.mp3"));

        // A drag to the middle of a 40-minute track seeks to 20:00.
        SeekBar bar = player.findViewById(R.id.act_audio_player_audio_progressId);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        // Half of the bar's max with fromUser true; the seek happens on stop tracking, and half of
        // 40:00 is 20:00.
        seek.onProgressChanged(bar, bar.getMax() / 2, true);
        seek.onStopTrackingTouch(bar);
        advance(1);
        assertEquals("20:00", text(player, R.id.act_audio_player_current_play_timeId));

        click(player.findViewById(R.id.ll_speed_play));
        View speed = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        // findViewsWithText needs an ArrayList, so the List<View> is passed through a raw List
        // cast.
        speed.findViewsWithText((ArrayList<View>) (List) found, "1.5X", View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
        // The speed the controller reports must be exactly 1.5, with zero tolerance.
        assertEquals(1.5f, mController.getTemp(), 0);

        click(player.findViewById(R.id.ll_play));
        assertEquals(ShadowMediaPlayer.State.PAUSED, device().getState());
        click(player.findViewById(R.id.ll_play));
        assertTrue(playing("single.mp3"));

        // Back (or "manuscript" from a web page) while playing leaves the audio running in the background.
        player.onBackPressed();
        assertTrue(shadowOf(player).isTaskMovedToBack());
        assertFalse(player.isFinishing());
        assertTrue(playing("single.mp3"));
    }

    @Test
    public void lockedTrackShowsPaidPopupThatOpensCoursePage() {
        // The logged-in user is used for both players opened below.
        login(1);
        // Track 103 is not playable for this user, so opening it shows the popup and creates no
        // media player, as the next assertion checks.
        openPlayer("{\"id\":103,\"sn\":\"fm01c\",\"subject_sn\":\"FM01\"}");
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertTrue(mPlayers.isEmpty());

        // Moving onto the locked track from a playing one raises the popup instead of playing it.
        MusicPlayerActivity player = openPlayer("{\"id\":102,\"sn\":\"fm01b\",\"subject_sn\":\"FM01\"}");
        waitFor(() -> playing("fm01/102.mp3"));
        // Kept so the check after the click can confirm that a new popup was created rather than
        // the old one being reused.
        PopupWindow first = shadowOf(app).getLatestPopupWindow();
        click(player.findViewById(R.id.ll_next));
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop != first && pop.isShowing());
        assertTrue(playing("fm01/102.mp3"));
        assertEquals("开通会员后即可收听本节", ((TextView) pop.getContentView().findViewById(R.id.tv_paid_content)).getText().toString());
        // The agree button opens AdDetailActivity with the course's vip page as its url.
        click(pop.getContentView().findViewById(R.id.tv_pop_agree));
        Intent course = shadowOf(player).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("https://radio.example/vip.html?course=FM01", course.getStringExtra("url"));
    }

    @Test
    public void homeMiniPlayerFollowsPlaybackAndClosesIt() {
        // Built before the player opens, so the home tab exists to take over the mini player.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MusicPlayerActivity player = openPlayer("{\"id\":101,\"sn\":\"fm01a\",\"subject_sn\":\"FM01\"}");
        waitFor(() -> playing("fm01/101.mp3"));
        // 45 s of a 180 s track is a quarter, which the sweep check below expects as 90 degrees
        // within 3.
        advance(45);
        // The title bar's back leaves the player playing and hands it to the home tab.
        ((View) ReflectionHelpers.getField(player.getTitleBar(), "mTvBack")).performClick();
        // Pausing and resuming makes the home screen run its resume path while playback is active.
        main.pause().resume();
        MainActivity home = main.get();

        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_move).getVisibility());
        assertEquals("春季养肝", text(home, R.id.tv_music_title));
        assertEquals(90f, (float) ReflectionHelpers.getField(home.findViewById(R.id.rl_play), "mSweepAngle"), 3f);

        click(home.findViewById(R.id.rl_play));
        assertEquals(ShadowMediaPlayer.State.PAUSED, device().getState());
        click(home.findViewById(R.id.rl_play));
        assertTrue(playing("fm01/101.mp3"));

        // Closing from home ends the media player (END state), hides the mini player and finishes
        // the player activity.
        click(home.findViewById(R.id.iv_music_finish));
        assertEquals(ShadowMediaPlayer.State.END, device().getState());
        assertEquals(View.GONE, home.findViewById(R.id.rl_move).getVisibility());
        assertTrue(player.isFinishing());
    }

    /** Playback goes on after the home tab's activity is gone, and the next track starts when one ends. */
    @Test
    public void playbackOutlivesTheHomeTab() {
        Hawk.put("show_user_agreement", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        openPlayer("{\"id\":101,\"sn\":\"fm01a\",\"subject_sn\":\"FM01\"}");
        waitFor(() -> playing("fm01/101.mp3"));
        // The home activity is fully destroyed while playing; the 181 s advance then passes the
        // 180 s track end with no home tab alive.
        main.pause().stop().destroy();
        advance(181);
        assertTrue(playing("fm01/102.mp3"));
    }

    @Test
    public void stationListFromHomeRadioEntry() {
        String token = login(1).token;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home radio entry starts the station list, whose intent is read back and built on the
        // next lines.
        click(home.findViewById(R.id.rl_news));
        Intent open = shadowOf(home).getNextStartedActivity();
        StationListActivity station = Robolectric.buildActivity(StationListActivity.class, open).setup().get();

        assertEquals("https://radio.example/fm/index", shadowOf(station.getWebView()).getLastLoadedUrl());
        String cookies = android.webkit.CookieManager.getInstance().getCookie("https://radio.example/fm/index");
        // Both cookie names must carry the login token; the message argument prints the whole
        // cookie string on failure.
        assertTrue(cookies, cookies.contains("XX-Token=" + token) && cookies.contains("token=" + token));
        // The cookie string read back must not contain a Domain attribute.
        assertFalse(cookies, cookies.contains("Domain"));

        click(station.findViewById(R.id.ll_radio_station_search));
        Intent search = shadowOf(station).getNextStartedActivity();
        assertEquals(ArticleSearchAcitivy.class.getName(), search.getComponent().getClassName());
        // The search opens with isMedical set to "0".
        assertEquals("0", search.getStringExtra("isMedical"));
        click(station.findViewById(R.id.ll_radio_station_open_vip));
        Intent vip = shadowOf(station).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), vip.getComponent().getClassName());
        // The vip entry passes a path without a host to WebViewActivity.
        assertEquals("/vip.html", vip.getStringExtra("url"));
    }
}
