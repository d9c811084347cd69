// Part of the backend stand-in (see BackendServer): the community lists and topics, on the forum state
// described in Forum.java. Posts come newest first; a topic's members are the users following it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Topics {

    static void register(BackendServer server) {
        JsonObject data = server.data;
        // 社区横幅的两个广告位（广场 community.top、二造 erzao），种子数据里没有时补上
        JsonObject ads = data.getAsJsonObject("ads");
        if (!ads.has("community.top")) ads.add("community.top", ad(11, "社区推荐", "https://www.example.com/ad/11", "https://img.example.com/c1.png"));
        if (!ads.has("erzao")) ads.add("erzao", ad(12, "二造资讯", "https://www.example.com/ad/12", "https://img.example.com/e1.png"));

        // 话题列表：name 按名称包含过滤（空则全部）；isTop 的推荐标记不在状态里，全部话题都算推荐
        server.route("api/forum/list", req -> {
            int viewer = Forum.id(req.user());
            String name = req.param("name") == null ? "" : req.param("name").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject topic : BackendServer.list(data.getAsJsonArray("topics"))) {
                if (topic.get("name").getAsString().contains(name)) found.add(Forum.topicCard(server, topic, viewer));
            }
            return BackendServer.pageOf(found, req.intParam("page", 1), req.intParam("pageSize", 20));
        });
        server.route("api/forum/detail", req -> {
            JsonObject topic = Forum.topic(server, req.intParam("forumId", 0));
            if (topic == null) throw new BackendServer.ApiError(1, "话题不存在");
            JsonObject detail = Forum.topicCard(server, topic, Forum.id(req.user()));
            detail.add("wechatShare", Forum.share(topic.get("name").getAsString(), topic.get("description").getAsString(),
                    topic.get("thumbnail").getAsString(), "https://forum.example/topic?id=" + topic.get("forumId").getAsInt()));
            return detail;
        });
        server.route("api/forum/follow/forum", req -> {
            int viewer = Forum.id(req.requireUser());
            JsonObject topic = Forum.topic(server, req.intParam("forumId", 0));
            if (topic == null) throw new BackendServer.ApiError(1, "话题不存在");
            boolean now = Forum.toggle(Forum.followed(server, "topic_follows", viewer), topic.get("forumId").getAsInt());
            throw new BackendServer.ApiError(0, now ? "关注成功" : "已取消关注");
        });
        // 话题下的帖子：type 1 综合（全部），2 问答（只有提问）
        server.route("api/forum/post/list", req -> {
            int forumId = req.intParam("forumId", 0);
            boolean questions = req.intParam("type", 1) == 2;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : newest(server)) {
                if (Forum.has(post.getAsJsonArray("forumIds"), forumId) && (!questions || post.get("type").getAsInt() == 2)) {
                    found.add(post);
                }
            }
            return posts(server, found, req);
        });
        server.route("api/forum/index/hall/list", req -> posts(server, newest(server), req));
        server.route("api/forum/index/follow/list", req -> {
            JsonArray followed = Forum.followed(server, "follows", Forum.id(req.requireUser()));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : newest(server)) {
                if (followed.contains(post.get("userId"))) found.add(post);
            }
            return posts(server, found, req);
        });
    }

    private static List<JsonObject> newest(BackendServer server) {
        List<JsonObject> posts = BackendServer.list(server.data.getAsJsonArray("posts"));
        posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("createTime").getAsLong()).reversed());
        return posts;
    }

    /** One page of posts as feed cards for the caller. */
    private static JsonObject posts(BackendServer server, List<JsonObject> posts, BackendServer.Req req) {
        int viewer = Forum.id(req.user());
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject post : posts) cards.add(Forum.postCard(server, post, viewer));
        return BackendServer.pageOf(cards, req.intParam("page", 1), req.intParam("pageSize", 10));
    }

    private static JsonElement ad(int id, String title, String url, String thumbnail) {
        JsonObject ad = new JsonObject();
        ad.addProperty("id", id);
        ad.addProperty("title", title);
        ad.addProperty("url", url);
        ad.addProperty("thumbnail", thumbnail);
        JsonArray list = new JsonArray();
        list.add(ad);
        return list;
    }
}
