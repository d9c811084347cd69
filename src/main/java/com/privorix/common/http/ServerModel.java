/*
 * Generic envelope for API responses that exposes the status code, message and typed payload;
 * success is judged only by a code of zero, and getMsg/setMsg read and write the message field.
 */
package com.privorix.common.http;

import java.io.Serializable;

/**
 * 接口返回的统一结构：{"code":0,"message":"","data":…}，code 为 0 表示成功
 */
public class ServerModel<T> implements Serializable {

    public int code;
    public String message;
    public T data;

    public T getData() {
        return data;
    }

    public String getMsg() {
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
