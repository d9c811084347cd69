/*
 * Covers TopicListActivity searching and paging, and TopicDetailActivity, which has two post
 * lists, a follow toggle, login gates, a share dialog and a write button. open attaches the
 * activity class to a caller-built Intent, so the extras the caller puts on it reach the screen.
 * The list-failure step swaps the server's handler for api/forum/list for one that throws, then
 * puts the saved handler back. A login(n) call holds for every activity opened after it in the
 * same test, so the follow state carries over between screens.
 */
package com.privorix.qx.community;

import static com.privorix.qx.community.CommunityTest.data;
import static com.privorix.qx.community.CommunityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.privorix.common.dto.TopicDetailComplexAndQABean;
import com.privorix.common.dto.TopicListBean;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.R;
import com.privorix.qx.community.activity.TopicDetailActivity;
import com.privorix.qx.community.activity.TopicListActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.postarticle.activity.PostArticleActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

public class TopicTest extends AppTestCase {

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the Intent passed in and returns it. The extras on it are sent along.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static List<Integer> ids(View root, int rvId) {
        List<Integer> ids = new ArrayList<>();
        // Every item must be a TopicDetailComplexAndQABean.DataBean, or the cast fails.
        for (Object post : data(root, rvId)) ids.add(((TopicDetailComplexAndQABean.DataBean) post).postId);
        return ids;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void allTopicsAreSearchedByNameWithTheSearchKeyAndPaged() {
        TopicListActivity a = open(TopicListActivity.class, new Intent());
        View root = a.getWindow().getDecorView();
        SmartRefreshLayout sr = a.findViewById(R.id.sr);
        waitFor(() -> data(root, R.id.rv).size() == 3);
        EditText search = a.findViewById(R.id.et_search);
        // The keyword has spaces around it and still matches exactly one topic, 中医养生.
        search.setText(" 中医 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> data(root, R.id.rv).size() == 1);
        TopicListBean.DataBean topic = (TopicListBean.DataBean) data(root, R.id.rv).get(0);
        assertEquals("中医养生", topic.name);
        // Two users take part in topic 中医养生, and the count text shows that number.
        assertEquals("已有2人参与讨论", ((TextView) row(root, R.id.rv, 0, R.id.tv_num)).getText().toString());
        // 加载更多失败，再加载时仍取第 2 页；带着同一个搜索词（空），列表不变
        BackendServer.Route list = ReflectionHelpers.<Map<String, BackendServer.Route>>getField(server, "mRoutes").get("api/forum/list");
        // The replacement route throws an ApiError. Its message, 服务繁忙, must show as a toast.
        server.route("api/forum/list", req -> {
            throw new BackendServer.ApiError(1, "服务繁忙");
        });
        sr.autoLoadMore();
        waitFor(() -> "服务繁忙".equals(toast()));
        server.route("api/forum/list", list);
        sr.autoLoadMore();
        waitFor(() -> ReflectionHelpers.<Integer>getField(a, "mPage") == 2 && !ReflectionHelpers.<Boolean>getField(sr, "mLoading"));
        assertEquals(1, data(root, R.id.rv).size());
        // A keyword with no match empties the list. An empty keyword then brings back all three
        // topics.
        search.setText("无此话题");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> data(root, R.id.rv).isEmpty());
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> data(root, R.id.rv).size() == 3);
        // The third row is forum 3.
        tap(row(root, R.id.rv, 2, 0));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("topic_detail_forumId", 0));
    }

    @Test
    public void topicDetailListsItsPostsAndAsksLoggedOutUsersToLogIn() {
        TopicDetailActivity a = open(TopicDetailActivity.class, new Intent().putExtra("topic_detail_forumId", 2));
        View root = a.getWindow().getDecorView();
        // Topic 2's combined list holds posts 4, 3 and 2, newest first. The header shows the topic
        // name.
        waitFor(() -> ids(root, R.id.rv_complex_content).equals(Arrays.asList(4, 3, 2)) && text(a, R.id.tv_sub_title).equals("中医养生"));
        assertEquals("已有2人参与讨论", text(a, R.id.tv_sub_num));
        assertEquals("关注", text(a, R.id.tv_attention));
        // The QA tab lists only post 3 and hides the combined list. It also changes the comment
        // prompt text.
        tap(a.findViewById(R.id.ll_QA));
        waitFor(() -> ids(root, R.id.rv_qa_content).equals(Arrays.asList(3)));
        assertEquals(View.GONE, a.findViewById(R.id.rv_complex_content).getVisibility());
        assertEquals("向大家提问一下吧", text(a, R.id.tv_comment));
        tap(row(root, R.id.rv_qa_content, 0, 0));
        ShadowActivity.IntentForResult post = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ArticleDetailNativeActivity.class.getName(), post.intent.getComponent().getClassName());
        assertEquals(20, post.requestCode);
        assertEquals(3, post.intent.getIntExtra("article_detail_native_postid", 0));
        // 返回时从第 1 页重取（加载更多之后也是）
        ((SmartRefreshLayout) a.findViewById(R.id.smart_rl)).autoLoadMore();
        // The QA page counter reaches 2 before the return result arrives.
        waitFor(() -> ReflectionHelpers.<Integer>getField(a, "mQAPage") == 2);
        ((TopicDetailComplexAndQABean.DataBean) data(root, R.id.rv_qa_content).get(0)).comments = 99;
        shadowOf(a).receiveResult(post.intent, 21, null);
        waitFor(() -> ((TopicDetailComplexAndQABean.DataBean) data(root, R.id.rv_qa_content).get(0)).comments == 1);

        // Logged out, both the follow button and the comment button start LoginActivity.
        for (int id : new int[]{R.id.rl_attention, R.id.rl_comment}) {
            tap(a.findViewById(id));
            assertEquals(LoginActivity.class.getName(), next(a));
        }
        tap(row(root, R.id.rv_qa_content, 0, R.id.ll_like));
        assertEquals(LoginActivity.class.getName(), next(a));
    }

    @Test
    public void topicFollowTogglesItsMembersAndTheWriteButtonCarriesTheTopic() {
        // User 1 already follows topic 2, so the detail screen opens showing 已关注.
        login(1);
        TopicDetailActivity a = open(TopicDetailActivity.class, new Intent().putExtra("topic_detail_forumId", 2));
        waitFor(() -> text(a, R.id.tv_attention).equals("已关注"));
        tap(a.findViewById(R.id.rl_attention));
        waitFor(() -> text(a, R.id.tv_attention).equals("关注"));
        // A new screen shows the unfollow on the server: the count falls from 2 to 1. The follow
        // is then restored.
        TopicDetailActivity again = open(TopicDetailActivity.class, new Intent().putExtra("topic_detail_forumId", 2));
        waitFor(() -> text(again, R.id.tv_sub_num).equals("已有1人参与讨论"));
        assertEquals("关注", text(again, R.id.tv_attention));
        tap(again.findViewById(R.id.rl_attention));
        waitFor(() -> text(again, R.id.tv_attention).equals("已关注"));
        login(2);
        // User 2 also follows topic 2, so the screen shows 已关注 and a count of 2.
        TopicDetailActivity other = open(TopicDetailActivity.class, new Intent().putExtra("topic_detail_forumId", 2));
        waitFor(() -> text(other, R.id.tv_sub_num).equals("已有2人参与讨论"));
        assertEquals("已关注", text(other, R.id.tv_attention));

        tap(other.findViewById(R.id.rl_share));
        // Share opens a dialog titled with the topic's name.
        assertEquals("中医养生", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        tap(other.findViewById(R.id.rl_comment));
        ShadowActivity.IntentForResult write = shadowOf(other).getNextStartedActivityForResult();
        assertEquals(PostArticleActivity.class.getName(), write.intent.getComponent().getClassName());
        // The write button starts PostArticleActivity with request code 22 and topic_detail_qa set
        // to 1. The topic is passed as a TopicListBean.DataBean with forumId 2, its name, and
        // selectStatus true.
        assertEquals(22, write.requestCode);
        assertEquals(1, write.intent.getIntExtra("topic_detail_qa", 0));
        TopicListBean.DataBean topic = (TopicListBean.DataBean) write.intent.getSerializableExtra("topic_detail");
        assertEquals(2, topic.forumId);
        assertEquals("中医养生", topic.name);
        assertTrue(topic.selectStatus);
    }
}
