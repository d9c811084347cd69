/*
 * Tests writing and publishing posts in two modes: the simple mode with a photo grid, and the
 * professional mode with a WebView rich editor, title, cover and inline images. They also cover
 * the topic and user pickers, drafts kept in CacheManager, and the checks made before sending.
 * Tests feed the editor through picker results with code 1004 and the "extra_result_items" extra,
 * and drive the editor page through its JavaScript bridge. Pickers run as real activities whose
 * results are passed back with answer. After publishing, the tests read the server's stored JSON
 * posts and fetch the uploaded files. Result code 23 means published and 32 means the editor was
 * left or the send failed.
 */
package com.privorix.qx.postarticle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.cache.CacheManager;
import com.privorix.common.cachebean.PostArticleDraftBean;
import com.privorix.common.dto.CommunityArticleListBean;
import com.privorix.common.dto.TopicListBean;
import com.privorix.common.dto.UserListBean;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.R;
import com.privorix.qx.community.activity.CommunityActivity;
import com.privorix.qx.my.activity.MyDraftActivity;
import com.privorix.qx.postarticle.activity.EnlargeActivity;
import com.privorix.qx.postarticle.activity.PostArticleActivity;
import com.privorix.qx.postarticle.activity.TopicActivity;
import com.privorix.qx.postarticle.activity.UserActivity;
import com.privorix.qx.postarticle.activity.UserDeleteActivity;
import com.privorix.qx.postarticle.utils.popup.CommonPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import backend.BackendServer;

public class PostArticleTest extends AppTestCase {

    // ---- helpers ----

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the intent it is given, so callers pass a copy when the intent came
        // from a recorded start.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static <T> List<T> data(Activity a, int rvId) {
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) a.findViewById(rvId)).getAdapter()).getData();
    }

    /** What the editor page reports as the user types. */
    static void type(PostArticleActivity a, String html) throws Exception {
        // The bridge object is the one the editor registered under "RichBridge". An "img:" prefix
        // picks onImageClick with the path after the prefix, and any other text goes to
        // onTextChange as the page's HTML. setAccessible lets the reflective call work whatever
        // the bridge class's visibility.
        Object bridge = shadowOf((WebView) a.findViewById(R.id.rich_Editor)).getJavascriptInterface("RichBridge");
        Method method = bridge.getClass().getMethod(html.startsWith("img:") ? "onImageClick" : "onTextChange", String.class);
        method.setAccessible(true);
        method.invoke(bridge, html.startsWith("img:") ? html.substring(4) : html);
        // Runs whatever the bridge call posted to the main looper, so the editor state is updated
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String html(PostArticleActivity a) {
        return ((com.privorix.qx.postarticle.view.RichEditor) a.findViewById(R.id.rich_Editor)).getHtml();
    }

    /** A noisy picture in the device's Pictures folder. */
    static ImageItem picture(String name, int w, int h) throws Exception {
        // Random noise resists compression, so a 600 by 600 JPEG comes out above 100 KB, which the
        // first test asserts. Seeding from the name's hash gives the same pixels for the same
        // name.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(name.hashCode());
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) image.setRGB(x, y, random.nextInt());
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        ImageItem item = new ImageItem();
        item.name = name;
        item.path = file.getAbsolutePath();
        item.size = file.length();
        item.width = w;
        item.height = h;
        item.mimeType = name.endsWith(".png") ? "image/png" : "image/jpeg";
        return item;
    }

    /** Taps a picker button of the editor and hands back what the picker returns. */
    static void pick(PostArticleActivity a, int buttonId, int requestCode, ImageItem... items) {
        // Checks the request code the button used, 104 for photos and 1005 for the cover, then
        // delivers a picker result. The items are wrapped in an ArrayList because the extra must
        // be Serializable.
        tap(a.findViewById(buttonId));
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        shadowOf(a).receiveResult(picker.intent, 1004, new Intent().putExtra("extra_result_items", new ArrayList<>(Arrays.asList(items))));
    }

    /** Hands a started screen's result back to the editor. */
    static void answer(Activity from, Activity to) {
        // Takes the request `to` started for a result and delivers `from`'s result code and intent
        // to it. `from` must already have set its result.
        ShadowActivity.IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Opens the topic picker from the editor, taps the shown rows and confirms. */
    static void pickTopics(PostArticleActivity a, int... rows) {
        // The request is peeked rather than taken, so it stays queued until answer takes it after
        // the picker confirms.
        tap(a.findViewById(R.id.ll_topic_select));
        Intent intent = shadowOf(a).peekNextStartedActivityForResult().intent;
        TopicActivity t = open(TopicActivity.class, new Intent(intent));
        // Rows can be tapped only after the topic list has loaded.
        waitFor(() -> !data(t, R.id.rv).isEmpty());
        for (int position : rows) tap(row(t, R.id.rv, position, R.id.rl_topic_show));
        tap(t.findViewById(R.id.rl_release));
        answer(t, a);
    }

    JsonArray posts() {
        // The server keeps posts in a JSON array inside its data object, and new posts are added
        // at the end.
        return ReflectionHelpers.<JsonObject>getField(server, "data").getAsJsonArray("posts");
    }

    JsonObject lastPost() {
        return posts().get(posts().size() - 1).getAsJsonObject();
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Waits for the editor to finish, since a send ends only after the server answers, and then
     * checks the result code.
     */
    static void publish(PostArticleActivity a, int resultCode) {
        tap(a.findViewById(R.id.rl_release));
        waitFor(a::isFinishing);
        assertEquals(resultCode, shadowOf(a).getResultCode());
    }

    static List<PostArticleDraftBean> drafts(int userId) {
        return CacheManager.queryPostArticleDraft(userId);
    }

    // ---- jobs ----

    @Test
    public void simplePostUploadsItsCompressedPhotosAndShowsInTheCommunityList() throws Exception {
        login(1);
        // CommunityActivity opens with location 1 so it shows the square list, which starts with
        // five posts.
        CommunityActivity community = open(CommunityActivity.class, new Intent().putExtra("community_location", 1));
        waitFor(() -> data(community, R.id.rv_square).size() == 5);
        tap(community.findViewById(R.id.ll_post_article));
        ShadowActivity.IntentForResult write = shadowOf(community).getNextStartedActivityForResult();
        // The editor is started with request code 22, and the community screen reloads when it
        // gets result 23 back.
        assertEquals(22, write.requestCode);
        PostArticleActivity a = open(PostArticleActivity.class, new Intent(write.intent));
        ImageItem big = picture("big.jpg", 600, 600);
        ImageItem small = picture("small.png", 40, 30);
        ImageItem[] nine = new ImageItem[9];
        nine[0] = big;
        nine[1] = small;
        for (int i = 2; i < 9; i++) nine[i] = picture("gone" + i + ".png", 20, 20);
        // The big photo must exceed 100 KB for the compression check below to mean anything.
        assertTrue(big.size > 100 * 1024);
        pick(a, R.id.ll_photo_select, 104, nine);
        // nine photos leave no add button: the ninth opens large too
        assertEquals(9, data(a, R.id.rv_photo).size());
        // Even the ninth cell opens EnlargeActivity with its own path, because a full grid has no
        // add cell at the end.
        tap(row(a, R.id.rv_photo, 8, 0));
        assertEquals(nine[8].path, shadowOf(a).getNextStartedActivity().getStringExtra("IMAGURL"));
        tap(row(a, R.id.rv_photo, 0, 0));
        Intent enlarge = shadowOf(a).getNextStartedActivity();
        assertEquals(EnlargeActivity.class.getName(), enlarge.getComponent().getClassName());
        assertEquals(big.path, enlarge.getStringExtra("IMAGURL"));
        EnlargeActivity e = open(EnlargeActivity.class, enlarge);
        tap(e.findViewById(R.id.iv));
        assertTrue(e.isFinishing());
        // Deleting at position 2 seven times removes the seven small photos in turn as the rest
        // move up, which leaves the first two.
        for (int i = 2; i < 9; i++) tap(row(a, R.id.rv_photo, 2, R.id.iv_delete));
        assertEquals(Arrays.asList(big.path, small.path), data(a, R.id.rv_photo).subList(0, 2));
        // the last cell is the add button: it opens the picker with what is chosen
        tap(row(a, R.id.rv_photo, 2, 0));
        // The add cell hands the picker the two photos already chosen, under "IMAGES".
        assertEquals(2, ((List<?>) shadowOf(a).getNextStartedActivityForResult().intent.getSerializableExtra("IMAGES")).size());

        type(a, "今天的病例");
        pickTopics(a, 0);
        // Publishing sends the text, the topic picked from row 0 and both photos. The server
        // stores the post with the logged-in user's id.
        publish(a, 23);
        JsonObject post = lastPost();
        assertEquals(1, post.get("userId").getAsInt());
        assertEquals("今天的病例", post.get("content").getAsString());
        assertEquals(1, post.getAsJsonArray("forumIds").get(0).getAsInt());
        JsonArray images = post.getAsJsonArray("images");
        assertEquals(2, images.size());
        byte[] first = fetch(images.get(0).getAsString());
        // The big photo was uploaded smaller than its file and starts with FF D8, the JPEG
        // start-of-image marker.
        assertTrue("compressed", first.length < big.size && (first[0] & 0xff) == 0xff && (first[1] & 0xff) == 0xd8);
        // The small PNG is uploaded with exactly the same bytes as its file.
        assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(new File(small.path).toPath()), fetch(images.get(1).getAsString())));

        // Result 23 makes the community list reload, and the new post then comes first.
        shadowOf(community).receiveResult(write.intent, 23, null);
        waitFor(() -> !data(community, R.id.rv_square).isEmpty()
                && ((CommunityArticleListBean.DataBean) data(community, R.id.rv_square).get(0)).postId == post.get("postId").getAsInt());
    }

    @Test
    public void professionalPostUploadsCoverAndCroppedInlineImagesIntoItsHtml() throws Exception {
        login(1);
        PostArticleActivity a = open(PostArticleActivity.class, new Intent());
        // Switches to professional mode, which brings in the title field, the cover and the HTML
        // editor.
        tap(a.findViewById(R.id.ll_profession));
        ((EditText) a.findViewById(R.id.et_title)).setText("针灸笔记");
        ImageItem cover = picture("cover.png", 50, 40);
        ImageItem wide = picture("wide.png", 80, 40);
        ImageItem other = picture("other.png", 30, 30);
        // The cover uses its own picker request, 1005. Each photo pick then adds one img tag, in
        // order, to the editor's HTML.
        pick(a, R.id.iv_upload_cover, 1005, cover);
        pick(a, R.id.ll_photo_select, 104, wide);
        pick(a, R.id.ll_photo_select, 104, other);
        // %% gives a literal % in width="100%" once the string is formatted.
        String tag = "<img src=\"%s\" alt=\"dachshund\" width=\"100%%\"><br>";
        assertEquals(String.format(tag, wide.path) + String.format(tag, other.path), html(a));

        // crop the first image
        type(a, "img:" + wide.path);
        // Clicking an image in the editor shows this popup with crop and delete actions.
        CommonPopupWindow popup = ReflectionHelpers.getField(a, "popupWindow");
        assertTrue(popup.isShowing());
        tap(popup.getContentView().findViewById(R.id.linear_editor));
        Intent crop = shadowOf(a).peekNextStartedActivityForResult().intent;
        // The crop request names the source file and an output file in the app's files folder. The
        // cropped path is what ends up in the HTML.
        assertEquals(wide.path, crop.getStringExtra("filePath"));
        assertEquals(a.getFilesDir(), new File(crop.getStringExtra("outPath")).getParentFile());
        UCropActivity u = open(UCropActivity.class, new Intent(crop));
        // Reaches the crop screen's toolbar by child position and taps its second child, which
        // completes the crop here. This depends on uCrop's layout order.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) u.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        tap(bar.getChildAt(1));
        answer(u, a);
        String cropped = crop.getStringExtra("outPath");
        // Only the clicked image's src changes to the cropped file; the other tag is untouched.
        assertEquals(String.format(tag, cropped) + String.format(tag, other.path), html(a));
        // delete the second
        type(a, "img:" + other.path);
        tap(popup.getContentView().findViewById(R.id.linear_delete_pic));
        assertEquals(String.format(tag, cropped), html(a));

        pickTopics(a, 0);
        publish(a, 23);
        // Two uploads were made: the cover and the one image left in the HTML. The deleted image
        // was never sent.
        assertEquals(2, ReflectionHelpers.<Map<?, ?>>getField(server, "mUploads").size());
        JsonObject post = lastPost();
        assertEquals(1, post.get("isHtml").getAsInt());
        assertEquals("针灸笔记", post.get("title").getAsString());
        // The server stores the content with <, > and " escaped, so they are turned back before
        // comparing.
        String content = post.get("content").getAsString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
        String url = content.substring(content.indexOf("src=\"") + 5, content.indexOf("\" alt"));
        // The whole content is the one tag, with the local path replaced by the uploaded url.
        assertEquals(String.format(tag, url), content);
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(fetch(url)));
        // The 80 by 40 image was cropped to 40 by 40, while the cover keeps its 50-pixel width.
        assertEquals(40, uploaded.getWidth());
        assertEquals(40, uploaded.getHeight());
        assertEquals(50, ImageIO.read(new ByteArrayInputStream(fetch(post.get("thumbnail").getAsString()))).getWidth());
    }

    @Test
    public void aQuestionWrittenFromATopicCarriesThatTopic() throws Exception {
        login(2);
        TopicListBean.DataBean topic = new TopicListBean.DataBean();
        topic.forumId = 3;
        topic.name = "求职招聘";
        topic.selectStatus = true;
        // Extra topic_detail_qa with value 2 sets the post type to 2, and the topic passed in is
        // preset as chosen.
        PostArticleActivity a = open(PostArticleActivity.class, new Intent().putExtra("topic_detail_qa", 2).putExtra("topic_detail", topic));
        type(a, "哪里招护士？");
        // switching mode keeps the topic
        tap(a.findViewById(R.id.ll_profession));
        tap(a.findViewById(R.id.rl_simple));
        // Content is typed again after switching modes, before publishing as simple text.
        type(a, "哪里招护士？");
        publish(a, 23);
        JsonObject post = lastPost();
        assertEquals(2, post.get("type").getAsInt());
        assertEquals(0, post.get("isHtml").getAsInt());
        // The preset topic survives both switches and is the only forum id sent.
        assertEquals("[3]", post.getAsJsonArray("forumIds").toString());
        assertEquals(2, post.get("userId").getAsInt());
    }

    @Test
    public void topicPickerSearchesAsYouTypeKeepsAtMostThreeAndReturnsThem() throws Exception {
        // Two copies of the first topic are added with ids 4 and 5, for five in all. With the
        // preset topic 2 chosen, four remain in the list.
        JsonArray topics = ReflectionHelpers.<JsonObject>getField(server, "data").getAsJsonArray("topics");
        for (int id = 4; id <= 5; id++) {
            JsonObject t = topics.get(0).getAsJsonObject().deepCopy();
            t.addProperty("forumId", id);
            t.addProperty("name", "话题" + id);
            topics.add(t);
        }
        login(1);
        TopicListBean.DataBean preset = new TopicListBean.DataBean();
        preset.forumId = 2;
        preset.name = "中医养生";
        PostArticleActivity a = open(PostArticleActivity.class, new Intent().putExtra("topic_detail", preset));
        tap(a.findViewById(R.id.ll_topic_select));
        TopicActivity t = open(TopicActivity.class, new Intent(shadowOf(a).peekNextStartedActivityForResult().intent));
        waitFor(() -> data(t, R.id.rv).size() == 4);
        assertEquals(1, data(t, R.id.rv_chosen).size());
        // 先打的"话题"回得晚（在"招聘"之后）：列表仍是"招聘"的结果
        AtomicInteger late = new AtomicInteger();
        // The original handler is kept, so the wrapper can delay a request and then pass it on.
        BackendServer.Route list = ReflectionHelpers.<Map<String, BackendServer.Route>>getField(server, "mRoutes").get("api/forum/list");
        server.route("api/forum/list", req -> {
            // server.wait() needs server's monitor held on the calling thread, so this relies on
            // routes being handled under that lock. The "话题" search is held until the test
            // releases it, and only then does it answer.
            try {
                while ("话题".equals(req.param("name")) && late.get() == 0) server.wait();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if ("话题".equals(req.param("name"))) late.set(2);
            return list.handle(req);
        });
        ((EditText) t.findViewById(R.id.et_search)).setText("话题");
        ((EditText) t.findViewById(R.id.et_search)).setText("招聘");
        // The later "招聘" search has already answered with one row before the earlier one is let
        // go.
        waitFor(() -> data(t, R.id.rv).size() == 1);
        synchronized (server) {
            late.set(1);
            server.notifyAll();
        }
        // The late answer is marked as handled. The following 500 ms gives it time to reach the
        // list if it were going to.
        waitFor(() -> late.get() == 2);
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals("求职招聘", ((TopicListBean.DataBean) data(t, R.id.rv).get(0)).name);
        assertEquals(1, data(t, R.id.rv).size());
        // The single result, forumId 3, is chosen. Clearing the search shows the three topics not
        // yet chosen.
        tap(row(t, R.id.rv, 0, R.id.rl_topic_show));
        ((EditText) t.findViewById(R.id.et_search)).setText("");
        waitFor(() -> data(t, R.id.rv).size() == 3);
        tap(row(t, R.id.rv, 0, R.id.rl_topic_show));
        assertEquals(3, data(t, R.id.rv_chosen).size());
        // A fourth choice shows the limit message instead, and the chosen count stays at 3.
        tap(row(t, R.id.rv, 0, R.id.rl_topic_show));
        TextView max = ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv);
        assertEquals("您最多可以选择3个话题", max.getText().toString());
        assertEquals(3, data(t, R.id.rv_chosen).size());
        // remove the preset one
        tap(row(t, R.id.rv_chosen, 0, R.id.ll_topic_chosen));
        // Removing preset topic 2 from the chosen row puts it back into the list, giving 5 minus 2
        // chosen, 3 rows.
        waitFor(() -> data(t, R.id.rv).size() == 3);
        tap(t.findViewById(R.id.rl_release));
        answer(t, a);
        List<TopicListBean.DataBean> chosen = ReflectionHelpers.getField(a, "mTopicChosenList");
        // The result keeps the order of choosing: 3, then the first row picked after clearing.
        assertEquals(Arrays.asList(3, 1), Arrays.asList(chosen.get(0).forumId, chosen.get(1).forumId));
    }

    @Test
    public void switchingModeClearsTheShownPhotosAndCover() throws Exception {
        login(1);
        PostArticleActivity a = open(PostArticleActivity.class, new Intent());
        pick(a, R.id.ll_photo_select, 104, picture("one.png", 20, 20));
        RecyclerView grid = a.findViewById(R.id.rv_photo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One photo plus the add cell gives two children. The 100 ms idle lets the RecyclerView
        // lay them out.
        assertEquals(2, grid.getChildCount());
        // 简单图文下再点简单图文：格子随清空的列表一起清空
        tap(a.findViewById(R.id.rl_simple));
        // Tapping the simple mode again empties the photo list, and the grid follows it to zero
        // children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, grid.getChildCount());
        tap(a.findViewById(R.id.ll_profession));
        pick(a, R.id.iv_upload_cover, 1005, picture("cover.png", 20, 20));
        ImageView cover = a.findViewById(R.id.iv_upload_cover);
        waitFor(() -> cover.getDrawable() != null);
        tap(a.findViewById(R.id.rl_simple));
        tap(a.findViewById(R.id.ll_profession));
        // The cover set in professional mode is cleared by a switch to simple mode and back.
        assertNull(cover.getDrawable());
    }

    @Test
    public void userPickerSearchesByNicknameKeepsAtMostTwentyAndRemovesInTheFullList() throws Exception {
        JsonArray users = ReflectionHelpers.<JsonObject>getField(server, "data").getAsJsonArray("users");
        // Users 3 to 22 are copies with nicknames built from their ids, which gives more matches
        // for "医生" than one page of 20 shows.
        for (int id = 3; id <= 22; id++) {
            JsonObject u = users.get(1).getAsJsonObject().deepCopy();
            u.addProperty("id", id);
            u.addProperty("user_nickname", "医生" + id);
            users.add(u);
        }
        login(1);
        PostArticleActivity a = open(PostArticleActivity.class, new Intent());
        tap(a.findViewById(R.id.ll_user_select));
        UserActivity u = open(UserActivity.class, new Intent(shadowOf(a).peekNextStartedActivityForResult().intent));
        waitFor(() -> data(u, R.id.rv).size() == 20);
        ((EditText) u.findViewById(R.id.et_search)).setText("周");
        // The search matches nicknames. Choosing the one result updates the count label to 1.
        waitFor(() -> data(u, R.id.rv).size() == 1);
        tap(row(u, R.id.rv, 0, R.id.rl_user_select));
        assertEquals("已选择用户（1）", ((TextView) u.findViewById(R.id.tv_select_num)).getText().toString());
        ((EditText) u.findViewById(R.id.et_search)).setText("无此人");
        waitFor(() -> data(u, R.id.rv).isEmpty());
        ((EditText) u.findViewById(R.id.et_search)).setText("医生");
        waitFor(() -> data(u, R.id.rv).size() == 20);
        // With one user already chosen, 19 more reach the limit of 20. The twentieth row then
        // shows a dialog and adds nothing.
        for (int i = 0; i < 19; i++) tap(row(u, R.id.rv, i, R.id.rl_user_select));
        assertEquals(20, data(u, R.id.rv_chosen).size());
        tap(row(u, R.id.rv, 19, R.id.rl_user_select));
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(20, data(u, R.id.rv_chosen).size());

        // see all: remove one, go back
        tap(u.findViewById(R.id.ll_all));
        // The see-all screen gets the chosen list. Deleting one and leaving with back returns 19
        // to the picker.
        UserDeleteActivity d = open(UserDeleteActivity.class, new Intent(shadowOf(u).peekNextStartedActivityForResult().intent));
        tap(row(d, R.id.rv, 0, R.id.rl_user_delete));
        assertEquals(19, data(d, R.id.rv).size());
        d.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        answer(d, u);
        assertEquals("已选择用户（19）", ((TextView) u.findViewById(R.id.tv_select_num)).getText().toString());
        // see all: remove all
        tap(u.findViewById(R.id.ll_all));
        UserDeleteActivity all = open(UserDeleteActivity.class, new Intent(shadowOf(u).peekNextStartedActivityForResult().intent));
        // The title bar's right button removes all, and the picker's chosen list comes back empty.
        tap(all.getTitleBar().mTvRight);
        answer(all, u);
        assertTrue(data(u, R.id.rv_chosen).isEmpty());

        // Row 2 of the "医生" search is the copy with id 5, because rows start at ids 3 and 4.
        tap(row(u, R.id.rv, 2, R.id.rl_user_select));
        tap(u.findViewById(R.id.rl_release));
        answer(u, a);
        List<UserListBean.DataBean> chosen = ReflectionHelpers.getField(a, "mUserChosenList");
        assertEquals(1, chosen.size());
        assertEquals("医生5", chosen.get(0).nickname);
        tap(a.findViewById(R.id.ll_user_select));
        // Reopening the picker from the editor passes the current choice back in, so the count
        // starts at 1.
        UserActivity reopened = open(UserActivity.class, new Intent(shadowOf(a).peekNextStartedActivityForResult().intent));
        assertEquals("已选择用户（1）", ((TextView) reopened.findViewById(R.id.tv_select_num)).getText().toString());
    }

    @Test
    public void leavingWithContentSavesADraftThatReopensUpdatesAndIsDeletedOncePublished() throws Exception {
        login(1);
        PostArticleActivity a = open(PostArticleActivity.class, new Intent());
        type(a, "草稿一");
        // Topic row 1 is the one with forumId 2, which the saved draft is later checked to keep.
        pickTopics(a, 1);
        // Leaving with content shows the save popup. Saving finishes the editor with 32 and stores
        // a draft for user 1.
        tap(a.findViewById(R.id.ll_post_article_back));
        CommonPopupWindow save = ReflectionHelpers.getField(a, "savePopupWindow");
        assertTrue(save.isShowing());
        tap(save.getContentView().findViewById(R.id.tv_save));
        assertTrue(a.isFinishing());
        assertEquals(32, shadowOf(a).getResultCode());
        // A draft for user 2 is added directly, to show that the list holds only the logged-in
        // user's drafts.
        PostArticleDraftBean other = new PostArticleDraftBean();
        other.setUserId(2);
        CacheManager.addPostArticleDraft(other);

        MyDraftActivity list = open(MyDraftActivity.class, new Intent());
        assertEquals(1, data(list, R.id.rv).size());
        assertEquals("文章草稿", ((TextView) row(list, R.id.rv, 0, R.id.tv_title)).getText().toString());
        tap(row(list, R.id.rv, 0, 0));
        ShadowActivity.IntentForResult reopen = shadowOf(list).getNextStartedActivityForResult();
        // Drafts reopen the editor with request code 31, and the editor loads the saved HTML.
        assertEquals(31, reopen.requestCode);
        PostArticleActivity again = open(PostArticleActivity.class, new Intent(reopen.intent));
        assertEquals("草稿一", html(again));
        type(again, "草稿二");
        again.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        tap(ReflectionHelpers.<CommonPopupWindow>getField(again, "savePopupWindow").getContentView().findViewById(R.id.tv_save));
        // Saving the reopened draft replaces it, so user 1 still has one draft, now with the new
        // text and the same topic.
        assertEquals(1, drafts(1).size());
        assertEquals("草稿二", drafts(1).get(0).getContent());
        assertEquals(2, drafts(1).get(0).getTopicList().get(0).forumId);

        PostArticleActivity last = open(PostArticleActivity.class, new Intent().putExtra("post_article_draft_bean", drafts(1).get(0)));
        // Publishing from a draft deletes it. Result 23 then makes the draft list reload empty,
        // while user 2's draft remains.
        publish(last, 23);
        assertEquals("草稿二", lastPost().get("content").getAsString());
        assertTrue(drafts(1).isEmpty());
        shadowOf(list).receiveResult(reopen.intent, 23, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(data(list, R.id.rv).isEmpty());
        assertEquals(1, drafts(2).size());
    }

    @Test
    public void aFailedPublishSavesADraftWhichEditModeDeletes() throws Exception {
        login(1);
        TopicListBean.DataBean removed = new TopicListBean.DataBean();
        removed.forumId = 99;
        // Topic 99 does not exist on the server, so the send is refused with that message and
        // result 32.
        PostArticleActivity a = open(PostArticleActivity.class, new Intent().putExtra("topic_detail", removed));
        type(a, "发不出去");
        int before = posts().size();
        publish(a, 32);
        assertEquals("话题不存在", toast());
        assertEquals(before, posts().size());
        // The failed send is kept as a draft with the typed content.
        assertEquals("发不出去", drafts(1).get(0).getContent());

        MyDraftActivity list = open(MyDraftActivity.class, new Intent());
        // The title bar's right button puts the list in edit mode. There, a row tap asks for
        // confirmation instead of opening the editor.
        tap(list.getTitleBar().mTvRight);
        assertEquals("删除", ((TextView) row(list, R.id.rv, 0, R.id.tv_resend)).getText().toString());
        tap(row(list, R.id.rv, 0, 0));
        assertTrue(shadowOf(list).getNextStartedActivity() == null);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> data(list, R.id.rv).isEmpty());
        assertTrue(drafts(1).isEmpty());
        // logged out: the list stays empty on refresh
        Hawk.deleteAll();
        // Hawk was cleared, so no one is logged in. Refreshing the draft list then must leave the
        // screen open.
        MyDraftActivity out = open(MyDraftActivity.class, new Intent());
        ((SmartRefreshLayout) out.findViewById(R.id.sr)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(out.isFinishing());
    }

    @Test
    public void editorChecksShowTheirMessageAndSendNothing() throws Exception {
        login(1);
        PostArticleActivity a = open(PostArticleActivity.class, new Intent());
        int before = posts().size();
        String[] expected = {"请输入内容", "请至少选择一个话题", "请输入标题", "请输入内容", "请选择缩略图"};
        // Each step supplies what the previous send lacked, and expected gives the message the
        // next check raises. After the switch to professional mode, content is asked for again
        // even though text was typed before. Each failed send shows its message and leaves the
        // editor open.
        for (int step = 0; step < expected.length; step++) {
            if (step == 1) type(a, "只有文字");
            if (step == 2) tap(a.findViewById(R.id.ll_profession));
            if (step == 3) ((EditText) a.findViewById(R.id.et_title)).setText("标题");
            if (step == 4) {
                type(a, "正文");
                pickTopics(a, 0);
            }
            tap(a.findViewById(R.id.rl_release));
            assertEquals(expected[step], toast());
            assertFalse(a.isFinishing());
        }
        // None of the five attempts reached the server.
        assertEquals(before, posts().size());
        // nothing typed and no images: back leaves at once, without a draft
        PostArticleActivity empty = open(PostArticleActivity.class, new Intent());
        // An empty editor closes at once with 32, without the save popup and without writing a
        // draft.
        tap(empty.findViewById(R.id.ll_post_article_back));
        assertTrue(empty.isFinishing());
        assertEquals(32, shadowOf(empty).getResultCode());
        assertTrue(drafts(1).isEmpty());
    }
}
