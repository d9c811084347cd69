/*
 * Drives the community screens under Robolectric and checks what each tap starts. The screens are
 * reached in two ways: CommunityActivity is opened with a link, or MainActivity is opened and its
 * third bottom-nav item is clicked. The helpers read a list's data straight from its
 * BaseQuickAdapter and take the next queued Intent from the activity's shadow. Each started
 * activity must be read once before the next tap, or a later read returns an older Intent. Steps
 * inside one test build on each other. For example, the follow done early in the logged-in test
 * decides what the following tab shows later.
 */
package com.privorix.qx.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privorix.common.dto.CommunityArticleListBean;
import com.privorix.common.dto.HomeAdBean;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.MainActivity;
import com.privorix.qx.R;
import com.privorix.qx.community.activity.CommunityActivity;
import com.privorix.qx.community.activity.TopicDetailActivity;
import com.privorix.qx.community.activity.TopicListActivity;
import com.privorix.qx.community.fragment.CommunityFragment;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.home.activity.AllCommentActivity;
import com.privorix.qx.home.activity.ArticleDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.HomePageActivity;
import com.privorix.qx.postarticle.activity.PostArticleActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommunityTest extends AppTestCase {

    /** CommunityActivity as the app opens it for a privorix:// link. */
    static CommunityActivity community(String link) {
        // AdDetailActivity is given the link as its url extra. The Intent it starts is then reused
        // to build CommunityActivity, so the screen opens with the same extras the app builds for
        // that link.
        Activity ad = Robolectric.buildActivity(AdDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AdDetailActivity.class).putExtra("url", link)).setup().get();
        Intent intent = shadowOf(ad).getNextStartedActivity();
        return Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
    }

    /**
     * The cast is unchecked, so a RecyclerView whose adapter is not a BaseQuickAdapter fails with
     * ClassCastException.
     */
    static <T> List<T> data(View root, int id) {
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) root.findViewById(id)).getAdapter()).getData();
    }

    /**
     * Every item must be a CommunityArticleListBean.DataBean; any other list fails the cast.
     */
    static List<Integer> postIds(View root, int id) {
        List<Integer> ids = new ArrayList<>();
        for (Object post : data(root, id)) ids.add(((CommunityArticleListBean.DataBean) post).postId);
        return ids;
    }

    /**
     * This takes the next started Intent off the shadow's queue. If nothing was started, the call
     * fails with a NullPointerException.
     */
    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void communityLinksOpenTheAskedTabAndCardsOpenTheirScreens() {
        CommunityActivity a = community("privorix://community");
        View root = a.getWindow().getDecorView();
        // The check waits for all three parts: five posts, three topics and a non-null banner
        // list. The assertions below read all three.
        waitFor(() -> postIds(root, R.id.rv_square).size() == 5 && data(root, R.id.rv_square_topic).size() == 3
                && ReflectionHelpers.getField(a, "bannerDataList") != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_square_content).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_erzao).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.square_banner).getVisibility());
        // The square link's banner starts with ad/11. The erzao link below gets ad/12, which shows
        // that each tab loads its own banner.
        assertEquals("https://www.example.com/ad/11", ReflectionHelpers.<List<HomeAdBean>>getField(a, "bannerDataList").get(0).url);
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), postIds(root, R.id.rv_square));
        // 话题行：首行不画分隔线
        assertEquals(View.GONE, row(root, R.id.rv_square_topic, 0, R.id.iv_line).getVisibility());
        assertEquals(View.VISIBLE, row(root, R.id.rv_square_topic, 1, R.id.iv_line).getVisibility());

        // The second topic row is tapped. It must open TopicDetailActivity with forumId 2.
        tap(row(root, R.id.rv_square_topic, 1, 0));
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(2, topic.getIntExtra("topic_detail_forumId", 0));
        tap(a.findViewById(R.id.ll_square_all));
        assertEquals(TopicListActivity.class.getName(), next(a));
        // 帖子 2（第 4 张卡片）：一张图、作者 2、话题 中医养生
        tap(row(root, R.id.rv_square, 3, 0));
        // A card tap opens the article with request code 20. The comment link uses 16.
        ShadowActivity.IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(20, detail.requestCode);
        assertEquals(2, detail.intent.getIntExtra("article_detail_native_postid", 0));
        assertEquals(ArticleDetailNativeActivity.class.getName(), detail.intent.getComponent().getClassName());
        tap(row(root, R.id.rv_square, 3, R.id.ll_comment));
        ShadowActivity.IntentForResult comments = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AllCommentActivity.class.getName(), comments.intent.getComponent().getClassName());
        assertEquals(16, comments.requestCode);
        assertEquals(2, comments.intent.getIntExtra("all_comment_postId", 0));
        // Post 2's author is user 2, so the post id and the user id are both 2.
        assertEquals(2, comments.intent.getIntExtra("all_comment_userId", 0));
        tap(row(root, R.id.rv_square, 3, R.id.iv_user_avatar));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("homepage_userid", 0));
        // The card has one image, so the viewer gets a one-item URL list and starts at position 0.
        tap(row(root, R.id.rv_square, 3, R.id.iv_one));
        Intent picture = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), picture.getComponent().getClassName());
        Object config = picture.getSerializableExtra("picture_config");
        assertEquals(Arrays.asList("https://img.example.com/p2a.png"), ReflectionHelpers.getField(config, "listData"));
        assertEquals(0, (int) ReflectionHelpers.getField(config, "position"));
        // The topic chips are a RecyclerView nested in the card. Position 0 is the card's only
        // topic, 中医养生, which is forum 2.
        RecyclerView chips = (RecyclerView) row(root, R.id.rv_square, 3, R.id.rv_topic);
        tap(chips.getLayoutManager().findViewByPosition(0));
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("topic_detail_forumId", 0));

        // The erzao link opens the same activity. It must show rl_erzao and hide the square
        // content, the reverse of the community link.
        CommunityActivity erzao = community("privorix://erzao");
        waitFor(() -> !data(erzao.getWindow().getDecorView(), R.id.rv_erzao).isEmpty()
                && ReflectionHelpers.getField(erzao, "bannerDataList") != null);
        assertEquals(View.VISIBLE, erzao.findViewById(R.id.rl_erzao).getVisibility());
        assertEquals(View.GONE, erzao.findViewById(R.id.ll_square_content).getVisibility());
        assertEquals("https://www.example.com/ad/12", ReflectionHelpers.<List<HomeAdBean>>getField(erzao, "bannerDataList").get(0).url);
        tap(row(erzao.getWindow().getDecorView(), R.id.rv_erzao, 0, 0));
        Intent news = shadowOf(erzao).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("https://web.host.example/article/1", news.getStringExtra("url"));
        // The base extra reaches the detail screen as true.
        assertTrue(news.getBooleanExtra("base", false));
        Banner banner = erzao.findViewById(R.id.square_banner);
        // The banner is measured and laid out by hand so its ViewPager2 creates the page views.
        // Without this, getChildAt(0) has nothing to return.
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 400);
        tap(((RecyclerView) banner.getViewPager2().getChildAt(0)).getChildAt(0));
        Intent ad = shadowOf(erzao).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://www.example.com/ad/12", ad.getStringExtra("url"));
    }

    @Test
    public void loggedOutLikeFollowAndWriteOpenLogin() {
        // login is never called here, so every gated action must start LoginActivity instead of
        // doing its work.
        CommunityActivity a = community("privorix://community");
        View root = a.getWindow().getDecorView();
        waitFor(() -> postIds(root, R.id.rv_square).size() == 5);
        for (int id : new int[]{R.id.ll_like, R.id.ll_attention}) {
            tap(row(root, R.id.rv_square, 1, id));
            assertEquals(LoginActivity.class.getName(), next(a));
        }
        tap(a.findViewById(R.id.ll_post_article));
        assertEquals(LoginActivity.class.getName(), next(a));
    }

    /** The 学习 tab: like and follow from cards, the following feed, paging and the write button. */
    @Test
    public void communityTabLikesFollowsAndPagesForTheUser() throws Exception {
        // Logging in before MainActivity is built lets the fragment load user 2's like and follow
        // state.
        String token = login(2).token;
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.bottom_nav)).getChildAt(2).performClick();
        // Idling the main looper lets the click's fragment work run before the fragments are
        // queried.
        shadowOf(Looper.getMainLooper()).idle();
        // findFirst().get() fails with NoSuchElementException if the community tab was never
        // added.
        CommunityFragment fragment = (CommunityFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommunityFragment).findFirst().get();
        View root = fragment.getView();
        SmartRefreshLayout sr = root.findViewById(R.id.sr);
        // The fragment opens on the erzao tab, but the square list has loaded as well.
        waitFor(() -> !data(root, R.id.rv_erzao).isEmpty() && postIds(root, R.id.rv_square).size() == 5);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_erzao).getVisibility());
        waitFor(() -> ReflectionHelpers.getField(fragment, "bannerDataList") != null);
        assertEquals("https://www.example.com/ad/12", ReflectionHelpers.<List<HomeAdBean>>getField(fragment, "bannerDataList").get(0).url);

        tap(root.findViewById(R.id.ll_square));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_square_content).getVisibility());
        // 自己的帖子（5）不显示关注；帖子 1 已赞（1 赞）
        assertEquals(View.GONE, row(root, R.id.rv_square, 0, R.id.ll_attention).getVisibility());
        List<CommunityArticleListBean.DataBean> square = data(root, R.id.rv_square);
        // Card 4 is post 1, which is liked and has one like. Tapping it unlikes the post, so
        // isLike goes to 0 and likes goes from 1 to 0.
        tap(row(root, R.id.rv_square, 4, R.id.ll_like));
        waitFor(() -> square.get(4).isLike == 0);
        assertEquals(0, square.get(4).likes);
        // Card 1 is post 4, by user 1. Following that user sets isFollowUser to 1 and hides the
        // follow button.
        tap(row(root, R.id.rv_square, 1, R.id.ll_attention));
        waitFor(() -> square.get(1).isFollowUser == 1);
        assertEquals(View.GONE, row(root, R.id.rv_square, 1, R.id.ll_attention).getVisibility());

        // 加载更多失败：页码退回，下一次仍取第 2 页
        failLoadMore(sr);
        // After the failed load, mPage is back at 1.
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(fragment, "mPage"));
        // 加载更多：第 2 页为空，不重复；刷新从第 1 页重取服务端状态
        sr.autoLoadMore();
        // The retried load moves to page 2. Page 2 has no posts, so the five ids stay the same.
        waitFor(() -> ReflectionHelpers.<Integer>getField(fragment, "mPage") == 2 && !ReflectionHelpers.<Boolean>getField(sr, "mLoading"));
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), postIds(root, R.id.rv_square));
        // The like flag is changed only on the client. The refresh must reset it from the server,
        // which proves page 1 is fetched again.
        square.get(4).isLike = 1;
        sr.autoRefresh();
        waitFor(() -> data(root, R.id.rv_square).size() == 5 && square.get(4).isLike == 0);
        // The follow from step 179 is still in place after the reload.
        assertEquals(1, square.get(4).isFollowUser);

        // 关注 tab：所关注用户（1）的帖子，新的在前
        tap(root.findViewById(R.id.ll_attention));
        // The following tab hides the banner.
        assertEquals(View.GONE, root.findViewById(R.id.square_banner).getVisibility());
        sr.autoRefresh();
        // Only user 1 is followed, so the following tab shows posts 4 and 1.
        waitFor(() -> postIds(root, R.id.rv_attention).equals(Arrays.asList(4, 1)));
        List<CommunityArticleListBean.DataBean> followed = data(root, R.id.rv_attention);
        // Unfollowing user 1 from the first card leaves no followed authors. The next refresh then
        // returns an empty list.
        tap(row(root, R.id.rv_attention, 0, R.id.ll_attention));
        waitFor(() -> followed.get(0).isFollowUser == 0);
        sr.autoRefresh();
        waitFor(() -> postIds(root, R.id.rv_attention).isEmpty());

        // 发帖回来（23）刷新当前 tab，新帖在最前（帖子由发帖页交给 stand-in，这里直接交）
        tap(root.findViewById(R.id.ll_square));
        tap(root.findViewById(R.id.ll_post_article));
        Intent write = shadowOf(main).getNextStartedActivity();
        assertEquals(PostArticleActivity.class.getName(), write.getComponent().getClassName());
        // The write button on the square tab passes no extras.
        assertTrue(write.getExtras() == null || write.getExtras().isEmpty());
        // The new post is created over HTTP with user 2's token. The write screen is never run, so
        // the server already holds the post when result 23 arrives.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/forum/post/add").header("XX-Token", token)
                .post(new FormBody.Builder().add("forumIds[]", "1").add("type", "1").add("isHtml", "0").add("content", "新帖").build())
                .build()).execute().close();
        // Result code 23 makes the fragment reload the square tab. The new post is first, which
        // brings the list to six.
        shadowOf(main).receiveResult(write, 23, null);
        waitFor(() -> square.size() == 6);
        assertEquals("新帖", square.get(0).content);
    }
}
