// Part of the backend stand-in (see BackendServer): the My tab's feature grid, personal pages, follows and fans,
// on the forum state described in Forum.java. A user's courses are personal.json's "books"
// ({id, userId, sn, title, numbers, price, thumbnail, url}); "my_nav" is the feature grid (MyFeaturesBean).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Personal {

    static void register(BackendServer server) {
        JsonObject data = server.data;
        server.route("api/app/my/nav", req -> data.getAsJsonArray("my_nav"));
        server.route("api/personal/user/info", req -> {
            int viewer = Forum.id(req.user());
            int userId = req.intParam("userId", 0);
            JsonObject user = server.users.byId(userId);
            if (user == null) throw new BackendServer.ApiError(1, "用户不存在");
            JsonObject info = Forum.brief(server, userId);
            info.addProperty("signature", user.has("signature") ? user.get("signature").getAsString() : "");
            info.addProperty("isConfirm", user.has("is_celebrity") ? user.get("is_celebrity").getAsInt() : 0);
            info.addProperty("fans", fans(server, userId).size());
            info.addProperty("follows", Forum.followed(server, "follows", userId).size());
            info.addProperty("isFollowUser", Forum.follows(server, viewer, userId) ? 1 : 0);
            info.addProperty("isMe", viewer == userId ? 1 : 0);
            info.add("wechatShare", Forum.share(info.get("nickname").getAsString() + "的主页", info.get("signature").getAsString(),
                    info.get("avatar").getAsString(), "https://forum.example/user/home?id=" + userId));
            return info;
        });
        // 个人主页的帖子：置顶在前，其余新的在前
        server.route("api/personal/forum/post/list", req -> {
            int viewer = Forum.id(req.user());
            int userId = req.intParam("userId", 0);
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject post : postsOf(server, userId)) posts.add(Forum.postCard(server, post, viewer));
            posts.sort(Comparator.comparingInt((JsonObject p) -> p.get("isTop").getAsInt())
                    .thenComparingLong(p -> p.get("createTime").getAsLong()).reversed());
            return page(posts, req);
        });
        server.route("api/personal/book/list", req -> {
            int userId = req.intParam("userId", 0);
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject book : BackendServer.list(data.getAsJsonArray("books"))) {
                if (book.get("userId").getAsInt() != userId) continue;
                JsonObject row = book.deepCopy();
                JsonObject author = Forum.brief(server, userId);
                row.add("nickname", author.get("nickname"));
                row.add("workName", author.get("workName"));
                books.add(row);
            }
            return page(books, req);
        });
        server.route("api/personal/user/follows", req -> {
            List<Integer> ids = new ArrayList<>();
            for (JsonElement id : Forum.followed(server, "follows", req.intParam("userId", 0))) ids.add(id.getAsInt());
            return page(userRows(server, ids, Forum.id(req.user())), req);
        });
        server.route("api/personal/user/fans", req ->
                page(userRows(server, fans(server, req.intParam("userId", 0)), Forum.id(req.user())), req));
        server.route("api/personal/forum/follows", req -> {
            int viewer = Forum.id(req.user());
            List<JsonObject> topics = new ArrayList<>();
            for (JsonElement id : Forum.followed(server, "topic_follows", req.intParam("userId", 0))) {
                JsonObject topic = Forum.topic(server, id.getAsInt());
                if (topic != null) topics.add(Forum.topicCard(server, topic, viewer));
            }
            return page(topics, req);
        });
        server.route("api/forum/post/del", req -> {
            int viewer = Forum.id(req.requireUser());
            JsonObject post = Forum.post(server, req.intParam("postId", 0));
            if (post == null) throw new BackendServer.ApiError(1, "帖子不存在");
            if (post.get("userId").getAsInt() != viewer) throw new BackendServer.ApiError(1, "只能删除自己的帖子");
            for (JsonObject comment : Forum.commentsOf(server, post.get("postId").getAsInt())) {
                data.getAsJsonArray("comments").remove(comment);
            }
            data.getAsJsonArray("posts").remove(post);
            throw new BackendServer.ApiError(0, "删除成功");
        });
    }

    /** The user as api/user/getUserInfo's user_info: the stored fields with the counts the My tab shows. */
    static JsonObject userInfo(BackendServer server, JsonObject user) {
        JsonObject info = user.deepCopy();
        int id = user.get("id").getAsInt();
        int likes = 0;
        for (JsonObject post : BackendServer.list(server.data.getAsJsonArray("posts"))) {
            if (Forum.has(post.getAsJsonArray("likeUserIds"), id)) likes++;
        }
        int[] counts = {postsOf(server, id).size(), Forum.followed(server, "follows", id).size(), fans(server, id).size()};
        String[] names = {"post", "follow", "fans"};
        for (int i = 0; i < names.length; i++) {
            info.addProperty(names[i] + "_count", counts[i]);
            info.addProperty(names[i] + "_count_str", String.valueOf(counts[i]));
        }
        info.addProperty("like_count_str", String.valueOf(likes));
        info.addProperty("score_str", user.has("score") ? user.get("score").getAsString() : "0");
        info.addProperty("gift_score_str", user.has("gift_score") ? user.get("gift_score").getAsString() : "0");
        return info;
    }

    private static List<JsonObject> postsOf(BackendServer server, int userId) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : BackendServer.list(server.data.getAsJsonArray("posts"))) {
            if (post.get("userId").getAsInt() == userId) posts.add(post);
        }
        return posts;
    }

    /** Ids of the users following userId. */
    private static List<Integer> fans(BackendServer server, int userId) {
        List<Integer> fans = new ArrayList<>();
        JsonObject follows = server.data.getAsJsonObject("follows");
        for (String fan : follows.keySet()) {
            if (Forum.has(follows.getAsJsonArray(fan), userId) && server.users.byId(Integer.parseInt(fan)) != null) {
                fans.add(Integer.parseInt(fan));
            }
        }
        return fans;
    }

    /** Users as list rows (AttentionUserBean / FansListBean): brief and whether the viewer follows them. */
    private static List<JsonObject> userRows(BackendServer server, List<Integer> ids, int viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (int id : ids) {
            JsonObject row = Forum.brief(server, id);
            if (row == null) continue;
            row.addProperty("isFollowUser", Forum.follows(server, viewer, id) ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject page(List<JsonObject> items, BackendServer.Req req) {
        return BackendServer.pageOf(items, req.intParam("page", 1), req.intParam("pageSize", 20));
    }
}
