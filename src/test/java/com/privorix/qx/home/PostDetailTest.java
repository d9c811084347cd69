/*
 * Exercises the native post detail screen and the comment screens it leads to, against server data
 * that tests read and edit through reflection on the server's data JSON. open builds any activity
 * from an Intent retargeted to it, and openPost waits until the post bean and its comment list,
 * both private fields read by reflection, are loaded. The logged-in user set with login decides
 * whether taps act or send the user to LoginActivity. Results between screens are passed by hand:
 * a child's result code and Intent are fed to the parent's shadow with receiveResult.
 */
package com.privorix.qx.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privorix.common.dto.ArticleDetailCommentListBean;
import com.privorix.common.dto.ArticleDetailNativeBean;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.R;
import com.privorix.qx.home.activity.AllCommentActivity;
import com.privorix.qx.home.activity.ArticleDetailNativeActivity;
import com.privorix.qx.home.activity.CommentActivity;
import com.privorix.qx.home.activity.CommentReplyActivity;
import com.privorix.qx.home.activity.CompleteCommentActivity;
import com.privorix.qx.home.activity.JoinUserActivity;
import com.privorix.qx.home.activity.NewsArticleActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class PostDetailTest extends AppTestCase {

    /**
     * setClass retargets any Intent, including one taken from getNextStartedActivity, to the given
     * type so it can be built directly; setup() runs the lifecycle to resumed.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Waits for the bean and a non-empty comment list, so it only suits posts that have comments.
     */
    static ArticleDetailNativeActivity openPost(int postId) {
        ArticleDetailNativeActivity activity = open(ArticleDetailNativeActivity.class, new Intent().putExtra("article_detail_native_postid", postId));
        waitFor(() -> detail(activity) != null && !comments(activity, "mArticleDetailCommentList").isEmpty());
        return activity;
    }

    /**
     * Reads the private field the activity fills from the detail response; it is null until that
     * arrives.
     */
    static ArticleDetailNativeBean detail(Activity activity) {
        return ReflectionHelpers.getField(activity, "mArticleDetailNativeBean");
    }

    /**
     * field names the private list to read, which differs per screen: mArticleDetailCommentList,
     * mReplyList or mDataBeanList. Tests keep the returned reference and poll its size, which
     * works as long as the activity updates that list in place.
     */
    static List<ArticleDetailCommentListBean.DataBean> comments(Activity activity, String field) {
        return ReflectionHelpers.getField(activity, field);
    }

    /** Clicks and waits for the answer the screen toasts. */
    static String tapForToast(View view) {
        ShadowToast.reset();
        tap(view);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return toast();
    }

    /**
     * Fails with a NullPointerException when nothing was started.
     */
    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void postDetailShowsThePostAndTogglesLikeCollectAndFollow() {
        JsonObject data = ReflectionHelpers.getField(server, "data");
        // The third comment gets one image so the reply rendering below has an ImageSpan to find.
        data.getAsJsonArray("comments").get(2).getAsJsonObject().add("images", JsonParser.parseString("[\"r.png\"]"));
        login(2);
        ArticleDetailNativeActivity activity = openPost(1);
        assertEquals("林晓", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_photo)).getAdapter().getItemCount());
        // The first topic row opens forum id 1; the first joined user opens user 2's page.
        row(activity.findViewById(R.id.rv_topic), 0, 0).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("topic_detail_forumId", 0));
        row(activity.findViewById(R.id.rv_join), 0, 0).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("homepage_userid", 0));
        // 一级评论新的在前，回复嵌在所属评论下
        List<ArticleDetailCommentListBean.DataBean> list = comments(activity, "mArticleDetailCommentList");
        // Comment 4 leads, and comment 1 follows with two replies nested in childComments.
        assertEquals(4, list.get(0).commentId);
        assertEquals(1, list.get(1).commentId);
        assertEquals(2, list.get(1).comments);
        assertEquals("周明", list.get(1).childComments.get(1).nickname);
        // 带图的回复：图标在正文之后，不盖住末字
        RecyclerView replies = (RecyclerView) row(activity.findViewById(R.id.rv_comment_detail), 1, R.id.rv_reply_five);
        Spanned reply = (Spanned) ((TextView) row(replies, 1, R.id.tv)).getText();
        // The ImageSpan's start marks where the text ends; all text before it must end with the
        // full last phrase, so the icon is appended rather than laid over the last character.
        int icon = reply.getSpanStart(reply.getSpans(0, reply.length(), ImageSpan.class)[0]);
        assertTrue(reply.subSequence(0, icon).toString().endsWith("下次再多讲讲"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_attention).getVisibility());

        // User 2 already likes post 1, so the first tap unlikes; collect and follow go the other
        // way, and following hides the follow button.
        assertEquals("已取消点赞", tapForToast(activity.findViewById(R.id.rl_like)));
        tapForToast(activity.findViewById(R.id.rl_collect));
        assertEquals(1, detail(activity).isFavorite);
        tapForToast(activity.findViewById(R.id.ll_attention));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_attention).getVisibility());

        // A new visit shows what the stand-in kept for this user.
        ArticleDetailNativeActivity again = openPost(1);
        // The new screen reloads from the server, so the toggles were stored: no like, zero likes,
        // favourite and follow set.
        assertEquals(0, detail(again).isLike);
        assertEquals(0, detail(again).likes);
        assertEquals(1, detail(again).isFavorite);
        assertEquals(1, detail(again).userInfo.isFollow);
        assertEquals(View.GONE, again.findViewById(R.id.ll_attention).getVisibility());

        // Back finishes the screen with result code 21 for its caller.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(21, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void likesFavouritesAndFollowsAreKeptPerUser() {
        login(1);
        ArticleDetailNativeActivity post = openPost(2);
        // User 1 unlikes and unfavourites post 2, taking likes from 2 to 1; user 2 then sees their
        // own like, the count 1 and no favourite, so both flags are kept per user.
        assertEquals(2, detail(post).likes);
        assertEquals(1, detail(post).isFavorite);
        tapForToast(post.findViewById(R.id.rl_like));
        tapForToast(post.findViewById(R.id.rl_collect));

        login(2);
        post = openPost(2);
        assertEquals(1, detail(post).isLike);
        assertEquals(1, detail(post).likes);
        assertEquals(0, detail(post).isFavorite);
        // Post 2 is user 2's own, so no follow button shows and the server refuses a direct follow
        // of oneself with a message.
        assertEquals(View.GONE, post.findViewById(R.id.ll_attention).getVisibility());
        assertEquals("不能关注自己", call("follow/user", "userId", 2).getMsg());

        // 用户 1 在"参与的人"里取消关注用户 2，帖子 2 的作者关注按钮随之出现；再点又关注上
        login(1);
        ArticleDetailNativeActivity post1 = openPost(1);
        tap(post1.findViewById(R.id.ll_all));
        JoinUserActivity join = open(JoinUserActivity.class, shadowOf(post1).getNextStartedActivity());
        RecyclerView rv = join.findViewById(R.id.rv);
        // The button text is read after the toggle, so the row itself must be rebound, not only
        // the toast shown.
        assertEquals("已关注", ((TextView) row(rv, 0, R.id.tv_user_attention)).getText().toString());
        assertEquals("已取消关注", tapForToast(row(rv, 0, R.id.rl_user_attention)));
        assertEquals("+ 关注", ((TextView) row(rv, 0, R.id.tv_user_attention)).getText().toString());
        post = openPost(2);
        assertEquals(View.VISIBLE, post.findViewById(R.id.ll_attention).getVisibility());
        assertEquals("关注成功", tapForToast(post.findViewById(R.id.ll_attention)));
        // A fresh screen confirms the follow was stored.
        assertEquals(1, detail(openPost(2)).userInfo.isFollow);
    }

    @Test
    public void loggedOutUsersAreSentToLogin() {
        // With no login, each action, a comment's like included, opens LoginActivity instead of
        // changing anything.
        ArticleDetailNativeActivity post = openPost(1);
        for (int id : new int[]{R.id.rl_like, R.id.rl_collect, R.id.ll_attention, R.id.tv_comment_edit}) {
            tap(post.findViewById(id));
            assertEquals(LoginActivity.class.getName(), started(post));
        }
        row(post.findViewById(R.id.rv_comment_detail), 0, R.id.ll_like).performClick();
        assertEquals(LoginActivity.class.getName(), started(post));
        // The stand-in refuses them too.
        assertEquals(10001, call("post/like", "postId", 1).getCode());
        assertEquals(1, detail(openPost(1)).likes);
    }

    @Test
    public void commentBarOpensCommentScreenKeepsDraftAndPostsOnTop() {
        login(2);
        ArticleDetailNativeActivity post = openPost(1);
        // Tapping the bar shows the inline edit box; its emoji button starts CommentActivity for a
        // result with comment type 1 and id 1.
        tap(post.findViewById(R.id.tv_comment_edit));
        EditText edit = post.findViewById(R.id.et_comment_edit);
        edit.setText("草稿");
        tap(post.findViewById(R.id.iv_select_expression));
        Intent toComment = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(1, toComment.getIntExtra("comment_type", 0));
        assertEquals(1, toComment.getIntExtra("comment_id", 0));

        CommentActivity comment = open(CommentActivity.class, toComment);
        // Backing out returns the draft, and receiveResult hands it to the post so the inline box
        // keeps it.
        comment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(post).receiveResult(toComment, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        assertEquals("草稿", edit.getText().toString());

        comment = open(CommentActivity.class, toComment);
        ((EditText) comment.findViewById(R.id.et_content)).setText("草稿写完了");
        assertEquals("评论成功", tapForToast(comment.findViewById(R.id.tv_send)));
        // A null result Intent is passed; the post then reloads, with the new comment first of
        // three and the comment count 5.
        shadowOf(post).receiveResult(toComment, shadowOf(comment).getResultCode(), null);
        waitFor(() -> comments(post, "mArticleDetailCommentList").size() == 3);
        assertEquals("草稿写完了", comments(post, "mArticleDetailCommentList").get(0).content);
        assertEquals(5, detail(openPost(1)).comments);
    }

    /** Adds n top comments by a user to a post, straight into the stand-in's state. */
    void seedComments(int postId, int userId, int n) {
        // Each comment is top level (rootId 0) with ids from 100 up and createTime rising by one.
        // For n = 25 the last, i = 24, has id 124 and text 第24条 and is the newest.
        JsonArray all = ((JsonObject) ReflectionHelpers.getField(server, "data")).getAsJsonArray("comments");
        for (int i = 0; i < n; i++) {
            JsonObject c = JsonParser.parseString("{\"postId\":" + postId + ",\"rootId\":0,\"atCommentId\":0,\"userId\":" + userId
                    + ",\"atUserId\":0,\"images\":[],\"createTime\":" + (1765600000 + i) + ",\"likeUserIds\":[]}").getAsJsonObject();
            c.addProperty("commentId", 100 + i);
            c.addProperty("content", "第" + i + "条");
            all.add(c);
        }
    }

    @Test
    public void allCommentsPageByTwentyReplyLikeDeleteOwnAndComplain() {
        // 25 seeded comments exceed a page of 20; the newest, id 124, comes first.
        seedComments(3, 1, 25);
        login(2);
        ArticleDetailNativeActivity post = openPost(3);
        tap(post.findViewById(R.id.rl_comment));
        Intent toAll = shadowOf(post).getNextStartedActivityForResult().intent;
        AllCommentActivity all = open(AllCommentActivity.class, toAll);
        List<ArticleDetailCommentListBean.DataBean> list = comments(all, "mArticleDetailCommentList");
        waitFor(() -> list.size() == 20);
        assertEquals("第24条", list.get(0).content);
        // A load-more that fails is asked for again by the next one.
        SmartRefreshLayout sr = all.findViewById(R.id.sr);
        // After the failed load-more, the next one returns page 2: the 5 remaining seeded comments
        // plus the post's own comment 7, giving 26.
        failLoadMore(sr);
        sr.autoLoadMore();
        waitFor(() -> list.size() == 26);
        assertEquals(7, list.get(25).commentId);

        // Reply to a comment: the list starts again at page 1.
        RecyclerView rv = all.findViewById(R.id.rv_comment_content);
        // Tapping row 0's text makes comment 124 the reply target; after sending, page 1 reloads
        // and shows one reply on it.
        row(rv, 0, R.id.tv_content).performClick();
        ((EditText) all.findViewById(R.id.et_comment_edit)).setText("回复第24条");
        tapForToast(all.findViewById(R.id.tv_send));
        waitFor(() -> list.size() == 20 && list.get(0).comments == 1);
        assertEquals("回复第24条", list.get(0).childComments.get(0).content);

        // Like toggles per comment; own comments are deleted, others' complained about.
        tapForToast(row(rv, 0, R.id.ll_like));
        assertEquals(1, list.get(0).likes);
        row(rv, 0, R.id.rl_more).performClick();
        TextView action = ShadowDialog.getLatestDialog().findViewById(R.id.tv);
        assertEquals("投诉", action.getText().toString());
        action.performClick();
        assertEquals("https://forum.example/post/report?from=3&id=124", shadowOf(all).getNextStartedActivity().getStringExtra("url"));
        assertEquals("只能删除自己的评论", call("comment/del", "commentId", 124).getMsg());

        // The post like made here reaches the post screen through the fed-back result, setting
        // isLike.
        tapForToast(all.findViewById(R.id.rl_like));
        all.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(post).receiveResult(toAll, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        assertEquals(1, detail(post).isLike);
    }

    @Test
    public void ownCommentIsDeletedWithItsRepliesAndItsOneImageOpensAtZero() {
        login(2);
        // Opened directly with the post and author id extras instead of from a post screen.
        AllCommentActivity all = open(AllCommentActivity.class, new Intent().putExtra("all_comment_postId", 1).putExtra("all_comment_userId", 1));
        List<ArticleDetailCommentListBean.DataBean> list = comments(all, "mArticleDetailCommentList");
        waitFor(() -> list.size() == 2);
        RecyclerView rv = all.findViewById(R.id.rv_comment_content);
        // The second row's single image opens the viewer at position 0.
        row(rv, 1, R.id.iv_one).performClick();
        Intent viewer = shadowOf(all).getNextStartedActivity();
        assertEquals(0, (int) ReflectionHelpers.getField(viewer.getSerializableExtra("picture_config"), "position"));

        // Row 1 is user 2's own comment, so its menu offers delete; deleting it and its replies
        // leaves the post's count at 1.
        assertTrue(list.get(0).originalPoster);
        row(rv, 1, R.id.rl_more).performClick();
        TextView action = ShadowDialog.getLatestDialog().findViewById(R.id.tv);
        assertEquals("删除", action.getText().toString());
        assertEquals("删除成功", tapForToast(action));
        waitFor(() -> list.size() == 1);
        assertEquals(1, detail(openPost(1)).comments);
    }

    @Test
    public void repliesNestUnderTheirCommentAndTheConversationTakesReplies() {
        login(1);
        ArticleDetailNativeActivity post = openPost(1);
        // Row 1's reply count opens CommentReplyActivity for that comment's replies.
        row(post.findViewById(R.id.rv_comment_detail), 1, R.id.tv_reply_num).performClick();
        CommentReplyActivity reply = open(CommentReplyActivity.class, shadowOf(post).getNextStartedActivityForResult().intent);
        List<ArticleDetailCommentListBean.DataBean> replies = comments(reply, "mReplyList");
        waitFor(() -> replies.size() == 2);
        assertEquals(View.GONE, reply.findViewById(R.id.tv_roles).getVisibility());
        assertTrue(replies.get(0).originalPoster);
        assertEquals(1, replies.get(0).comments);
        // A reply to the top comment carries an empty atComment; one answering another reply
        // carries that reply's author and text.
        assertEquals("", replies.get(0).atComment);
        assertEquals("林晓", replies.get(1).atNickname);
        assertEquals("不客气", replies.get(1).atComment);
        // A row picked and left for the bottom box: the reply goes to the top comment.
        row(reply.findViewById(R.id.rv_reply_content), 1, 0).performClick();
        tap(reply.findViewById(R.id.tv_comment_edit));
        ((EditText) reply.findViewById(R.id.et_comment_edit)).setText("再补充");
        // The third reply has an empty atComment, like a reply made to the top comment directly.
        tapForToast(reply.findViewById(R.id.tv_send));
        waitFor(() -> replies.size() == 3);
        assertEquals("再补充", replies.get(2).content);
        assertEquals("", replies.get(2).atComment);

        // Row 0's reply count opens the full thread, whose already-displayed marker is visible.
        row(reply.findViewById(R.id.rv_reply_content), 0, R.id.tv_reply_num).performClick();
        CompleteCommentActivity complete = open(CompleteCommentActivity.class, shadowOf(reply).getNextStartedActivityForResult().intent);
        List<ArticleDetailCommentListBean.DataBean> thread = comments(complete, "mDataBeanList");
        waitFor(() -> thread.size() == 2);
        assertEquals(View.VISIBLE, complete.findViewById(R.id.tv_already_display).getVisibility());
        RecyclerView rv = complete.findViewById(R.id.rv_comment_content);
        // Replying from row 0 adds a third entry answering its author; liking row 1 then gives it
        // one like.
        row(rv, 0, R.id.tv_content).performClick();
        ((EditText) complete.findViewById(R.id.et_comment_edit)).setText("好的");
        tapForToast(complete.findViewById(R.id.tv_send));
        waitFor(() -> thread.size() == 3);
        assertEquals("林晓", thread.get(2).atNickname);
        assertEquals("点赞成功", tapForToast(row(rv, 1, R.id.ll_like)));
        assertEquals(1, thread.get(1).likes);

        // Row 2 is the new reply by the logged-in user, so its menu deletes it and the thread is
        // back to two.
        row(rv, 2, R.id.rl_more).performClick();
        tapForToast(ShadowDialog.getLatestDialog().findViewById(R.id.tv));
        waitFor(() -> thread.size() == 2);

        // A reply row reads "@林晓：…": the name opens her page, the text makes the row the reply target.
        Spanned text = (Spanned) ((TextView) row(rv, 1, R.id.tv_content)).getText();
        ClickableSpan[] parts = text.getSpans(0, text.length(), ClickableSpan.class);
        // parts[0] covers the name and opens user 1's page; parts[1] covers the text and makes row
        // 1 the target, so the next reply answers that row's author.
        parts[0].onClick(rv);
        assertEquals(1, shadowOf(complete).getNextStartedActivity().getIntExtra("homepage_userid", 0));
        parts[1].onClick(rv);
        ((EditText) complete.findViewById(R.id.et_comment_edit)).setText("一定");
        tapForToast(complete.findViewById(R.id.tv_send));
        waitFor(() -> thread.size() == 3);
        assertEquals("周明", thread.get(2).atNickname);
        complete.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes the thread with result code 19.
        assertEquals(19, shadowOf(complete).getResultCode());
    }

    /** Comments without text (images only), put straight into the stand-in's state at a place in its list. */
    void seedEmptyComment(int index, int commentId, int rootId, int atCommentId, int userId, int atUserId) {
        JsonObject c = JsonParser.parseString("{\"postId\":1,\"content\":\"\",\"images\":[\"e.png\"],\"createTime\":1765500650,\"likeUserIds\":[]}").getAsJsonObject();
        c.addProperty("commentId", commentId);
        c.addProperty("rootId", rootId);
        c.addProperty("atCommentId", atCommentId);
        c.addProperty("userId", userId);
        c.addProperty("atUserId", atUserId);
        ((JsonObject) ReflectionHelpers.getField(server, "data")).getAsJsonArray("comments").asList().add(index, c);
    }

    /** After a refresh a comment without text shows none in a reused row: all comments, replies, the thread. */
    @Test
    public void commentsWithoutTextShowNoneOfAReusedRow() {
        login(1);
        AllCommentActivity all = open(AllCommentActivity.class, new Intent().putExtra("all_comment_postId", 1).putExtra("all_comment_userId", 1));
        List<ArticleDetailCommentListBean.DataBean> list = comments(all, "mArticleDetailCommentList");
        waitFor(() -> list.size() == 2);
        RecyclerView rvAll = all.findViewById(R.id.rv_comment_content);
        row(rvAll, 1, R.id.tv_reply_num).performClick();
        CommentReplyActivity reply = open(CommentReplyActivity.class, shadowOf(all).getNextStartedActivityForResult().intent);
        List<ArticleDetailCommentListBean.DataBean> replies = comments(reply, "mReplyList");
        waitFor(() -> replies.size() == 2);
        RecyclerView rvReply = reply.findViewById(R.id.rv_reply_content);
        row(rvReply, 0, R.id.tv_reply_num).performClick();
        CompleteCommentActivity complete = open(CompleteCommentActivity.class, shadowOf(reply).getNextStartedActivityForResult().intent);
        List<ArticleDetailCommentListBean.DataBean> thread = comments(complete, "mDataBeanList");
        waitFor(() -> thread.size() == 2);
        RecyclerView rvThread = complete.findViewById(R.id.rv_comment_content);
        row(rvThread, 1, 0);

        // A new top comment, a reply to comment 1, and 林晓's own follow-up to her reply 2.
        seedEmptyComment(7, 50, 0, 0, 2, 0);
        seedEmptyComment(1, 51, 1, 1, 2, 2);
        seedEmptyComment(3, 52, 1, 2, 1, 1);
        ((SmartRefreshLayout) all.findViewById(R.id.sr)).autoRefresh();
        // The top list grows from 2 to 3 with 50 first, the replies from 2 to 4 with 51 first, and
        // the thread from 2 to 3 with 52 second.
        waitFor(() -> list.size() == 3);
        assertEquals(50, list.get(0).commentId);
        assertEquals("", ((TextView) row(rvAll, 0, R.id.tv_content)).getText().toString());
        ((SmartRefreshLayout) reply.findViewById(R.id.sr)).autoRefresh();
        waitFor(() -> replies.size() == 4);
        assertEquals(51, replies.get(0).commentId);
        assertEquals("", ((TextView) row(rvReply, 0, R.id.tv_content)).getText().toString());
        ((SmartRefreshLayout) complete.findViewById(R.id.sr)).autoRefresh();
        waitFor(() -> thread.size() == 3);
        assertEquals(52, thread.get(1).commentId);
        assertEquals("", ((TextView) row(rvThread, 1, R.id.tv_content)).getText().toString());
    }

    @Test
    public void notificationShowsTheCommentWhatItAnswersAndItsReplies() {
        JsonObject data = ReflectionHelpers.getField(server, "data");
        JsonArray images = JsonParser.parseString("[\"a.png\",\"b.png\",\"c.png\",\"d.png\"]").getAsJsonArray();
        // Four images on comment 1 fill the notification's photo grid.
        data.getAsJsonArray("comments").get(0).getAsJsonObject().add("images", images);
        login(1);
        NewsArticleActivity news = open(NewsArticleActivity.class, new Intent().putExtra("news_detail_comment_id", 1));
        List<ArticleDetailCommentListBean.DataBean> replies = comments(news, "mReplyList");
        waitFor(() -> replies.size() == 2);
        assertEquals("今天门诊遇到一个有意思的病例，和大家分享。", ((TextView) news.findViewById(R.id.tv_subhead)).getText().toString());
        // The fourth image sits in cell 4 of the padded grid.
        row(news.findViewById(R.id.rv_photo), 4, 0).performClick();
        assertEquals(3, (int) ReflectionHelpers.getField(shadowOf(news).getNextStartedActivity().getSerializableExtra("picture_config"), "position"));
        // Cell 2 holds no image, so tapping it starts nothing.
        row(news.findViewById(R.id.rv_photo), 2, 0).performClick();
        assertNull(shadowOf(news).getNextStartedActivity());
        // The quoted post area opens post 1, and a reply's count opens the full thread.
        tap(news.findViewById(R.id.rl_sub_content));
        assertEquals(1, shadowOf(news).getNextStartedActivity().getIntExtra("article_detail_native_postid", 0));
        row(news.findViewById(R.id.rv_reply_content), 0, R.id.tv_reply_num).performClick();
        assertEquals(CompleteCommentActivity.class.getName(), started(news));

        ((EditText) news.findViewById(R.id.et_comment_edit)).setText("谢谢");
        // Sending from the notification screen replies to comment 1, growing its list to 3.
        tapForToast(news.findViewById(R.id.tv_send));
        waitFor(() -> replies.size() == 3);

        // A reply's notification quotes the comment it answers.
        news = open(NewsArticleActivity.class, new Intent().putExtra("news_detail_comment_id", 3));
        TextView subhead = news.findViewById(R.id.tv_subhead);
        // The subhead for comment 3 quotes the comment it answers as nickname, colon and text.
        waitFor(() -> subhead.getText().toString().equals("林晓：不客气"));
    }
}
