/*
 * Turns an OkHttp response into a ServerModel by reading the body as text and letting Gson parse
 * it into the Type given at construction.
 */
package com.privorix.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.convert.Converter;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonConvert implements Converter<ServerModel> {

    private Type type;

    public JsonConvert(Type type) {
        this.type = type;
    }

    @Override
    public ServerModel convertResponse(Response response) throws Throwable {
        return parseType(response, type);
    }

    /**
     * Returns null when no Type was supplied or the response carries no body.
     */
    private ServerModel parseType(Response response, Type type) throws JsonConvertException {
        if (type == null) {
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        ServerModel result = null;
        try {
            // string() reads the whole body at once, and a body can be consumed only once.
            String body_string = body.string();
            if (TextUtils.isEmpty(body_string)) {
                Log.e("JsonConvert", "Response JSON is empty!");

                // An empty body yields a ServerModel with code 0 and a fixed message instead of a
                // Gson parse, so callers still get a model.
                ServerModel model = new ServerModel<>();
                model.setMsg("服务器无返回");
                model.setCode(0);
                return model;
            }

            result = Convert.fromJson(body_string, type);
        } catch (Exception e) {
            throw new JsonConvertException("数据解析失败: " + e.getMessage());
        }
        response.close();
        return result;
    }

}
