// Part of the backend stand-in (see BackendServer): the web pages' comment bar: barInfo, comment, like, favourite.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class Handle {

    static void register(BackendServer server) {
        JsonObject state = new JsonObject();
        server.data.add("handle", state);
        server.route("api/handle/barInfo", req -> {
            JsonObject object = object(state, req);
            JsonObject user = req.user();
            JsonPrimitive id = user == null ? null : user.getAsJsonPrimitive("id");
            JsonObject answer = new JsonObject();
            answer.addProperty("comment_count", object.getAsJsonArray("comments").size());
            answer.addProperty("is_like", id != null && object.getAsJsonArray("likes").contains(id) ? 1 : 0);
            answer.addProperty("is_favorite", id != null && object.getAsJsonArray("favorites").contains(id) ? 1 : 0);
            return answer;
        });
        server.route("api/handle/comment", req -> {
            JsonObject user = req.requireUser();
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) throw new BackendServer.ApiError(1, "请输入评论内容");
            JsonArray comments = object(state, req).getAsJsonArray("comments");
            JsonObject comment = new JsonObject();
            comment.addProperty("id", comments.size() + 1);
            comment.add("user_id", user.get("id"));
            comment.addProperty("content", content.trim());
            comment.addProperty("to_user_id", req.intParam("to_user_id", 0));
            comment.addProperty("comment_id", req.intParam("comment_id", 0));
            comments.add(comment);
            return comment;
        });
        toggle(server, state, "like", "likes", true, "已点赞");
        toggle(server, state, "cancelLike", "likes", false, "未点赞");
        toggle(server, state, "favorite", "favorites", true, "已收藏");
        toggle(server, state, "cancelFavorite", "favorites", false, "未收藏");
    }

    /** Adds (on) or removes the caller's id in one list of the object; refuses a toggle to the state it has. */
    private static void toggle(BackendServer server, JsonObject state, String path, String list, boolean on, String refusal) {
        server.route("api/handle/" + path, req -> {
            JsonPrimitive id = req.requireUser().getAsJsonPrimitive("id");
            JsonArray users = object(state, req).getAsJsonArray(list);
            if (users.contains(id) == on) throw new BackendServer.ApiError(1, refusal);
            if (on) users.add(id); else users.remove(id);
            return null;
        });
    }

    /** The state of object_id of cate_type, made on first use. */
    private static JsonObject object(JsonObject state, BackendServer.Req req) throws BackendServer.ApiError {
        int objectId = req.intParam("object_id", 0);
        if (objectId <= 0) throw new BackendServer.ApiError(1, "参数错误");
        String key = req.intParam("cate_type", 0) + "_" + objectId;
        if (!state.has(key)) {
            JsonObject object = new JsonObject();
            object.add("likes", new JsonArray());
            object.add("favorites", new JsonArray());
            object.add("comments", new JsonArray());
            state.add(key, object);
        }
        return state.getAsJsonObject(key);
    }
}
