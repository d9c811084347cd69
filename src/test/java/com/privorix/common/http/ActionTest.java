/*
 * Runs Action.get against the server that the base class provides and checks which
 * OnResponseListener method fires. The cases are onSuccess with parsed data, onError with the
 * server's message when no user is logged in, and onFail once the server is stopped. Each call is
 * asynchronous, so the helper waits until the listener has recorded an outcome.
 */
package com.privorix.common.http;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.privorix.common.dto.HomeAdBean;
import com.privorix.common.dto.UserInforBean;
import com.privorix.qx.AppTestCase;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.List;

public class ActionTest extends AppTestCase {

    /** Records which listener method was called and with what. */
    static class Result<T> implements OnResponseListener<T> {
        /**
         * Stays null until a listener method runs; get() waits for it to become non-null.
         */
        String outcome;
        /**
         * Stays null after onFail, which receives no model.
         */
        ServerModel<T> model;

        @Override
        public void onSuccess(ServerModel<T> serverModel) {
            outcome = "success";
            model = serverModel;
        }

        @Override
        public void onError(ServerModel<T> serverModel) {
            outcome = "error";
            model = serverModel;
        }

        @Override
        public void onFail() {
            outcome = "fail";
        }
    }

    private <T> Result<T> get(String url, Type type, HttpParams params) {
        Result<T> result = new Result<>();
        // The Robolectric application serves as the Context for the request.
        Action.getInstance().get(RuntimeEnvironment.getApplication(), url, type, params, result);
        waitFor(() -> result.outcome != null);
        return result;
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type ServerModel<UserInforBean>, so
     * Gson parses data into UserInforBean.
     */
    private final Type userType = new TypeToken<ServerModel<UserInforBean>>() {
    }.getType();

    @Test
    public void successReachesOnSuccessWithParsedData() {
        HttpParams params = new HttpParams();
        params.put("code", "nav.banner");
        Result<List<HomeAdBean>> result = get("https://api.example/api/ad/list",
                new TypeToken<ServerModel<List<HomeAdBean>>>() {
                }.getType(), params);
        assertEquals("success", result.outcome);
        // The server's ad list for this code is expected to hold two entries, and the second one
        // must carry the asserted title.
        assertEquals(2, result.model.getData().size());
        assertEquals("轮播二", result.model.getData().get(1).title);
    }

    @Test
    public void tokenHeaderIdentifiesTheUserAndItsAbsenceIsAnError() {
        // Without a login the server still answers, so the result is onError with its message, not
        // onFail.
        Result<UserInforBean> anonymous = get("https://api.example/api/user/getUserInfo", userType, null);
        assertEquals("error", anonymous.outcome);
        assertEquals("请先登录", anonymous.model.getMsg());

        // After login(2) the identical request succeeds and returns that user's nickname.
        login(2);
        Result<UserInforBean> known = get("https://api.example/api/user/getUserInfo", userType, null);
        assertEquals("success", known.outcome);
        assertEquals("周明", known.model.getData().user_info.user_nickname);
    }

    @Test
    public void deadServerReachesOnFail() {
        // With the server stopped no response arrives, so Action reports onFail and no model is
        // set.
        server.stop();
        Result<UserInforBean> result = get("https://api.example/api/user/getUserInfo", userType, null);
        assertEquals("fail", result.outcome);
    }
}
