/*
 * Robolectric tests of the My tab and the screens it leads to: the profile header, user home
 * pages, the follow and fans lists, settings sign-out, and the about screen. Each test logs in as
 * a user from the server's seeded data and builds real activities from intents. It polls with
 * waitFor until the asynchronous loads have filled the views or the adapter lists, then taps and
 * checks either the intent the tap started or the server's stored data. The small helpers at the
 * top find views, adapter data and started intents, and every test goes through them.
 */
package com.privorix.qx.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.base.User;
import com.privorix.common.dto.AttentionTopicBean;
import com.privorix.common.dto.AttentionUserBean;
import com.privorix.common.dto.FansListBean;
import com.privorix.common.dto.HomepageArticleBean;
import com.privorix.common.dto.LoginPhoneBean;
import com.privorix.common.dto.UserInforBean;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.MainActivity;
import com.privorix.qx.R;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.community.activity.TopicDetailActivity;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.home.activity.AllCommentActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.AboutActivity;
import com.privorix.qx.my.activity.AttentionActivity;
import com.privorix.qx.my.activity.FansActivity;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.my.activity.MyCollectActivity;
import com.privorix.qx.my.activity.MyCommentActivity;
import com.privorix.qx.my.activity.MyDraftActivity;
import com.privorix.qx.my.activity.SiteActivity;
import com.privorix.qx.my.fragment.MyFragmentNew;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyTest extends AppTestCase {

    /**
     * Builds the screen through create, start and resume, so its first network loads are already
     * under way. The int extra is added only when key is non-null; callers pass null with 0 for
     * screens that need no id.
     */
    private static <A extends Activity> A open(Class<A> screen, String key, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (key != null) intent.putExtra(key, id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The 我的 tab of MainActivity, as a tap on the bottom bar shows it. */
    private static MyFragmentNew myTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.bottom_nav)).getChildAt(3).performClick();
        // The bottom bar is tapped at child index 3. Idling the main looper lets the fragment
        // transaction run before the fragment manager is searched. findFirst().get() throws if no
        // MyFragmentNew was attached.
        shadowOf(Looper.getMainLooper()).idle();
        return (MyFragmentNew) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFragmentNew).findFirst().get();
    }

    /**
     * The cast is unchecked and returns the list the adapter holds at call time. Tests that keep
     * this list and poll its size expect the screen to update that same list rather than hand the
     * adapter a new one.
     */
    private static <T> List<T> data(View root, int id) {
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) root.findViewById(id)).getAdapter()).getData();
    }

    /** The screen an activity started last, checked to be of the given class. */
    private static Intent next(Activity activity, Class<?> screen) {
        // Throws a NullPointerException if nothing was started or the intent has no explicit
        // component. A tap that is expected to start nothing must therefore not be checked with
        // this helper.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the action of the bottom dialog (dialog_comment_more) and answers its label. */
    private static String tapDialogAction() {
        // The label is read before the tap because the tap may dismiss the dialog and move on to
        // another screen.
        View tv = ShadowDialog.getLatestDialog().findViewById(R.id.tv);
        String label = ((TextView) tv).getText().toString();
        tap(tv);
        return label;
    }

    @Test
    public void myTabShowsTheUserAndOpensItsPages() {
        // User 1 is logged in before MainActivity is built, so the tab's first load already sends
        // that user's token.
        login(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        View root = myTab(main).getView();
        // The name, the ad list and the content menu fill in separately, so all three are awaited
        // together before anything is checked.
        waitFor(() -> text(root, R.id.tv_user_name).equals("林晓") && data(root, R.id.rv_my_ad).size() == 1
                && data(root, R.id.rv_my_content).size() == 4);
        // The profile is also cached in Hawk under "user_info". The sign-out test below relies on
        // this cache being removed.
        assertEquals(1, Hawk.<UserInforBean>get("user_info").user_info.id);
        // 帖子 1、4；关注 周明；没有粉丝；不是会员
        assertEquals(Arrays.asList("2", "1", "0"), Arrays.asList(text(root, R.id.tv_article_num),
                text(root, R.id.tv_attention_num), text(root, R.id.tv_fans_num)));
        assertEquals("青溪医院", text(root, R.id.tv_signature));
        assertEquals(View.GONE, root.findViewById(R.id.iv_vip_grade).getVisibility());
        assertEquals("立即购买", text(root, R.id.tv_renew_now));

        // Passing 0 in place of a child id taps the row itself, which fires the adapter's item
        // click; the ad's url is handed to AdDetailActivity.
        tap(row(root, R.id.rv_my_ad, 0, 0));
        assertEquals("https://www.example.com/ad/5", next(main, AdDetailActivity.class).getStringExtra("url"));
        tap(row(root, R.id.rv_my_content, 1, 0));
        assertEquals("https://www.example.com/my/order", next(main, AdDetailActivity.class).getStringExtra("url"));
        tap(root.findViewById(R.id.ll_user_name));
        assertEquals(1, next(main, HomePageActivity.class).getIntExtra("homepage_userid", 0));
        tap(root.findViewById(R.id.ll_attention));
        assertEquals(1, next(main, AttentionActivity.class).getIntExtra("attention_userid", 0));
        tap(root.findViewById(R.id.ll_fans));
        assertEquals(1, next(main, FansActivity.class).getIntExtra("fans_userid", 0));
        tap(root.findViewById(R.id.rl_my_draft));
        next(main, MyDraftActivity.class);
        tap(root.findViewById(R.id.ll_site));
        // Settings is opened for a result, so it is looked up through the for-result record. The
        // stale-login test feeds that result back to MainActivity.
        assertEquals(SiteActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A token the server no longer knows logs out locally; logged out, entries lead to login; result 2 repaints. */
    @Test
    public void staleLoginLogsOutAndSignOutResultRepaintsFromTheCache() {
        LoginPhoneBean stale = login(1);
        // The token is swapped and written back under "login_info", so the tab's first request
        // carries a token the server rejects. That rejection must clear the login.
        stale.token = "no-longer-known";
        Hawk.put("login_info", stale);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        MyFragmentNew my = myTab(main);
        View root = my.getView();
        // The logout happens when the server answers, so the test waits for it instead of checking
        // right after setup.
        waitFor(() -> !User.isLogin());
        assertEquals("点击登录", text(root, R.id.tv_user_name));
        assertFalse(Hawk.contains("user_info"));
        // Each of the three header entries checks for a login first and sends to LoginActivity
        // instead of its own page.
        for (int id : new int[]{R.id.ll_user_name, R.id.ll_attention, R.id.ll_fans}) {
            tap(root.findViewById(id));
            next(main, LoginActivity.class);
        }

        // Logging in again and refreshing brings back the real profile. The like count of "1" then
        // gives a value that sign-out must reset to "0".
        login(1);
        ((SmartRefreshLayout) root.findViewById(R.id.sr)).autoRefresh();
        waitFor(() -> text(root, R.id.tv_user_name).equals("林晓") && text(root, R.id.tv_like_num).equals("1"));
        tap(root.findViewById(R.id.ll_site));
        ShadowActivity.IntentForResult site = shadowOf(main).getNextStartedActivityForResult();
        // SiteActivity is built from the exact intent MainActivity sent, so its result can be
        // matched back to that request.
        SiteActivity signOut = Robolectric.buildActivity(SiteActivity.class, site.intent).setup().get();
        tap(signOut.findViewById(R.id.tv_sign_out));
        // Pausing before receiveResult and resuming after it follows the real lifecycle, in which
        // onActivityResult runs while the activity is paused. Any repaint triggered by onResume
        // happens after the result has been handled.
        controller.pause();
        shadowOf(main).receiveResult(site.intent, shadowOf(signOut).getResultCode(), null);
        controller.resume();
        // painted from Hawk at once, before any answer from the server
        assertEquals("点击登录", text(root, R.id.tv_user_name));
        // The like count resets along with the name, which shows that the whole header was
        // repainted from the cleared cache.
        assertEquals("0", text(root, R.id.tv_like_num));
    }

    @Test
    public void homePageOfAnotherUserFollowsLikesAndOpensRows() {
        login(2);
        // User 2 opens user 1's page, so the follow button and the report action are the ones
        // shown.
        HomePageActivity a = open(HomePageActivity.class, "homepage_userid", 1);
        View root = a.getWindow().getDecorView();
        List<HomepageArticleBean.DataBean> posts = data(root, R.id.rv_article);
        // Both tabs load together when the page opens: two posts and one course.
        waitFor(() -> text(root, R.id.tv_name).equals("林晓") && posts.size() == 2 && data(root, R.id.rv_course).size() == 1);
        assertEquals(1, posts.get(0).postId); // 置顶的在前
        assertEquals(Arrays.asList("0", "1", "青溪医院", "你好"), Arrays.asList(text(root, R.id.tv_fans_num),
                text(root, R.id.tv_attention_num), text(root, R.id.tv_certification), text(root, R.id.tv_introduction)));
        // Following raises the shown fan count from "0" to "1" and hides the follow button. The
        // count is awaited because it changes only after the server answers.
        tap(root.findViewById(R.id.rl_attention));
        waitFor(() -> text(root, R.id.tv_fans_num).equals("1"));
        assertEquals("关注成功", toast());
        assertEquals(View.GONE, root.findViewById(R.id.rl_attention).getVisibility());

        // The like changes the row's own bean: isLike becomes 1 and likes goes from 0 to 1. Both
        // are read through the kept list.
        tap(row(root, R.id.rv_article, 1, R.id.ll_like));
        waitFor(() -> posts.get(1).isLike == 1);
        assertEquals(1, posts.get(1).likes);
        tap(row(root, R.id.rv_article, 0, R.id.ll_comment));
        Intent comments = next(a, AllCommentActivity.class);
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(comments.getIntExtra("all_comment_postId", 0),
                comments.getIntExtra("all_comment_userId", 0), comments.getIntExtra("all_comment_islike", 0)));
        tap(row(root, R.id.rv_article, 1, R.id.iv_sub));
        // The picture viewer's config is read by field name through reflection. It holds only the
        // one image of the second post, starting at position 0.
        Object config = next(a, ImagePagerActivity.class).getSerializableExtra("picture_config");
        assertEquals(Arrays.asList("https://img.example.com/p4a.png"), ReflectionHelpers.getField(config, "listData"));
        assertEquals(0, (int) ReflectionHelpers.getField(config, "position"));
        // On another user's post the more dialog offers "投诉". Its web page url carries from=2 for
        // the viewer and id=1 for the post.
        tap(row(root, R.id.rv_article, 0, R.id.ll_more));
        assertEquals("投诉", tapDialogAction());
        assertEquals("https://app.example/post/report?from=2&id=1", next(a, WebViewActivity.class).getStringExtra("url"));
        tap(row(root, R.id.rv_article, 0, 0));
        assertEquals(1, next(a, ArticleDetailNativeActivity.class).getIntExtra("article_detail_native_postid", 0));
        tap(root.findViewById(R.id.ll_homepage_fans));
        assertEquals(1, next(a, FansActivity.class).getIntExtra("fans_userid", 0));
        // The page's own more dialog leads to an alert whose title is built from the page owner's
        // name.
        tap(root.findViewById(R.id.rl_homepage_more));
        tapDialogAction();
        assertEquals("林晓的主页", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The course tab must be shown before its row can be tapped. The row's url comes from the
        // course data.
        tap(root.findViewById(R.id.ll_course));
        tap(row(root, R.id.rv_course, 0, 0));
        assertEquals("https://web.host.example/book/1", next(a, AdDetailActivity.class).getStringExtra("url"));

        // The only course is taken down: a refresh empties the tab.
        ((JsonObject) ReflectionHelpers.getField(server, "data")).getAsJsonArray("books").remove(0);
        ((SmartRefreshLayout) root.findViewById(R.id.sr)).autoRefresh();
        // The book is removed from the server's JSON, so the refresh gets an empty answer and the
        // tab must clear its list instead of keeping the old row.
        waitFor(() -> data(root, R.id.rv_course).isEmpty());
    }

    /** One's own page: no follow button, delete instead of report; refresh and load-more page the tab shown. */
    @Test
    public void ownHomePageDeletesOwnPostsAndPagesTheTabShown() {
        login(2);
        // User 2 views their own page. The follow button stays hidden and the more dialog offers
        // delete instead of report.
        HomePageActivity a = open(HomePageActivity.class, "homepage_userid", 2);
        View root = a.getWindow().getDecorView();
        SmartRefreshLayout sr = root.findViewById(R.id.sr);
        List<HomepageArticleBean.DataBean> posts = data(root, R.id.rv_article);
        List<Object> courses = data(root, R.id.rv_course);
        // Twenty courses is a full first page; the server holds a 21st, which only a load-more can
        // fetch.
        waitFor(() -> text(root, R.id.tv_name).equals("周明") && posts.size() == 3 && courses.size() == 20);
        assertEquals(View.GONE, root.findViewById(R.id.rl_attention).getVisibility());
        // With the article tab shown, load-more asks for article page 2. mLoading going false
        // means the load has finished.
        sr.autoLoadMore();
        waitFor(() -> ReflectionHelpers.<Integer>getField(a, "mArticlePage") == 2 && !ReflectionHelpers.<Boolean>getField(sr, "mLoading"));
        // Article page 2 is empty, so the three posts stay. The course list is also unchanged
        // because load-more only pages the tab that is shown.
        assertEquals(3, posts.size());
        assertEquals(20, courses.size());
        courses.remove(19); // the tab's own reload of page 1 puts it back
        // Switching to the course tab reloads its page 1, which puts the removed 20th row back.
        tap(root.findViewById(R.id.ll_course));
        waitFor(() -> courses.size() == 20);
        // Now load-more goes to the course tab: page 2 adds the single remaining course, for 21. A
        // refresh then returns the list to page 1 only, 20 rows.
        sr.autoLoadMore();
        waitFor(() -> courses.size() == 21);
        sr.autoRefresh();
        waitFor(() -> courses.size() == 20);

        tap(root.findViewById(R.id.ll_article));
        tap(row(root, R.id.rv_article, 0, R.id.ll_more));
        // On one's own post the dialog action is "删除". The server deletes the post, and the row
        // disappears from the kept list.
        assertEquals("删除", tapDialogAction());
        waitFor(() -> posts.size() == 2);
        assertEquals("删除成功", toast());
        List<Integer> left = new ArrayList<>();
        for (HomepageArticleBean.DataBean post : posts) left.add(post.postId);
        // The first row was deleted and the other two keep their order.
        assertEquals(Arrays.asList(3, 2), left);
    }

    @Test
    public void followsListUsersAndTopicsAndUnfollowFromTheList() {
        login(1);
        // User 1 views their own follows, so each row shows an unfollow button.
        AttentionActivity a = open(AttentionActivity.class, "attention_userid", 1);
        View root = a.getWindow().getDecorView();
        SmartRefreshLayout sr = root.findViewById(R.id.sr);
        List<AttentionUserBean.DataBean> users = data(root, R.id.rv_user);
        List<AttentionTopicBean.DataBean> topics = data(root, R.id.rv_topic);
        // Both tabs are loaded when the screen opens: one followed user and two followed topics.
        waitFor(() -> users.size() == 1 && topics.size() == 2);
        assertEquals(2, users.get(0).userId);
        // the tab shown first refreshes without being tapped
        users.get(0).isFollowUser = 0;
        sr.autoRefresh();
        // Only a reload from the server can set the flag back to 1, which proves the refresh went
        // to the user tab that is shown.
        waitFor(() -> users.get(0).isFollowUser == 1);
        tap(row(root, R.id.rv_user, 0, R.id.rl_user_attention_cancel));
        // Unfollowing keeps the row and only clears its flag. The follow with user 2 is gone on
        // the server, so the later refresh empties the list.
        waitFor(() -> users.get(0).isFollowUser == 0);
        assertEquals("已取消关注", toast());
        tap(row(root, R.id.rv_user, 0, 0));
        assertEquals(2, next(a, HomePageActivity.class).getIntExtra("homepage_userid", 0));
        sr.autoRefresh();
        waitFor(users::isEmpty);

        topics.get(0).isFollow = 0; // the tab's own reload of page 1 sets it again
        // Tapping the topic tab reloads its first page, which restores isFollow on the first
        // topic.
        tap(root.findViewById(R.id.ll_topic));
        waitFor(() -> topics.get(0).isFollow == 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rv_topic).getVisibility());
        tap(row(root, R.id.rv_topic, 0, R.id.rl_user_attention_cancel));
        waitFor(() -> topics.get(0).isFollow == 0);
        assertEquals("已取消关注", toast());
        tap(row(root, R.id.rv_topic, 1, 0));
        assertEquals(2, next(a, TopicDetailActivity.class).getIntExtra("topic_detail_forumId", 0));
        // The second topic is unfollowed too, so with both gone the refresh leaves the topic list
        // empty.
        tap(row(root, R.id.rv_topic, 1, R.id.rl_user_attention_cancel));
        waitFor(() -> topics.get(1).isFollow == 0);
        sr.autoRefresh();
        waitFor(topics::isEmpty);
    }

    /** A load-more that fails, as with the network down, asks for the same page the next time. */
    @Test
    public void followsLoadMoreAfterAFailureAsksForTheSamePage() {
        login(1);
        // follows maps a user id, as a string key, to the ids that user follows. Adding user 2
        // twenty more times gives user 1 twenty-one rows: one full page of 20 and one more on page
        // 2.
        JsonObject follows = ((JsonObject) ReflectionHelpers.getField(server, "data")).getAsJsonObject("follows");
        for (int i = 0; i < 20; i++) follows.getAsJsonArray("1").add(2); // 21 rows: page 2 holds one
        AttentionActivity a = open(AttentionActivity.class, "attention_userid", 1);
        View root = a.getWindow().getDecorView();
        SmartRefreshLayout sr = root.findViewById(R.id.sr);
        List<AttentionUserBean.DataBean> users = data(root, R.id.rv_user);
        waitFor(() -> users.size() == 20);
        // failLoadMore is run before the real load-more. Reaching 21 rows afterwards shows that
        // page 2 was asked for again, so the failed attempt did not advance the page number.
        failLoadMore(sr);
        sr.autoLoadMore();
        waitFor(() -> users.size() == 21);
    }

    /** Follow-back from the fans list; one's own row has no follow button. */
    @Test
    public void fansFollowBackButNotOneself() {
        login(2);
        // User 2's fans list has user 1, whom user 2 does not follow yet, so the follow button is
        // shown.
        FansActivity a = open(FansActivity.class, "fans_userid", 2);
        View root = a.getWindow().getDecorView();
        List<FansListBean.DataBean> fans = data(root, R.id.rv);
        waitFor(() -> fans.size() == 1);
        assertEquals(1, fans.get(0).userId);
        // Following back sets the row's isFollowUser to 1 and swaps in the unfollow button.
        tap(row(root, R.id.rv, 0, R.id.rl_user_attention));
        waitFor(() -> fans.get(0).isFollowUser == 1);
        assertEquals("关注成功", toast());
        assertEquals(View.VISIBLE, row(root, R.id.rv, 0, R.id.rl_user_attention_cancel).getVisibility());
        tap(row(root, R.id.rv, 0, 0));
        assertEquals(1, next(a, HomePageActivity.class).getIntExtra("homepage_userid", 0));

        // Switching to user 1 and opening the same list makes user 1's own row appear, and neither
        // follow button is shown on it.
        login(1);
        FansActivity own = open(FansActivity.class, "fans_userid", 2);
        View ownRoot = own.getWindow().getDecorView();
        waitFor(() -> data(ownRoot, R.id.rv).size() == 1);
        assertEquals(View.GONE, row(ownRoot, R.id.rv, 0, R.id.rl_user_attention).getVisibility());
        assertEquals(View.GONE, row(ownRoot, R.id.rv, 0, R.id.rl_user_attention_cancel).getVisibility());
        // Once the last fan is gone, a refresh empties the list.
        call("follow/user", "userId", 2);
        ((SmartRefreshLayout) ownRoot.findViewById(R.id.sr)).autoRefresh();
        // call posts to follow/user as user 1, which here takes away user 2's only fan. The
        // refresh must then clear the list rather than keep the old row.
        waitFor(() -> data(ownRoot, R.id.rv).isEmpty());
    }

    @Test
    public void aboutShowsTheVersionProtocolsAndAForcedUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        // The installed version code is set to 0, so the version the server reports is newer and
        // the update check shows its dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(0);
        AboutActivity a = open(AboutActivity.class, null, 0);
        assertEquals("版本号：1.0.0", text(a.getWindow().getDecorView(), R.id.tv_version_name));
        tap(a.findViewById(R.id.rl_protocol));
        // The protocol pages are opened in WebViewActivity with these paths as the url extra. The
        // privacy page adds type=privacy.
        assertEquals("/protocol", next(a, WebViewActivity.class).getStringExtra("url"));
        tap(a.findViewById(R.id.rl_privacy_policy));
        assertEquals("/protocol?type=privacy", next(a, WebViewActivity.class).getStringExtra("url"));
        tap(a.findViewById(R.id.rl_updata));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否更新至1.0.0版本", shadowOf(dialog).getMessage().toString());
        // On this update the negative button finishes the screen. Idling the looper lets the
        // click's work run before isFinishing is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void placeholderScreensOpen() {
        // These two screens only have to open and stay open.
        assertFalse(open(MyCollectActivity.class, null, 0).isFinishing());
        assertFalse(open(MyCommentActivity.class, null, 0).isFinishing());
    }
}
