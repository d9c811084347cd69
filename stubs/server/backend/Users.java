// Part of the backend stand-in (see BackendServer): users, their tokens and the account endpoints.
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class Users {

    private final BackendServer mServer;
    private final Map<String, Integer> mTokens = new HashMap<>();

    Users(BackendServer server) {
        mServer = server;
    }

    void register() {
        mServer.route("api/user/getUserInfo", req -> {
            JsonObject answer = new JsonObject();
            answer.add("user_info", req.requireUser());
            return answer;
        });
    }

    JsonObject byId(int id) {
        for (JsonObject user : BackendServer.list(mServer.data.getAsJsonArray("users"))) {
            if (user.get("id").getAsInt() == id) return user;
        }
        return null;
    }

    JsonObject byToken(String token) {
        Integer id = mTokens.get(token);
        return id == null ? null : byId(id);
    }

    /** Issues a new token for a user, as a login does. */
    synchronized String issueToken(int userId) {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, userId);
        return token;
    }
}
