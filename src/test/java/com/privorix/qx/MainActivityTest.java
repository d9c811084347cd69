/*
 * Drives MainActivity under Robolectric against the BackendServer from AppTestCase. The tests
 * cover bottom-tab switching and fragment reuse, the tab shown after recreation, the timed double
 * back press, the update dialog, routing of push payloads delivered through onNewIntent, the
 * one-time registration-score screen and the crediting of stored share entries. Each test builds
 * its own activity and advances the main looper by hand, so an assertion only sees work handled
 * before an idle(), idleFor() or waitFor call. Login and share state go into Hawk before the
 * activity is built, because the checked effects start during setup.
 */
package com.privorix.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.orhanobut.hawk.Hawk;
import com.privorix.common.base.User;
import com.privorix.common.dto.LoginPhoneBean;
import com.privorix.qx.bean.ShareBean;
import com.privorix.qx.community.fragment.CommunityFragment;
import com.privorix.qx.home.activity.ArticleDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.home.activity.NewsArticleActivity;
import com.privorix.qx.home.activity.RegistrationSuccessDialogActivity;
import com.privorix.qx.home.fragment.HomeFragment;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.my.fragment.MyFragmentNew;
import com.privorix.qx.study.fragment.StudyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestCase {

    /** MainActivity as WelcomeActivity opens it (no ad). */
    private static ActivityController<MainActivity> main() {
        // setup() takes the activity through create, start, resume and visible, so callers get a
        // resumed activity; the intent is explicit and carries no extras.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
    }

    /**
     * Looks at every fragment placed in frame_layout and keeps the one that is not hidden; the
     * assertNull inside the loop fails the test if two are visible at once, so the result is the
     * single shown tab, or null if none is shown.
     */
    private static Fragment shownTab(MainActivity main) {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.frame_layout && !fragment.isHidden()) {
                assertNull(shown);
                shown = fragment;
            }
        }
        return shown;
    }

    /**
     * Rewrites the installed package's version code through the package manager shadow; with 0 the
     * version the backend reports counts as newer, which is what makes the update dialog appear.
     */
    private static void setAppVersionCode(int code) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(code);
    }

    @Test
    public void bottomTabsSwitchTheContentAndKeepEachFragment() {
        MainActivity main = main().get();
        Fragment home = shownTab(main);
        assertTrue(home instanceof HomeFragment);
        ViewGroup nav = main.findViewById(R.id.bottom_nav);
        // Indexed like the children of bottom_nav, so tabs[i] is the fragment type expected after
        // clicking child i.
        Class<?>[] tabs = {HomeFragment.class, StudyFragment.class, CommunityFragment.class, MyFragmentNew.class};
        // The order 1, 2, 3, 0, 2 reaches every tab and comes back to ones already created, so the
        // final count of four frame_layout fragments shows a revisited tab reuses its fragment
        // instead of adding one.
        for (int i : new int[]{1, 2, 3, 0, 2}) {
            nav.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tabs[i].isInstance(shownTab(main)));
            assertTrue(nav.getChildAt(i).isSelected());
        }
        nav.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame, not an instanceof check, proves the HomeFragment from the first setup is the
        // very instance shown again after the round trip.
        assertSame(home, shownTab(main));
        int tabFragments = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.frame_layout) tabFragments++;
        }
        assertEquals(4, tabFragments);
    }

    @Test
    public void recreatedMainShowsOnlyItsNewFirstTab() {
        ActivityController<MainActivity> controller = main();
        controller.get().switchContent(1);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() saves state and builds a new activity; tab 1 was selected before, yet the new
        // instance must show HomeFragment.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(controller.get()) instanceof HomeFragment);
        // Exactly one frame_layout fragment after recreation means fragments from the old instance
        // do not come back next to the new home tab.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.frame_layout).count());
    }

    @Test
    public void secondBackWithinThreeSecondsLeaves() {
        MainActivity main = main().get();
        // The first press only shows the toast checked next and leaves the activity running.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再次点击返回键退出程序！", toast());
        // Moving the looper clock 3100 ms puts the next press outside the three-second window, so
        // it counts as a new first press: a second toast and no finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This third press comes 1000 ms after the second, inside the window, so it finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancellingAForcedUpdateLeaves() {
        setAppVersionCode(0);
        MainActivity main = main().get();
        // The version check is an HTTP call to the backend, so the dialog only exists once its
        // response has been handled; waitFor keeps idling the main looper until then.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本啦", shadowOf(dialog).getTitle().toString());
        assertEquals("是否更新至1.0.0版本", shadowOf(dialog).getMessage().toString());
        // Cancelling this dialog finishes MainActivity, so the user cannot stay on the old
        // version.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void noNewerVersionMeansNoDialogAndNoSecondCheck() throws Exception {
        ActivityController<MainActivity> controller = main();
        // isCheck is private and read by reflection; once it is true the first check has run with
        // the real version code and found nothing newer.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(controller.get(), "isCheck"));
        // A check made from now on would show the dialog, so no dialog after pause and resume
        // proves resuming does not check again.
        setAppVersionCode(0);
        controller.pause().resume();
        // With nothing to wait for, the loop idles for about half a second of real time (50 × 10
        // ms) so a stray request would have time to answer before the assertion.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pushNotificationsOpenTheirScreens() {
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        // Each payload is JSON under the push extra key; val_type 3, 4 and 5 carry an object_id,
        // val_type 1 carries a URL in val.
        String[] pushes = {"{\"val_type\":3,\"object_id\":7}", "{\"val_type\":4,\"object_id\":8}",
                "{\"val_type\":5,\"object_id\":9}", "{\"val\":\"https://www.example.com/a/9\",\"val_type\":1}"};
        String[] keys = {"article_detail_native_postid", "news_detail_comment_id", "homepage_userid"};
        Class<?>[] screens = {ArticleDetailNativeActivity.class, NewsArticleActivity.class, HomePageActivity.class,
                ArticleDetailActivity.class};
        // Payload i must open screens[i]; for the first three the id arrives under keys[i], so 7 +
        // i matches object_id 7, 8 and 9, while the URL push is checked through the "url" extra.
        for (int i = 0; i < pushes.length; i++) {
            // The started activity is read right after newIntent with no idle, so the routing runs
            // synchronously inside onNewIntent.
            controller.newIntent(new Intent(main, MainActivity.class).putExtra("cn.jpush.android.EXTRA", pushes[i]));
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            if (i < 3) assertEquals(7 + i, opened.getIntExtra(keys[i], 0));
            else assertEquals("https://www.example.com/a/9", opened.getStringExtra("url"));
        }
    }

    @Test
    public void newRegistrationShowsItsScoreOnce() {
        LoginPhoneBean login = login(1);
        login.user.is_new_register = true;
        login.user.register_score = 50;
        // Stored again so the saved login carries the new-registration flag and score that the
        // activity reads.
        Hawk.put("login_info", login);
        ActivityController<MainActivity> controller = main();
        Intent dialog = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RegistrationSuccessDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The registration score of 50 is handed on as the "integral" extra.
        assertEquals(50, dialog.getIntExtra("integral", 0));
        // After a pause and resume the stored flag must be false and no second screen may start,
        // so the score is shown once per registration.
        controller.pause().resume();
        assertFalse(User.getUserInfo().user.is_new_register);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void sharesOfTheUserAreCreditedAndLeaveTheList() {
        LoginPhoneBean login = login(1);
        login.user.mobile = "13800000001";
        Hawk.put("login_info", login);
        ShareBean mine = new ShareBean();
        mine.phone = "13800000001";
        mine.shareCode = "s1";
        mine.articleId = 7;
        ShareBean other = new ShareBean();
        other.phone = "13800000002";
        other.shareCode = "s2";
        other.articleId = 7;
        // Two entries for the same article: one from the logged-in user's number, one from another
        // number.
        Hawk.put("share_bean_list", new ArrayList<>(Arrays.asList(mine, other)));
        main();
        // Crediting goes through the backend, so the test waits for the stored list to shrink;
        // only the entry whose phone matches the login's mobile is removed, leaving s2.
        waitFor(() -> Hawk.<List<ShareBean>>get("share_bean_list").size() < 2);
        List<ShareBean> left = Hawk.get("share_bean_list");
        assertEquals(1, left.size());
        assertEquals("s2", left.get(0).shareCode);
    }
}
