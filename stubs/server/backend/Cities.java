// Part of the backend stand-in (see BackendServer): cities and geocoding.
package backend;

import com.google.gson.JsonObject;

class Cities {

    static void register(BackendServer server) {
        JsonObject data = server.data;
        // 按首字母分组的城市列表（数据文件已按首字母排好）
        server.route("api/city/list", req -> data.getAsJsonArray("cities"));
        // location 为 "经度,纬度"：答最近的城市
        server.route("api/location/geocode", req -> {
            String[] parts = req.param("location") == null ? new String[0] : req.param("location").split(",");
            double lng, lat;
            try {
                lng = Double.parseDouble(parts[0]);
                lat = Double.parseDouble(parts[1]);
            } catch (RuntimeException e) {
                throw new BackendServer.ApiError(1, "定位参数错误");
            }
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonObject city : BackendServer.list(data.getAsJsonArray("cities"))) {
                double dLng = city.get("lng").getAsDouble() - lng, dLat = city.get("lat").getAsDouble() - lat;
                if (dLng * dLng + dLat * dLat < best) {
                    best = dLng * dLng + dLat * dLat;
                    nearest = city;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("city", nearest.get("name").getAsString());
            answer.addProperty("city_id", nearest.get("id").getAsInt());
            return answer;
        });
    }
}
