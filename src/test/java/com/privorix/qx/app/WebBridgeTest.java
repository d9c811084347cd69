/*
 * Exercises the app's WebView screens and their JavaScript bridge: URL resolution and cookies, the
 * title bar and menu popup, the error view, app links caught in shouldOverrideUrlLoading, the
 * JsAndAndroid methods, share settings read through getAppConfig(), the article comment bar
 * against BackendServer, the timed points notice and the file chooser. No page script ever runs:
 * the tests call the WebViewClient and WebChromeClient callbacks themselves and answer
 * evaluateJavascript through ShadowWebView. Results are read from the shadow, the views, Hawk or
 * the queue of started activities. login() decides which token goes into cookies and whose
 * personal home an app link opens.
 */
package com.privorix.qx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.privorix.common.dto.LoginPhoneBean;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.MainActivity;
import com.privorix.qx.R;
import com.privorix.qx.bean.MusicPlayBean;
import com.privorix.qx.bean.ShareBean;
import com.privorix.qx.community.activity.CommunityActivity;
import com.privorix.qx.eventbusbbean.ShowGetIntegralBean;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.radiostation.activity.MusicPlayerActivity;
import com.privorix.qx.study.fragment.StudyFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class WebBridgeTest extends AppTestCase {

    /**
     * Template for a getAppConfig() reply; %s takes the share code, so tests vary the code while
     * keeping shareScore 5 and a shown share button with red text.
     */
    private static final String CONFIG = "{\"link\":\"https://mx.site.example/a\",\"title\":\"好文\",\"shareScore\":5,\"shareCode\":\"%s\","
            + "\"shareButton\":{\"isShow\":true,\"title\":\"去分享\",\"color\":\"#ff0000\",\"backgroundColor\":\"#00ff00\"}}";

    /**
     * The Robolectric application; its shadow holds the queue of started activities and the latest
     * popup window.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity with "url" and "base" extras and runs it through setup, so any page load
     * or app-link routing happens before the method returns.
     */
    private <T extends Activity> T open(Class<T> type, String url, boolean base) {
        Intent intent = new Intent(mApp, type).putExtra("url", url).putExtra("base", base);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ShadowWebView web(BaseWebViewActivity activity) {
        return shadowOf(activity.getWebView());
    }

    /**
     * Fakes a main-frame GET tap on a link and returns the client's answer; true means the client
     * handled the URL and the WebView does not load it.
     */
    private static boolean link(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    /**
     * Each call removes one entry from the started-activity queue, so reads must follow the order
     * in which activities were started.
     */
    private Intent next() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    /**
     * Moves the looper clock 600 ms before each tap, so clicks made one after another in a test
     * are spaced apart in time.
     */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page answers getAppConfig() with json. */
    private static void answerConfig(ShadowWebView web, String json) {
        // Pins the bridge to asking the page with exactly this script; the JSON then goes to the
        // stored callback as if it were the page's return value.
        assertEquals("javascript:getAppConfig();", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page calls android.showAppShareView() again, on the bridge's own thread: the share panel opens anew. */
    private static void shareFromBridgeThread(Runnable showAppShareView) throws InterruptedException {
        // The bridge method runs on a new thread that is joined, so anything it posts reaches the
        // main looper only at idle(); assertNotSame proves a new dialog was built, not just the
        // previous one left over.
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        Thread bridge = new Thread(showAppShareView);
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Tells like and collect states apart by the drawable resource the background was created
     * from.
     */
    private static int drawable(ImageView v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void openPageWithTokenCookiesTitleAndBackArrow() {
        String token = login(1).token;
        Intent intent = new Intent(mApp, WebViewActivity.class).putExtra("url", "/vip.html").putExtra("showTitle", true).putExtra("title", "会员");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The relative path "/vip.html" is resolved against the mx.site.example host before
        // loading.
        assertEquals("https://mx.site.example/vip.html", web(activity).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.getWebView().getSettings().getMixedContentMode());
        // The login token must already be set as the XX-Token cookie for the page's URL.
        assertTrue(CookieManager.getInstance().getCookie("https://mx.site.example/vip.html").contains("XX-Token=" + token));
        // showTitle makes the title bar visible, with the title text in its child 1.
        assertEquals(View.VISIBLE, activity.mBaseTitle.getVisibility());
        assertEquals("会员", ((TextView) activity.mBaseTitle.getChildAt(1)).getText().toString());

        // Child 0 of the bar goes back while the WebView has history and finishes the activity
        // once it has none.
        web(activity).setCanGoBack(true);
        activity.mBaseTitle.getChildAt(0).performClick();
        assertEquals(1, web(activity).getGoBackInvocations());
        web(activity).setCanGoBack(false);
        activity.mBaseTitle.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuPopupAndErrorView() {
        WebViewActivity activity = open(WebViewActivity.class, "https://www.example.com/p", true);
        WebView webView = activity.getWebView();
        // Without showTitle the bar stays GONE; its menu child 4 is still clicked directly, which
        // performClick allows on a hidden view.
        assertEquals(View.GONE, activity.mBaseTitle.getVisibility());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "页");
        activity.mBaseTitle.getChildAt(4).performClick();
        PopupWindow pop = shadowOf(mApp).getLatestPopupWindow();
        RecyclerView rv = pop.getContentView().findViewById(R.id.rv_room_pop);
        // The popup is not attached to a real window, so the list is measured and laid out by
        // hand; without that it would have no children to click.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 200);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Entry 1 reloads the page and dismisses the popup; the popup is opened again for entry 2,
        // whose result is the toast checked below.
        rv.getChildAt(1).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertTrue(!pop.isShowing());
        activity.mBaseTitle.getChildAt(4).performClick();
        rv = shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.rv_room_pop);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 200);
        rv.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请稍后重试！", toast());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the refresh view must still be shown after
        // about:blank is loaded, and tapping it loads the failed URL again, not the blank page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://www.example.com/p");
        webView.loadUrl("about:blank");
        View refresh = activity.findViewById(R.id.rl_refresh);
        assertTrue(refresh.isShown());
        refresh.performClick();
        assertEquals("https://www.example.com/p", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.rl_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adPageCookiesOnlyForItsDomainAndAppLinkWithoutLogin() {
        String token = login(1).token;
        open(AdDetailActivity.class, "https://m.host.example/ad/1", false);
        // Ad pages use a cookie named token rather than XX-Token, and set it for m.host.example.
        assertTrue(CookieManager.getInstance().getCookie("https://m.host.example/ad/1").contains("token=" + token));
        open(AdDetailActivity.class, "https://evilhost.example/ad/2", false);
        // A page on another domain gets no cookie at all, so the token is not handed to it.
        assertNull(CookieManager.getInstance().getCookie("https://evilhost.example/ad/2"));

        // With the login deleted, the personalhome link only shows a toast, finishes the ad page
        // and starts nothing.
        Hawk.delete("login_info");
        AdDetailActivity own = open(AdDetailActivity.class, "privorix://personalhome", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂时无法打开个人主页", toast());
        assertTrue(own.isFinishing());
        assertNull(next());
    }

    @Test
    public void appLinksFromAPage() {
        login(1);
        WebViewActivity activity = open(WebViewActivity.class, "https://mx.site.example/p", true);
        WebView webView = activity.getWebView();
        // A detailId opens the native article screen with that id; a from=share parameter, as on
        // the next link, does not change the target.
        assertTrue(link(webView, "privorix://community?detailId=5"));
        Intent intent = next();
        assertEquals(ArticleDetailNativeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("article_detail_native_postid", 0));
        link(webView, "privorix://community?detailId=6&from=share");
        assertEquals(6, next().getIntExtra("article_detail_native_postid", 0));
        // Without detailId the community link opens the community screen at location 1, and erzao
        // opens it at location 2.
        link(webView, "privorix://community");
        assertEquals(1, next().getIntExtra("community_location", 0));
        link(webView, "privorix://erzao");
        intent = next();
        assertEquals(CommunityActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("community_location", 0));
        // personalhome takes the userId from the link, whether or not from=share is added.
        link(webView, "privorix://personalhome?userId=2");
        assertEquals(2, next().getIntExtra("homepage_userid", 0));
        link(webView, "privorix://personalhome?userId=3&from=share");
        assertEquals(3, next().getIntExtra("homepage_userid", 0));
        // A pushed link given as the page URL itself is routed while the activity is created,
        // before any page loads.
        open(WebViewActivity.class, "privorix://personalhome?userId=4&from=push", true);
        assertEquals(4, next().getIntExtra("homepage_userid", 0));
        // Without userId the personal home falls back to the logged-in user, id 1.
        link(webView, "privorix://personalhome");
        intent = next();
        assertEquals(HomePageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("homepage_userid", 0));

        // The login link starts LoginActivity, finishes the page and deletes the stored login; the
        // cookies for the site are gone only after the looper is idled.
        assertTrue(link(webView, "privorix://login"));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(Hawk.get("login_info"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CookieManager.getInstance().getCookie("https://mx.site.example/p"));
    }

    @Test
    public void javascriptBridge() throws InterruptedException {
        login(1);
        WebViewActivity activity = open(WebViewActivity.class, "https://mx.site.example/p", true);
        BaseWebViewActivity.JsAndAndroid js = (BaseWebViewActivity.JsAndAndroid) web(activity).getJavascriptInterface("android");
        // openpage turns its JSON into a new WebViewActivity with the given URL, base set and the
        // title bar shown.
        js.openpage("{\"url\":\"https://mx.site.example/q\",\"showTitle\":true,\"title\":\"Q\"}");
        Intent intent = next();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://mx.site.example/q", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("base", false) && intent.getBooleanExtra("showTitle", false));

        // mTitle is set directly because showNavigationBar takes the bar's title from it, not from
        // its JSON argument.
        activity.mTitle = "网页标题";
        js.showNavigationBar("{}");
        assertEquals(View.VISIBLE, activity.mBaseTitle.getVisibility());
        assertEquals("网页标题", ((TextView) activity.mBaseTitle.getChildAt(1)).getText().toString());
        js.hideNavigationBar();
        assertEquals(View.GONE, activity.mBaseTitle.getVisibility());

        // elementsName chooses the element: CommentInput toggles the send row, CommentBar the
        // comment bar, each shown and hidden in turn.
        js.showAppElements("{\"elementsName\":\"CommentInput\",\"params\":{\"id\":9}}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_comment_send).getVisibility());
        js.hideAppElements("{\"elementsName\":\"CommentInput\"}");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_comment_send).getVisibility());
        js.showAppElements("{\"elementsName\":\"CommentBar\",\"params\":{\"id\":9}}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_comment).getVisibility());
        js.hideAppElements("{\"elementsName\":\"CommentBar\"}");
        assertEquals(View.GONE, activity.findViewById(R.id.ll_comment).getVisibility());

        // showAppShareView first asks the page for its config; only the answer opens the dialog
        // titled from it and saves the share entry with code S1.
        js.showAppShareView();
        answerConfig(web(activity), String.format(CONFIG, "S1"));
        assertEquals("好文", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        List<ShareBean> saved = Hawk.get("share_bean_list");
        assertEquals("S1", saved.get(0).shareCode);
        shareFromBridgeThread(js::showAppShareView);

        // playAudio opens the music player with a MusicPlayBean built from the JSON, id 3.
        js.playAudio("{\"id\":3,\"title\":\"音频\"}");
        intent = next();
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, ((MusicPlayBean) intent.getSerializableExtra("musicPlayBean")).id);
        // writeToParcel throws if any extra cannot be flattened, so these lines only check that
        // the whole intent can be sent.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);   // the share entry with its shareButton travels too
        parcel.recycle();

        // With no history, the bridge's goback finishes the activity instead of going back.
        web(activity).setCanGoBack(false);
        js.goback();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareEntriesCreditedForEveryPage() {
        LoginPhoneBean login = login(1);
        login.user.mobile = "13800000001";
        Hawk.put("login_info", login);
        // Three pages with codes S1, S2 and S1: the stored list ends with two entries, so a
        // repeated code is not added again.
        for (String code : new String[]{"S1", "S2", "S1"}) {
            WebViewActivity activity = open(WebViewActivity.class, "https://mx.site.example/" + code, true);
            ((BaseWebViewActivity.JsAndAndroid) web(activity).getJavascriptInterface("android")).showAppShareView();
            answerConfig(web(activity), String.format(CONFIG, code));
        }
        // Entries take their phone from the logged-in user's mobile.
        List<ShareBean> saved = Hawk.get("share_bean_list");
        assertEquals(2, saved.size());
        assertEquals("13800000001", saved.get(1).phone);
    }

    @Test
    public void commentBarOfAnArticle() {
        login(1);
        ArticleDetailActivity activity = open(ArticleDetailActivity.class, "/article/9", false);
        // Unlike WebViewActivity, the article screen resolves "/article/9" against
        // web.host.example.
        assertEquals("https://web.host.example/article/9", web(activity).getLastLoadedUrl());
        ((BaseWebViewActivity.JsAndAndroid) web(activity).getJavascriptInterface("android"))
                .showAppElements("{\"elementsName\":\"CommentBar\",\"params\":{\"id\":9}}");
        TextView count = activity.findViewById(R.id.tv_comment_num);
        ImageView like = activity.findViewById(R.id.iv_like);
        ImageView collect = activity.findViewById(R.id.iv_collect);
        // The comment count comes from BackendServer, so the test waits until it shows 0 before
        // tapping.
        waitFor(() -> "0".contentEquals(count.getText()));

        click(activity.findViewById(R.id.rl_like));
        waitFor(() -> drawable(like) == R.drawable.icon_like_pressed);
        click(activity.findViewById(R.id.rl_collect));
        waitFor(() -> drawable(collect) == R.drawable.icon_collect_pressed);
        ((EditText) activity.findViewById(R.id.et_comment_edit)).setText(" 好 ");
        // Sending the comment, spaces and all, makes the count read 1 once the backend answers.
        click(activity.findViewById(R.id.bt_send));
        waitFor(() -> "1".contentEquals(count.getText()));
    }

    @Test
    public void commentBarTogglesBackAndKeepsStatePerUser() {
        login(1);
        ArticleDetailActivity first = open(ArticleDetailActivity.class, "https://web.host.example/article/9", true);
        ((BaseWebViewActivity.JsAndAndroid) web(first).getJavascriptInterface("android"))
                .showAppElements("{\"elementsName\":\"CommentBar\",\"params\":{\"id\":9}}");
        ImageView like = first.findViewById(R.id.iv_like);
        waitFor(() -> "0".contentEquals(((TextView) first.findViewById(R.id.tv_comment_num)).getText()));
        // Each tap flips the like: pressed, normal, then pressed again, each state taken from the
        // backend's answer.
        click(first.findViewById(R.id.rl_like));
        waitFor(() -> drawable(like) == R.drawable.icon_like_pressed);
        click(first.findViewById(R.id.rl_like));
        waitFor(() -> drawable(like) == R.drawable.icon_like_normal);
        click(first.findViewById(R.id.rl_like));
        waitFor(() -> drawable(like) == R.drawable.icon_like_pressed);

        // User 2 opens the same article and must see it unliked, so like state is kept per user
        // while user 1's like stays.
        login(2);
        ArticleDetailActivity second = open(ArticleDetailActivity.class, "https://web.host.example/article/9", true);
        ((BaseWebViewActivity.JsAndAndroid) web(second).getJavascriptInterface("android"))
                .showAppElements("{\"elementsName\":\"CommentBar\",\"params\":{\"id\":9}}");
        ImageView likeOfSecond = second.findViewById(R.id.iv_like);
        waitFor(() -> "0".contentEquals(((TextView) second.findViewById(R.id.tv_comment_num)).getText()));
        assertEquals(R.drawable.icon_like_normal, drawable(likeOfSecond));
    }

    @Test
    public void shareBarFollowsThePageConfig() {
        ArticleDetailActivity activity = open(ArticleDetailActivity.class, "https://web.host.example/article/9", true);
        WebView webView = activity.getWebView();
        TextView integral = activity.findViewById(R.id.tv_integral);
        // onPageFinished is what makes the screen ask the page for its config, so every config
        // below is preceded by it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://web.host.example/article/9");
        answerConfig(shadowOf(webView), String.format(CONFIG, "S1"));
        assertEquals(View.VISIBLE, activity.mLlShare.getVisibility());
        assertEquals("去分享", integral.getText().toString());
        assertEquals(0xffff0000, integral.getCurrentTextColor());
        assertEquals("5", ((TextView) activity.findViewById(R.id.tv_integral_num)).getText().toString());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://web.host.example/article/9");
        // The short "#f00" form gives the same red, and a background in rgb() form does not stop
        // the title and color from being applied.
        answerConfig(shadowOf(webView), "{\"shareScore\":5,\"shareButton\":{\"isShow\":true,\"title\":\"分享\",\"color\":\"#f00\",\"backgroundColor\":\"rgb(0,255,0)\"}}");
        assertEquals("分享", integral.getText().toString());
        assertEquals(0xffff0000, integral.getCurrentTextColor());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://web.host.example/article/9");
        // shareScore 0 with no shareButton hides the share row and puts the button text back to
        // its default.
        answerConfig(shadowOf(webView), "{\"shareScore\":0}");
        assertEquals(View.GONE, activity.mLlShare.getVisibility());
        assertEquals("分享得积分", integral.getText().toString());
    }

    @Test
    public void pointsNoticeShowsForFiveSeconds() {
        WebViewActivity activity = open(WebViewActivity.class, "https://mx.site.example/p", true);
        View notice = activity.findViewById(R.id.ll_integral_notic);
        EventBus.getDefault().post(new ShowGetIntegralBean(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notice.getVisibility());
        // At 4900 ms the notice is still shown; 200 ms later, past five seconds, it is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, notice.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, notice.getVisibility());

        // the study tab shows it too, and the app may close before it hides
        Hawk.put("show_user_agreement", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().switchContent(1);
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new ShowGetIntegralBean(true));
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is destroyed with the notice still on screen; idling 5100 ms afterwards
        // must let the pending hide run without failing the test.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
    }

    @Test
    public void fileChooserOffersCameraAndGalleryAndHandsBackTheImage() {
        WebViewActivity activity = open(WebViewActivity.class, "https://mx.site.example/p", true);
        WebView webView = activity.getWebView();
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> got[0] = value;
        // A null params argument is passed; the chooser wraps an ACTION_PICK intent and offers
        // image capture as its first extra intent.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A gallery result hands its data URI back to the page's callback.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[0][0]);

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        chooser = next();
        camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // With no data, whether a null result or the empty intent below, the callback gets the
        // capture intent's EXTRA_OUTPUT URI instead.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), got[0][0]);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        chooser = next();
        camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());   // a camera that answers with an empty intent
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), got[0][0]);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        // A cancelled chooser passes null to the callback, so the page's file request ends without
        // a file.
        shadowOf(activity).receiveResult(next(), Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
    }

    @Test
    public void studyTabLoadsWithCookiesAndOpensLinksInNewPages() throws InterruptedException {
        String token = login(1).token;
        // switchContent(1) opens the study tab, which loads its page with the token cookie as soon
        // as it is created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchContent(1);
        shadowOf(Looper.getMainLooper()).idle();
        StudyFragment study = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyFragment) study = (StudyFragment) f;
        }
        WebView webView = study.getWebView();
        assertEquals("https://mx.app-host.example/navigation/study", shadowOf(webView).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("https://mx.app-host.example/navigation/study").contains("XX-Token=" + token));
        while (next() != null) ;

        // The drain loop above empties the queue of activities started so far, so next() now
        // returns only what these links open; a same-host link opens a new WebViewActivity with
        // base and title bar.
        assertTrue(link(webView, "https://mx.app-host.example/course/1"));
        Intent intent = next();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://mx.app-host.example/course/1", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("base", false) && intent.getBooleanExtra("showTitle", false));
        link(webView, "privorix://community?detailId=7");
        assertEquals(7, next().getIntExtra("article_detail_native_postid", 0));
        link(webView, "privorix://community?detailId=8&from=share");
        assertEquals(8, next().getIntExtra("article_detail_native_postid", 0));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // The fragment has its own JsAndAndroid, and its share dialog and comment bar behave like
        // the activity's.
        BaseWebViewFragment.JsAndAndroid js = (BaseWebViewFragment.JsAndAndroid) shadowOf(webView).getJavascriptInterface("android");
        js.showAppShareView();
        answerConfig(shadowOf(webView), String.format(CONFIG, "S3"));
        shareFromBridgeThread(js::showAppShareView);
        js.showAppElements("{\"elementsName\":\"CommentBar\",\"params\":{\"id\":4}}");
        ImageView like = study.getView().findViewById(R.id.iv_like);
        TextView count = study.getView().findViewById(R.id.tv_comment_num);
        waitFor(() -> "0".contentEquals(count.getText()));
        click(study.getView().findViewById(R.id.rl_like));
        waitFor(() -> drawable(like) == R.drawable.icon_like_pressed);
    }
}
