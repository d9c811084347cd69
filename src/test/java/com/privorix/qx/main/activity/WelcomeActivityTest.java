/*
 * Launches WelcomeActivity the way the launcher would and checks its five-second countdown, the
 * skip button, back presses and taps on the ad. In every case MainActivity is started at most
 * once. launch runs before each test and first asserts that the package's launch intent targets
 * WelcomeActivity. It keeps the controller so a test can drive the lifecycle.
 */
package com.privorix.qx.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.privorix.common.dto.HomeAdBean;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.MainActivity;
import com.privorix.qx.R;
import com.privorix.qx.home.activity.AdDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class WelcomeActivityTest extends AppTestCase {

    /**
     * Kept so a test can pause, stop and destroy the screen after a back press.
     */
    private ActivityController<WelcomeActivity> mController;
    private WelcomeActivity mWelcome;

    @Before
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        mController = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        mWelcome = mController.get();
    }

    @Test
    public void countsDownFromFiveThenOpensMainOnce() {
        TextView countdown = mWelcome.findViewById(R.id.tv_countdown);
        // Each second is stepped separately, so every label from 5 down to 1 is seen while nothing
        // has been started yet.
        for (String shown : new String[]{"5", "4", "3", "2", "1"}) {
            assertEquals(shown, countdown.getText().toString());
            assertNull(shadowOf(mWelcome).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent main = shadowOf(mWelcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(mWelcome.isFinishing());
        // Tapping skip after the countdown has already opened MainActivity must not start it a
        // second time.
        mWelcome.findViewById(R.id.rl_jump_over).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(mWelcome).getNextStartedActivity());
    }

    @Test
    public void skipOpensMainAtOnceAndStopsTheCountdown() {
        mWelcome.findViewById(R.id.rl_jump_over).performClick();
        Intent main = shadowOf(mWelcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A skip carries no ad, so the homeAdBean extra is absent.
        assertNull(main.getSerializableExtra("homeAdBean"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(mWelcome).getNextStartedActivity());
    }

    @Test
    public void backDuringTheCountdownOpensNothing() {
        mWelcome.onBackPressed();
        // Destroying the screen after back checks that the pending countdown cannot still start
        // MainActivity.
        mController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(mWelcome).getNextStartedActivity());
    }

    @Test
    public void tappingTheAdOpensMainThenTheAdPage() {
        ImageView ad = mWelcome.findViewById(R.id.iv_ad);
        // The ad is tapped only after Glide has set its target tag on the image, which shows a
        // load was requested.
        waitFor(() -> ad.getTag(R.id.glide_custom_view_target_tag) != null);
        mWelcome.findViewById(R.id.ll_ad).performClick();
        Intent main = shadowOf(mWelcome).getNextStartedActivity();
        HomeAdBean bean = (HomeAdBean) main.getSerializableExtra("homeAdBean");
        assertEquals("https://www.example.com/ad/1", bean.url);
        // MainActivity, built from the welcome screen's intent with the ad, opens the ad page
        // itself at startup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bean.url, detail.getStringExtra("url"));
    }
}
