// Part of the backend stand-in (see BackendServer): course audio contents.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Audio {

    static void register(BackendServer server) {
        // One course by sn with all its contents; VIP contents are locked (allow_read_status 0) unless the caller is a VIP.
        server.route("api/book/content/list", req -> {
            String sn = req.param("sn");
            JsonObject course = sn == null ? null : server.data.getAsJsonObject("audio_courses").getAsJsonObject(sn);
            if (course == null) throw new BackendServer.ApiError(404, "课程不存在");
            JsonObject user = req.user();
            boolean vip = user != null && user.get("is_vip").getAsInt() == 1;
            JsonObject book = new JsonObject();
            book.addProperty("sn", sn);
            book.addProperty("title", course.get("title").getAsString());
            book.addProperty("poster", course.get("cover").getAsString());
            JsonArray contents = new JsonArray();
            int order = 0;
            for (JsonObject item : BackendServer.list(course.getAsJsonArray("contents"))) {
                boolean open = !item.get("vip").getAsBoolean() || vip;
                JsonObject content = new JsonObject();
                content.addProperty("id", item.get("id").getAsInt());
                content.addProperty("sn", item.get("sn").getAsString());
                content.addProperty("book_sn", sn);
                content.addProperty("title", item.get("title").getAsString());
                content.addProperty("type", 2);
                content.addProperty("type_code", "audio");
                content.addProperty("path", item.get("audio_url").getAsString());
                content.addProperty("poster", item.get("cover").getAsString());
                content.addProperty("duration", item.get("duration").getAsInt());
                content.addProperty("list_order", ++order);
                content.addProperty("allow_read_status", open ? 1 : 0);
                content.addProperty("action_uri", item.get("action_uri").getAsString());
                content.addProperty("message", open ? "" : "开通会员后即可收听本节");
                contents.add(content);
            }
            JsonObject answer = new JsonObject();
            answer.add("book", book);
            answer.add("contents", contents);
            return answer;
        });
    }
}
