// Part of the backend stand-in (see BackendServer): users, their tokens and the account endpoints (image and SMS
// codes, phone login, profile completion, WeChat's sns API and WeChat registration, logout, cancellation).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class Users {

    private final BackendServer mServer;
    private final Map<String, Integer> mTokens = new ConcurrentHashMap<>();
    private final Map<String, String> mImageCodes = new ConcurrentHashMap<>();
    private final Map<String, String> mSmsCodes = new ConcurrentHashMap<>();
    /** WeChat access tokens and the openid each was issued for. */
    private final Map<String, String> mWxTokens = new ConcurrentHashMap<>();
    private final Random mRandom = new Random();

    Users(BackendServer server) {
        mServer = server;
    }

    void register() {
        mServer.route("api/user/getUserInfo", req -> {
            JsonObject answer = new JsonObject();
            answer.add("user_info", Personal.userInfo(mServer, req.requireUser()));
            return answer;
        });
        mServer.route("api/passport/captcha/image", req -> {
            String code = String.valueOf(1000 + mRandom.nextInt(9000));
            mImageCodes.put(String.valueOf(req.param("mobile")), code);
            return png(code);
        });
        mServer.route("api/passport/captcha/send", req -> {
            String mobile = mobile(req);
            String expected = mImageCodes.remove(mobile);
            if (expected == null || !expected.equalsIgnoreCase(req.param("code"))) {
                throw new BackendServer.ApiError(1002, "图形验证码错误");
            }
            String sms = String.format("%06d", mRandom.nextInt(1000000));
            mSmsCodes.put(mobile, sms);
            System.out.println("[backend] SMS to " + mobile + ": " + sms);
            return new JsonArray();
        });
        mServer.route("api/passport/mobile/authorize", req -> {
            String mobile = mobile(req);
            checkSms(mobile, req.param("captcha"));
            JsonObject user = byField("mobile", mobile);
            if (user == null) user = create(mobile);
            return login(user);
        });
        mServer.route("api/user/editUser", req -> {
            JsonObject user = req.requireUser();
            if (req.param("username") != null) user.addProperty("user_nickname", req.param("username"));
            if (req.param("company") != null) user.addProperty("company", req.param("company"));
            return new JsonArray();
        });
        // WeChat's own API (raw JSON, no envelope). The auth code WeChat hands the app names the WeChat user:
        // "code_" + the openid of one of data.json's "wechat" profiles.
        mServer.route("sns/oauth2/access_token", req -> {
            JsonObject answer = new JsonObject();
            String code = req.param("code");
            JsonObject profile = code == null || !code.startsWith("code_") ? null : wechatProfile(code.substring(5));
            if (profile == null) {
                answer.addProperty("errcode", 40029);
                answer.addProperty("errmsg", "invalid code");
            } else {
                String token = UUID.randomUUID().toString();
                mWxTokens.put(token, profile.get("openid").getAsString());
                answer.addProperty("access_token", token);
                answer.addProperty("expires_in", 7200);
                answer.addProperty("refresh_token", UUID.randomUUID().toString());
                answer.add("openid", profile.get("openid"));
                answer.addProperty("scope", "snsapi_userinfo");
                answer.add("unionid", profile.get("unionid"));
            }
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        });
        mServer.route("sns/userinfo", req -> {
            // Any token this stub has issued is accepted for as long as the server runs, with no
            // expiry check as WeChat makes. The lang parameter is not read, and a good request
            // gets back the stored profile object exactly as data.json holds it.
            String openid = mWxTokens.get(String.valueOf(req.param("access_token")));
            JsonObject answer = new JsonObject();
            if (openid == null || !openid.equals(req.param("openid"))) {
                answer.addProperty("errcode", 40001);
                answer.addProperty("errmsg", "invalid credential");
            } else {
                answer = wechatProfile(openid);
            }
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        });
        mServer.route("api/passport/wechat/register", req -> {
            String mobile = mobile(req);
            checkSms(mobile, req.param("captcha"));
            // An account already bound to this WeChat (or this mobile) logs in; otherwise a new one is made.
            JsonObject user = byField("unionid", req.param("unionid"));
            if (user == null) user = byField("mobile", mobile);
            if (user == null) {
                user = create(mobile);
                user.addProperty("user_nickname", req.param("nickname"));
                user.addProperty("company", req.param("company"));
                user.addProperty("avatar", req.param("avatar"));
                user.addProperty("sex", req.intParam("sex", 0));
                user.addProperty("is_new_register", true);
            }
            user.addProperty("unionid", req.param("unionid"));
            return login(user);
        });
        mServer.route("api/user/logout", req -> {
            req.requireUser();
            mTokens.remove(req.token);
            return new JsonArray();
        });
        mServer.route("api/passport/cancel", req -> {
            JsonObject user = req.requireUser();
            mServer.data.getAsJsonArray("users").remove(user);
            mTokens.values().removeIf(id -> id == user.get("id").getAsInt());
            return new JsonArray();
        });
    }

    private static String mobile(BackendServer.Req req) throws BackendServer.ApiError {
        String mobile = req.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new BackendServer.ApiError(1001, "请输入正确的手机号！");
        return mobile;
    }

    /** The SMS code is good for one login. */
    private void checkSms(String mobile, String captcha) throws BackendServer.ApiError {
        String expected = mSmsCodes.get(mobile);
        if (expected == null || !expected.equals(captcha)) throw new BackendServer.ApiError(1002, "验证码错误");
        mSmsCodes.remove(mobile);
    }

    /** A new token and the user, as LoginPhoneBean; an account without name or company answers 1003 with both. */
    private Object login(JsonObject user) throws BackendServer.ApiError {
        JsonObject answer = new JsonObject();
        answer.addProperty("token", issueToken(user.get("id").getAsInt()));
        answer.add("user", user);
        if (blank(user, "user_nickname") || blank(user, "company")) {
            throw new BackendServer.ApiError(1003, "请完善个人资料", answer);
        }
        return answer;
    }

    private static boolean blank(JsonObject user, String field) {
        return !user.has(field) || user.get(field).isJsonNull() || user.get(field).getAsString().trim().isEmpty();
    }

    private JsonObject create(String mobile) {
        JsonArray users = mServer.data.getAsJsonArray("users");
        int id = 0;
        for (JsonObject user : BackendServer.list(users)) id = Math.max(id, user.get("id").getAsInt());
        JsonObject user = new JsonObject();
        user.addProperty("id", id + 1);
        user.addProperty("mobile", mobile);
        user.addProperty("user_nickname", "");
        user.addProperty("company", "");
        user.addProperty("avatar", "");
        user.addProperty("is_vip", 0);
        user.addProperty("score", 0);
        user.addProperty("is_new_register", true);
        users.add(user);
        return user;
    }

    private JsonObject byField(String field, String value) {
        for (JsonObject user : BackendServer.list(mServer.data.getAsJsonArray("users"))) {
            if (value != null && user.has(field) && !user.get(field).isJsonNull() && value.equals(user.get(field).getAsString())) return user;
        }
        return null;
    }

    private JsonObject wechatProfile(String openid) {
        for (JsonObject profile : BackendServer.list(mServer.data.getAsJsonArray("wechat"))) {
            if (profile.get("openid").getAsString().equals(openid)) return profile;
        }
        return null;
    }

    /** The code drawn into a small PNG. */
    private static byte[] png(String code) {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 20, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    String imageCode(String mobile) {
        return mImageCodes.get(mobile);
    }

    String smsCode(String mobile) {
        return mSmsCodes.get(mobile);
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
