// Part of the backend stand-in (see BackendServer): home navigation, articles and search.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Articles {

    static void register(BackendServer server) {
        JsonObject data = server.data;
        server.route("api/app/nav", req -> data.getAsJsonArray("nav"));
        // Five a page, as the article bean's sample; cat_id and is_hot=1 narrow the list.
        server.route("api/article/list", req -> {
            String catId = req.param("cat_id");
            boolean hot = req.intParam("is_hot", 0) == 1;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject article : BackendServer.list(data.getAsJsonArray("articles"))) {
                if ((catId == null || catId.isEmpty() || catId.equals(article.get("cat_id").getAsString()))
                        && (!hot || article.get("is_hot").getAsInt() == 1)) {
                    found.add(article);
                }
            }
            return BackendServer.pageOf(found, req.intParam("page", 1), 5);
        });
        server.route("api/search/hot/keyword", req -> data.getAsJsonArray("search_hot_keywords"));
        // item article/study/book/active; the keyword is matched in the title (or name).
        server.route("api/search/query", req -> {
            String item = req.param("item");
            String keyword = req.param("keyword") == null ? "" : req.param("keyword").trim();
            JsonArray source = data.getAsJsonArray("article".equals(item) ? "articles" : "search_" + item);
            if (source == null) throw new BackendServer.ApiError(1, "不支持的搜索类型");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject row : BackendServer.list(source)) {
                String title = row.has("title") ? row.get("title").getAsString() : row.get("name").getAsString();
                if (title.contains(keyword)) found.add("article".equals(item) ? searchRow(row) : row);
            }
            JsonObject page = BackendServer.pageOf(found, req.intParam("page", 1), req.intParam("pageSize", 20));
            page.addProperty("current_page", String.valueOf(req.intParam("page", 1)));
            return page;
        });
    }

    /** An article in the shape of the search bean's rows. */
    private static JsonObject searchRow(JsonObject article) {
        JsonObject row = new JsonObject();
        row.add("id", article.get("id"));
        row.add("title", article.get("title"));
        row.add("mediaType", article.get("media_type"));
        row.add("source", article.get("author"));
        row.add("nickname", article.get("author"));
        row.add("isHot", article.get("is_hot"));
        row.add("isTop", article.get("is_top"));
        row.addProperty("createTime", article.get("updatetime").getAsLong());
        row.add("thumbnail", article.get("img"));
        row.add("url", article.get("full_url"));
        return row;
    }
}
