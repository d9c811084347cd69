// Part of the backend stand-in (see BackendServer): ads, app versions and the share-points credit.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Content {

    static void register(BackendServer server) {
        JsonObject data = server.data;
        server.route("api/ad/list", req -> {
            JsonArray ads = data.getAsJsonObject("ads").getAsJsonArray(req.param("code"));
            return ads == null ? new JsonArray() : ads;
        });
        server.route("api/app/version/upgrade", req -> {
            int inner = req.intParam("inner_version", 0);
            JsonObject newest = null;
            for (JsonObject version : BackendServer.list(data.getAsJsonArray("versions"))) {
                int number = version.get("inner_version").getAsInt();
                if (version.get("platform").getAsString().equals(req.param("platform")) && number > inner
                        && (newest == null || number > newest.get("inner_version").getAsInt())) {
                    newest = version;
                }
            }
            if (newest != null) return newest;
            JsonObject none = new JsonObject();
            none.addProperty("inner_version", String.valueOf(inner));
            none.addProperty("download_url", "");
            return none;
        });
        // 分享积分：每个分享码只给一次积分（share_score），记在 share_codes 里
        server.route("api/user/updateScore", req -> {
            JsonObject user = req.requireUser();
            String code = req.param("code");
            if (code == null || code.isEmpty()) throw new BackendServer.ApiError(1, "分享码不能为空");
            JsonObject used = data.getAsJsonObject("share_codes");
            if (!used.has(code)) {
                used.addProperty(code, user.get("id").getAsInt());
                user.addProperty("score", user.get("score").getAsInt() + data.get("share_score").getAsInt());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("score", user.get("score").getAsInt());
            return answer;
        });
    }
}
