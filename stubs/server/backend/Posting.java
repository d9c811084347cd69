// Part of the backend stand-in (see BackendServer): uploads, adding posts and the pickers, on the forum
// state described in Forum.java. A new post gets the next postId and shows in the feeds, its topics and its
// author's page; the content of a professional post (isHtml 1) is stored HTML-escaped, as the seed's.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Posting {

    static void register(BackendServer server) {
        JsonObject data = server.data;
        // 图片上传（multipart，字段 file）：保存文件，回答它的地址（UploadPhotoBean）
        server.route("api/public/upload/img", req -> {
            int viewer = Forum.id(req.requireUser());
            for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
                if (!file.getKey().startsWith("file:") || file.getValue().length == 0) continue;
                String name = file.getKey().substring(5);
                JsonObject answer = new JsonObject();
                answer.addProperty("name", name);
                answer.addProperty("userId", viewer);
                answer.addProperty("url", server.store(name, file.getValue()));
                throw new BackendServer.ApiError(0, "上传成功", answer);
            }
            throw new BackendServer.ApiError(1, "请选择图片");
        });
        server.route("api/forum/post/add", req -> {
            int viewer = Forum.id(req.requireUser());
            int isHtml = req.intParam("isHtml", 0);
            String title = req.param("title") == null ? "" : req.param("title").trim();
            String content = req.param("content") == null ? "" : req.param("content");
            if (content.trim().isEmpty()) throw new BackendServer.ApiError(1, "请输入内容");
            if (isHtml == 1 && title.isEmpty()) throw new BackendServer.ApiError(1, "请输入标题");
            JsonArray forumIds = ids(req.params("forumIds[]"));
            if (forumIds.size() == 0) throw new BackendServer.ApiError(1, "请至少选择一个话题");
            for (int i = 0; i < forumIds.size(); i++) {
                if (Forum.topic(server, forumIds.get(i).getAsInt()) == null) throw new BackendServer.ApiError(1, "话题不存在");
            }
            JsonArray images = new JsonArray();
            for (String image : req.params("images[]")) images.add(image);
            String thumbnail = req.param("thumbnail");
            if (thumbnail == null || thumbnail.isEmpty()) thumbnail = images.size() > 0 ? images.get(0).getAsString() : "";
            JsonArray posts = data.getAsJsonArray("posts");
            JsonObject post = new JsonObject();
            post.addProperty("postId", Forum.nextId(posts, "postId"));
            post.addProperty("userId", viewer);
            post.addProperty("type", req.intParam("type", 1) == 2 ? 2 : 1);
            post.addProperty("isHtml", isHtml == 1 ? 1 : 0);
            post.addProperty("title", title);
            post.addProperty("content", isHtml == 1 ? escape(content) : content);
            post.addProperty("thumbnail", thumbnail);
            post.add("images", images);
            post.add("forumIds", forumIds);
            JsonArray atUserIds = new JsonArray();
            for (int i = 0; i < ids(req.params("atUserIds[]")).size(); i++) {
                int at = ids(req.params("atUserIds[]")).get(i).getAsInt();
                if (server.users.byId(at) != null) atUserIds.add(at);
            }
            post.add("atUserIds", atUserIds);
            post.addProperty("isTop", 0);
            post.addProperty("createTime", System.currentTimeMillis() / 1000);
            post.add("likeUserIds", new JsonArray());
            post.add("favoriteUserIds", new JsonArray());
            posts.add(post);
            JsonObject answer = new JsonObject();
            answer.add("postId", post.get("postId"));
            throw new BackendServer.ApiError(0, "发布成功", answer);
        });
        // @用户列表：nickname 按昵称包含过滤（空则全部），分页
        server.route("api/forum/user/list", req -> {
            String nickname = req.param("nickname") == null ? "" : req.param("nickname").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject user : BackendServer.list(data.getAsJsonArray("users"))) {
                JsonObject brief = Forum.brief(server, user.get("id").getAsInt());
                if (brief.get("nickname").getAsString().contains(nickname)) found.add(brief);
            }
            return BackendServer.pageOf(found, req.intParam("page", 1), req.intParam("pageSize", 20));
        });
    }

    /** Distinct numeric ids of a repeated parameter. */
    private static JsonArray ids(List<String> values) {
        JsonArray ids = new JsonArray();
        for (String value : values) {
            int id = Integer.parseInt(value.trim());
            if (!Forum.has(ids, id)) ids.add(id);
        }
        return ids;
    }

    private static String escape(String html) {
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
