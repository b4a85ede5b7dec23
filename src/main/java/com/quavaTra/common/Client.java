/*
 * Sends one API request as a form POST and turns the reply into that request's response type.
 */
package com.quavaTra.common;

import com.google.gson.Gson;
import com.quavaTra.request.Request;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.util.WebUtils;

/**
 * 接口调用：表单POST请求参数，返回内容解析为接口返回类
 */
public class Client {

    public <T extends BaseResponse> T execute(Request<T> request) throws Exception {
        String body = WebUtils.doPost(request.getServerUrl() + request.getApiMethodName(), request.getTextParams());
        // For an empty body Gson returns null and setBody throws, so callers get an exception
        // rather than a null.
        T response = new Gson().fromJson(body, request.getResponseClass());
        response.setBody(body);
        return response;
    }
}
