/*
 * The outer envelope of every reply.
 */
package com.quavaTra.response;

/**
 * 接口返回的外层：status 1处理成功，0处理失败，2无效密钥；params为业务返回的json
 */
public class BaseResponse {

    int status;

    String params;

    /**
     * Marked transient, so serializers that honour the modifier skip it; it is filled through
     * setBody instead.
     */
    transient String body;

    public int getStatus() {
        return status;
    }

    public String getParams() {
        return params;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
