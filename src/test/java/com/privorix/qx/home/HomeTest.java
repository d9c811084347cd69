/*
 * Drives MainActivity and its HomeFragment under Robolectric, then checks the home tab's list,
 * tabs, ad strip and agreement popup, and the activities that taps start. startHome builds the
 * activity and waits until a HomeFragment with a view exists and its main list has items, storing
 * both in mMain and mHome, so every test that reads the list calls it first. Tests that must not
 * see the agreement popup put true under show_user_agreement in Hawk before starting. Started
 * activities are taken one at a time from the shadow's queue with getNextStartedActivity.
 */
package com.privorix.qx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.dto.HomeArticleBean;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.MainActivity;
import com.privorix.qx.R;
import com.privorix.qx.app.WebViewActivity;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailActivity;
import com.privorix.qx.home.activity.MoreRecommendActivity;
import com.privorix.qx.home.fragment.HomeFragment;
import com.privorix.qx.medical.activity.ArticleSearchAcitivy;
import com.privorix.qx.radiostation.activity.StationListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

/** The home tab (HomeFragment inside MainActivity), its agreement popup and "more recommended". */
public class HomeTest extends AppTestCase {

    /**
     * Set by startHome; home(), rv() and articles() dereference it, so they are only usable after
     * that call.
     */
    private MainActivity mMain;
    /**
     * The fragment's root view, taken once after the first list arrives; tabs, the refresh layout
     * and the entry views are looked up in it.
     */
    private View mHome;

    /** Starts MainActivity as WelcomeActivity does and waits for the home tab's first list. */
    private void startHome() {
        // setup() runs create, start, resume and visible, so the fragment may already be attached
        // when the wait begins.
        mMain = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The && short-circuits: rv() dereferences home() and would throw while no fragment view
        // exists yet.
        waitFor(() -> home() != null && rv(R.id.rv).getAdapter().getItemCount() > 0);
        mHome = home().getView();
    }

    /**
     * Returns the first HomeFragment whose view is created, or null while there is none;
     * startHome's wait relies on that null.
     */
    private HomeFragment home() {
        for (Object f : mMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment && ((HomeFragment) f).getView() != null) return (HomeFragment) f;
        }
        return null;
    }

    /**
     * Assumes home() is non-null, which holds after startHome.
     */
    private RecyclerView rv(int id) {
        return (RecyclerView) home().getView().findViewById(id);
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out. The list is measured at
     * exactly 1080 px wide and at most 4000 px tall and laid out at that size before clicking.
     * position is an index among the laid-out children, so it must fall within the rows that fit.
     */
    private static void click(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        rv.getChildAt(position).performClick();
    }

    /**
     * The raw BaseQuickAdapter type gives an untyped list, so the data is cast through List<?> to
     * article beans.
     */
    @SuppressWarnings("unchecked")
    private List<HomeArticleBean.DataBean> articles() {
        return (List<HomeArticleBean.DataBean>) (List<?>) ((com.chad.library.adapter.base.BaseQuickAdapter) rv(R.id.rv).getAdapter()).getData();
    }

    @Test
    public void homeFeedShowsTabsAdsAndHotArticles() {
        // With the agreement marked as accepted, the popup stays away during this test.
        Hawk.put("show_user_agreement", true);
        startHome();
        // The counts come from the server data: four tabs and a first page of five articles.
        assertEquals(4, ((TabLayout) mHome.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(5, articles().size());
        // the "nav.top" ad under the banner, a tap opens its detail
        waitFor(() -> rv(R.id.rv_ad).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, rv(R.id.rv_ad).getVisibility());
        // Position 0 is the single ad item; its link arrives as the url extra.
        click(rv(R.id.rv_ad), 0);
        Intent ad = shadowOf(mMain).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://www.example.com/ad/4", ad.getStringExtra("url"));
        // Child 1 is the second article; its detail screen is opened with base set to true.
        click(rv(R.id.rv), 1);
        Intent detail = shadowOf(mMain).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://web.host.example/article/2", detail.getStringExtra("url"));
        assertTrue(detail.getBooleanExtra("base", false));
    }

    /** Load-more pages the hot list, a category tab filters by cat_id (an empty one shows nothing), a "url" tab loads its page. */
    @Test
    public void pagingCategoryAndUrlTabs() {
        Hawk.put("show_user_agreement", true);
        startHome();
        SmartRefreshLayout sr = (SmartRefreshLayout) mHome.findViewById(R.id.sr);
        // Load more appends a page (5 to 7 items), all still hot; a refresh then resets the list
        // to the five of the first page.
        sr.autoLoadMore();
        waitFor(() -> articles().size() == 7);
        for (HomeArticleBean.DataBean a : articles()) assertEquals(1, a.is_hot);
        sr.autoRefresh();
        waitFor(() -> articles().size() == 5);

        TabLayout tabs = (TabLayout) mHome.findViewById(R.id.tab_layout);
        // Tab 1 is a category: its list replaces the hot one (three items, ids 3 first and 8 last)
        // and the banner is hidden.
        tabs.getTabAt(1).select();
        waitFor(() -> articles().size() == 3 && articles().get(0).id == 3);
        assertEquals(8, articles().get(2).id);
        assertEquals(View.GONE, mHome.findViewById(R.id.banner).getVisibility());
        sr.autoLoadMore();
        // The list is already 3, so the 300 ms idle is what lets the load-more finish; the wait
        // then checks that nothing was added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> articles().size() == 3);
        // a category without articles shows none of the last tab's
        tabs.getTabAt(3).select();
        waitFor(() -> articles().isEmpty());

        // Tab 2 carries a url instead of a category, so the scroll content hides and the page
        // loads in the fragment's web view, read back via ShadowWebView.
        tabs.getTabAt(2).select();
        assertEquals(View.GONE, mHome.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.ll_webView).getVisibility());
        ShadowWebView web = shadowOf(home().getAgentWeb().getWebCreator().getWebView());
        assertEquals("https://mobile.example/activity", web.getLastLoadedUrl());
    }

    @Test
    public void agreementPopupLinksAndAgree() {
        // show_user_agreement is not set here, so the popup is expected.
        startHome();
        // The popup is posted with a delay; idling the main looper for 1100 ms runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        TextView content = (TextView) pop.getContentView().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // urls[i] and names[i] pair with the i-th clickable span in text order.
        String[] urls = {"/protocol", "/protocol?type=privacy"};
        String[] names = {"《用户协议》", "《隐私政策》"};
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(content);
            Intent page = shadowOf(mMain).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
        }
        // Agreeing dismisses the popup and stores true under show_user_agreement.
        pop.getContentView().findViewById(R.id.tv_pop_agree).performClick();
        assertFalse(pop.isShowing());
        assertTrue(Hawk.get("show_user_agreement", false));

        // not asked again on the next start
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The second start shows no new popup, so the latest one is still the first.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == pop);
    }

    /** A home screen destroyed before its popup's second is up (e.g. turned) shows none and does not fail. */
    @Test
    public void agreementPopupSkipsADestroyedScreen() {
        // The activity is torn down at once, before its delayed popup runs; after the delay no
        // popup exists at all.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void moreRecommendPagesHotArticles() {
        Hawk.put("show_user_agreement", true);
        startHome();
        // The entry starts MoreRecommendActivity; Robolectric does not launch started activities,
        // so it is built from the captured Intent.
        mHome.findViewById(R.id.rl_more_recommend).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        MoreRecommendActivity more = Robolectric.buildActivity(MoreRecommendActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) more.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        ((SmartRefreshLayout) more.findViewById(R.id.sr)).autoLoadMore();
        waitFor(() -> rv.getAdapter().getItemCount() == 7);
        // Child 6 is the seventh and last loaded item, the one whose url ends in 9.
        click(rv, 6);
        assertEquals("https://web.host.example/article/9",
                shadowOf(more).getNextStartedActivity().getStringExtra("url"));
    }

    /** A personal-home link from an ad or an article opens that user's page whatever else its query holds. */
    @Test
    public void personalHomeLinksWithMoreParameters() {
        // from=ad follows userId here; only userId must reach the personal page as
        // homepage_userid.
        Intent ad = new Intent(RuntimeEnvironment.getApplication(), AdDetailActivity.class).putExtra("url", "privorix://personalhome?userId=2&from=ad");
        AdDetailActivity adPage = Robolectric.buildActivity(AdDetailActivity.class, ad).setup().get();
        assertEquals(2, shadowOf(adPage).getNextStartedActivity().getIntExtra("homepage_userid", 0));
        // Here userId comes after the other parameter, so the lookup cannot depend on its
        // position.
        Intent article = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("url", "privorix://personalhome?from=article&userId=3").putExtra("base", true);
        ArticleDetailActivity articlePage = Robolectric.buildActivity(ArticleDetailActivity.class, article).setup().get();
        assertEquals(3, shadowOf(articlePage).getNextStartedActivity().getIntExtra("homepage_userid", 0));
    }

    @Test
    public void searchBoxAndRadioEntries() {
        Hawk.put("show_user_agreement", true);
        startHome();
        // The search box passes isMedical as the string "0"; the news entry opens the station
        // list.
        mHome.findViewById(R.id.et_search).performClick();
        Intent search = shadowOf(mMain).getNextStartedActivity();
        assertEquals(ArticleSearchAcitivy.class.getName(), search.getComponent().getClassName());
        assertEquals("0", search.getStringExtra("isMedical"));
        mHome.findViewById(R.id.rl_news).performClick();
        assertEquals(StationListActivity.class.getName(),
                shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        // Those two were the only starts; the queue is empty afterwards.
        assertNull(shadowOf(mMain).getNextStartedActivity());
    }
}
