// Part of the backend stand-in (see BackendServer): ads and app versions.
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
    }
}
