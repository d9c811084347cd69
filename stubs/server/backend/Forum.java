// Part of the backend stand-in (see BackendServer): posts, comments, likes, favourites and user follows.
//
// State (seeded from backend/forum.json, names as the app's beans use them):
//   topics:        [{forumId, name, thumbnail, description, createTime}]; members is not stored: it is the number of
//                  users whose topic_follows hold the forumId (see topicCard).
//   posts:         [{postId, userId, type (1 ordinary, 2 question), isHtml (1 = professional, HTML body), title,
//                  content, thumbnail, images[], forumIds[], atUserIds[], isTop, createTime (seconds),
//                  likeUserIds[], favoriteUserIds[]}]; likes / comments counts are derived from these and comments.
//   comments:      [{commentId, postId, rootId (top comment a reply sits under, 0 for a top comment),
//                  atCommentId (the comment answered, 0 for a top comment), userId, atUserId, content, images[],
//                  createTime, likeUserIds[]}]
//   follows:       {"<userId>": [followed user ids]}
//   topic_follows: {"<userId>": [followed forumIds]}
// Helpers below are package-private for the other parts (community lists, posting, personal pages).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class Forum {

    static void register(BackendServer server) {
        JsonObject data = server.data;
        server.route("api/forum/post/detail", req -> {
            JsonObject post = requirePost(server, req.intParam("postId", 0));
            int viewer = id(req.user());
            JsonObject detail = postCard(server, post, viewer);
            detail.add("create_time", post.get("createTime"));
            JsonObject userInfo = brief(server, post.get("userId").getAsInt());
            userInfo.addProperty("isFollow", detail.get("isFollowUser").getAsInt());
            detail.add("userInfo", userInfo);
            JsonArray atUsers = new JsonArray();
            for (JsonElement at : post.getAsJsonArray("atUserIds")) {
                JsonObject user = brief(server, at.getAsInt());
                if (user == null) continue;
                user.addProperty("isFollow", follows(server, viewer, at.getAsInt()) ? 1 : 0);
                atUsers.add(user);
            }
            detail.add("atUsers", atUsers);
            detail.add("wechatShare", postShare(post));
            return detail;
        });
        server.route("api/forum/post/like", req -> {
            int viewer = id(req.requireUser());
            JsonObject post = requirePost(server, req.intParam("postId", 0));
            return message(toggle(post.getAsJsonArray("likeUserIds"), viewer) ? "点赞成功" : "已取消点赞");
        });
        server.route("api/forum/post/favorite", req -> {
            int viewer = id(req.requireUser());
            JsonObject post = requirePost(server, req.intParam("postId", 0));
            return message(toggle(post.getAsJsonArray("favoriteUserIds"), viewer) ? "收藏成功" : "已取消收藏");
        });
        server.route("api/forum/follow/user", req -> {
            int viewer = id(req.requireUser());
            int other = req.intParam("userId", 0);
            if (server.users.byId(other) == null) throw new BackendServer.ApiError(1, "用户不存在");
            if (other == viewer) throw new BackendServer.ApiError(1, "不能关注自己");
            return message(toggle(followed(server, "follows", viewer), other) ? "关注成功" : "已取消关注");
        });
        server.route("api/forum/comment/list", req -> {
            int viewer = id(req.user());
            int size = req.intParam("pageSize", 20);
            int page = req.intParam("page", 1);
            List<JsonObject> items = new ArrayList<>();
            JsonObject post;
            if (req.param("commentId") != null) {
                // 一条评论下的回复（按时间先后），joinSelf=1 时它自己排在最前
                JsonObject head = requireComment(server, req.intParam("commentId", 0));
                post = post(server, head.get("postId").getAsInt());
                if (req.intParam("joinSelf", 0) == 1) items.add(head);
                items.addAll(repliesUnder(server, head));
            } else {
                // 帖子的一级评论，新的在前
                post = requirePost(server, req.intParam("postId", 0));
                for (JsonObject c : commentsOf(server, post.get("postId").getAsInt())) {
                    if (c.get("rootId").getAsInt() == 0) items.add(0, c);
                }
            }
            JsonObject answer = BackendServer.pageOf(items, page, size);
            JsonArray rows = new JsonArray();
            for (JsonObject c : BackendServer.list(answer.getAsJsonArray("data"))) {
                rows.add(commentRow(server, c, post, viewer));
            }
            answer.add("data", rows);
            answer.add("wechatShare", postShare(post));
            return answer;
        });
        server.route("api/forum/comment/add", req -> {
            int viewer = id(req.requireUser());
            String content = req.param("content") == null ? "" : req.param("content").trim();
            if (content.isEmpty()) throw new BackendServer.ApiError(1, "请输入您的评论！");
            JsonObject comment = new JsonObject();
            JsonArray comments = data.getAsJsonArray("comments");
            comment.addProperty("commentId", nextId(comments, "commentId"));
            if (req.param("commentId") != null) {
                JsonObject parent = requireComment(server, req.intParam("commentId", 0));
                int root = parent.get("rootId").getAsInt();
                comment.add("postId", parent.get("postId"));
                comment.addProperty("rootId", root == 0 ? parent.get("commentId").getAsInt() : root);
                comment.add("atCommentId", parent.get("commentId"));
                comment.add("atUserId", parent.get("userId"));
            } else {
                comment.add("postId", requirePost(server, req.intParam("postId", 0)).get("postId"));
                comment.addProperty("rootId", 0);
                comment.addProperty("atCommentId", 0);
                comment.addProperty("atUserId", 0);
            }
            comment.addProperty("userId", viewer);
            comment.addProperty("content", content);
            JsonArray images = new JsonArray();
            for (String image : req.params("images[]")) images.add(image);
            comment.add("images", images);
            comment.addProperty("createTime", System.currentTimeMillis() / 1000);
            comment.add("likeUserIds", new JsonArray());
            comments.add(comment);
            JsonObject answer = new JsonObject();
            answer.addProperty("commentId", comment.get("commentId").getAsString());
            throw new BackendServer.ApiError(0, "评论成功", answer);
        });
        server.route("api/forum/comment/like", req -> {
            int viewer = id(req.requireUser());
            JsonObject comment = requireComment(server, req.intParam("commentId", 0));
            return message(toggle(comment.getAsJsonArray("likeUserIds"), viewer) ? "点赞成功" : "已取消点赞");
        });
        server.route("api/forum/comment/del", req -> {
            int viewer = id(req.requireUser());
            JsonObject comment = requireComment(server, req.intParam("commentId", 0));
            if (comment.get("userId").getAsInt() != viewer) throw new BackendServer.ApiError(1, "只能删除自己的评论");
            JsonArray comments = data.getAsJsonArray("comments");
            for (JsonObject reply : repliesUnder(server, comment)) comments.remove(reply);
            comments.remove(comment);
            return message("删除成功");
        });
        server.route("api/forum/comment/detail", req -> {
            int viewer = id(req.user());
            JsonObject comment = requireComment(server, req.intParam("commentId", 0));
            JsonObject post = post(server, comment.get("postId").getAsInt());
            JsonObject row = commentRow(server, comment, post, viewer);
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"postId", "commentId", "content", "comments", "isLike", "formatCreateTime", "images", "childComments"}) {
                detail.add(key, row.get(key));
            }
            detail.addProperty("createTime", comment.get("createTime").getAsString());
            detail.add("create_time", comment.get("createTime"));
            JsonObject userInfo = brief(server, comment.get("userId").getAsInt());
            userInfo.addProperty("isFollow", follows(server, viewer, comment.get("userId").getAsInt()) ? 1 : 0);
            detail.add("userInfo", userInfo);
            // 这条评论所回应的对象：一级评论回应帖子，回复回应上一条评论
            JsonObject item = new JsonObject();
            int at = comment.get("atCommentId").getAsInt();
            JsonObject parent = at == 0 ? null : comment(server, at);
            if (parent == null) {
                item.addProperty("type", "post");
                item.add("id", post.get("postId"));
                item.add("thumbnail", post.get("thumbnail"));
                item.addProperty("nickname", brief(server, post.get("userId").getAsInt()).get("nickname").getAsString());
                item.addProperty("content", post.get("isHtml").getAsInt() == 1 ? post.get("title").getAsString() : post.get("content").getAsString());
            } else {
                item.addProperty("type", "comment");
                item.add("id", parent.get("commentId"));
                item.addProperty("thumbnail", "");
                item.addProperty("nickname", brief(server, parent.get("userId").getAsInt()).get("nickname").getAsString());
                item.add("content", parent.get("content"));
            }
            detail.add("itemInfo", item);
            detail.add("wechatShare", postShare(post));
            return detail;
        });
    }

    private static JsonObject requirePost(BackendServer s, int postId) throws BackendServer.ApiError {
        JsonObject post = post(s, postId);
        if (post == null) throw new BackendServer.ApiError(1, "帖子不存在");
        return post;
    }

    private static JsonObject requireComment(BackendServer s, int commentId) throws BackendServer.ApiError {
        JsonObject comment = comment(s, commentId);
        if (comment == null) throw new BackendServer.ApiError(1, "评论不存在");
        return comment;
    }

    /** Success with a message the app toasts: the envelope's message comes from an ApiError with code 0. */
    private static Object message(String text) throws BackendServer.ApiError {
        throw new BackendServer.ApiError(0, text);
    }

    /** Every reply below a comment (its answers, their answers...), oldest first. */
    static List<JsonObject> repliesUnder(BackendServer s, JsonObject head) {
        int headId = head.get("commentId").getAsInt();
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject c : commentsOf(s, head.get("postId").getAsInt())) {
            for (int at = c.get("atCommentId").getAsInt(); at != 0; ) {
                if (at == headId) {
                    result.add(c);
                    break;
                }
                JsonObject parent = comment(s, at);
                at = parent == null ? 0 : parent.get("atCommentId").getAsInt();
            }
        }
        return result;
    }

    /** A comment as ArticleDetailCommentListBean.DataBean for a viewer; the reply target is named when it is a reply. */
    static JsonObject commentRow(BackendServer s, JsonObject c, JsonObject post, int viewer) {
        JsonObject row = brief(s, c.get("userId").getAsInt());
        for (String key : new String[]{"commentId", "postId", "content", "images", "createTime", "atCommentId", "atUserId"}) {
            row.add(key, c.get(key));
        }
        row.addProperty("formatCreateTime", time(c.get("createTime").getAsLong()));
        row.addProperty("likes", c.getAsJsonArray("likeUserIds").size());
        row.addProperty("isLike", has(c.getAsJsonArray("likeUserIds"), viewer) ? 1 : 0);
        row.addProperty("originalPoster", post.get("userId").equals(c.get("userId")));
        atTarget(s, c, row);
        List<JsonObject> replies = repliesUnder(s, c);
        row.addProperty("comments", replies.size());
        JsonArray children = new JsonArray();
        for (JsonObject reply : replies.subList(0, Math.min(5, replies.size()))) {
            JsonObject child = brief(s, reply.get("userId").getAsInt());
            for (String key : new String[]{"commentId", "content", "images"}) child.add(key, reply.get(key));
            child.addProperty("originalPoster", post.get("userId").equals(reply.get("userId")));
            atTarget(s, reply, child);
            children.add(child);
        }
        row.add("childComments", children);
        return row;
    }

    /** atNickname / atComment: the comment answered, when that is itself a reply (answers to a top comment name nobody). */
    private static void atTarget(BackendServer s, JsonObject c, JsonObject row) {
        JsonObject parent = comment(s, c.get("atCommentId").getAsInt());
        boolean named = parent != null && parent.get("rootId").getAsInt() != 0;
        row.addProperty("atNickname", named ? brief(s, parent.get("userId").getAsInt()).get("nickname").getAsString() : "");
        row.addProperty("atComment", named ? parent.get("content").getAsString() : "");
    }

    private static JsonObject postShare(JsonObject post) {
        String text = post.get("isHtml").getAsInt() == 1 ? post.get("title").getAsString() : post.get("content").getAsString();
        return share(text, text, post.get("thumbnail").getAsString(), "https://forum.example/post/detail?id=" + post.get("postId").getAsInt());
    }

    // ---- helpers for the other parts ----

    static JsonObject post(BackendServer s, int postId) {
        return byKey(s.data.getAsJsonArray("posts"), "postId", postId);
    }

    static JsonObject comment(BackendServer s, int commentId) {
        return byKey(s.data.getAsJsonArray("comments"), "commentId", commentId);
    }

    static JsonObject topic(BackendServer s, int forumId) {
        return byKey(s.data.getAsJsonArray("topics"), "forumId", forumId);
    }

    /** The viewer's id, or 0 when logged out. */
    static int id(JsonObject user) {
        return user == null ? 0 : user.get("id").getAsInt();
    }

    /** {userId, nickname, avatar, workName} of a user, or null. */
    static JsonObject brief(BackendServer s, int userId) {
        JsonObject user = s.users.byId(userId);
        if (user == null) return null;
        JsonObject brief = new JsonObject();
        brief.addProperty("userId", userId);
        brief.addProperty("nickname", str(user, "user_nickname"));
        brief.addProperty("avatar", str(user, "avatar"));
        brief.addProperty("workName", str(user, "company"));
        return brief;
    }

    /** The followed ids of a user in a follow map ("follows" or "topic_follows"), created when missing. */
    static JsonArray followed(BackendServer s, String map, int userId) {
        JsonObject follows = s.data.getAsJsonObject(map);
        if (!follows.has(String.valueOf(userId))) follows.add(String.valueOf(userId), new JsonArray());
        return follows.getAsJsonArray(String.valueOf(userId));
    }

    static boolean follows(BackendServer s, int userId, int otherId) {
        return userId != 0 && has(followed(s, "follows", userId), otherId);
    }

    /** Adds or removes id; answers whether it is now in the set. */
    static boolean toggle(JsonArray ids, int id) {
        JsonPrimitive value = new JsonPrimitive(id);
        if (ids.remove(value)) return false;
        ids.add(value);
        return true;
    }

    static boolean has(JsonArray ids, int id) {
        return ids.contains(new JsonPrimitive(id));
    }

    /** A post's comments (top comments and replies). */
    static List<JsonObject> commentsOf(BackendServer s, int postId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject c : BackendServer.list(s.data.getAsJsonArray("comments"))) {
            if (c.get("postId").getAsInt() == postId) result.add(c);
        }
        return result;
    }

    /** A post as a feed row (CommunityArticleListBean / HomepageArticleBean DataBean) for a viewer (0: nobody). */
    static JsonObject postCard(BackendServer s, JsonObject post, int viewer) {
        JsonObject card = new JsonObject();
        for (String key : new String[]{"postId", "userId", "type", "isHtml", "title", "content", "thumbnail", "images", "isTop", "createTime"}) {
            card.add(key, post.get(key));
        }
        card.addProperty("formatCreateTime", time(post.get("createTime").getAsLong()));
        card.addProperty("comments", commentsOf(s, post.get("postId").getAsInt()).size());
        card.addProperty("likes", post.getAsJsonArray("likeUserIds").size());
        card.addProperty("isLike", has(post.getAsJsonArray("likeUserIds"), viewer) ? 1 : 0);
        card.addProperty("isFavorite", has(post.getAsJsonArray("favoriteUserIds"), viewer) ? 1 : 0);
        int author = post.get("userId").getAsInt();
        JsonObject brief = brief(s, author);
        for (String key : new String[]{"nickname", "avatar", "workName"}) card.add(key, brief.get(key));
        card.addProperty("isFollowUser", follows(s, viewer, author) ? 1 : 0);
        JsonArray forums = new JsonArray();
        for (JsonElement id : post.getAsJsonArray("forumIds")) {
            JsonObject topic = topic(s, id.getAsInt());
            JsonObject forum = new JsonObject();
            forum.add("forumId", topic.get("forumId"));
            forum.add("name", topic.get("name"));
            forums.add(forum);
        }
        card.add("postForums", forums);
        return card;
    }

    /** A topic as a list row (TopicListBean / AttentionTopicBean / TopicDetailBean) for a viewer. */
    static JsonObject topicCard(BackendServer s, JsonObject topic, int viewer) {
        JsonObject card = topic.deepCopy();
        int forumId = topic.get("forumId").getAsInt();
        int members = 0;
        for (String user : s.data.getAsJsonObject("topic_follows").keySet()) {
            if (has(s.data.getAsJsonObject("topic_follows").getAsJsonArray(user), forumId)) members++;
        }
        card.addProperty("members", members);
        card.addProperty("isFollow", viewer != 0 && has(followed(s, "topic_follows", viewer), forumId) ? 1 : 0);
        return card;
    }

    /** The display time the beans carry in formatCreateTime, e.g. "04月10日 22:32". */
    static String time(long seconds) {
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    static int nextId(JsonArray items, String key) {
        int max = 0;
        for (JsonObject item : BackendServer.list(items)) max = Math.max(max, item.get(key).getAsInt());
        return max + 1;
    }

    static JsonObject share(String title, String desc, String imgUrl, String link) {
        JsonObject share = new JsonObject();
        share.addProperty("title", title);
        share.addProperty("desc", desc);
        share.addProperty("imgUrl", imgUrl);
        share.addProperty("link", link);
        return share;
    }

    private static JsonObject byKey(JsonArray items, String key, int id) {
        for (JsonObject item : BackendServer.list(items)) {
            if (item.get(key).getAsInt() == id) return item;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
