/*
 * Contract for an API call: the target URL, the method name, the parameters and the response class
 * to parse into.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 接口请求
 */
public interface Request<T extends BaseResponse> {

    String getServerUrl();

    String getApiMethodName();

    Map<String, Object> getTextParams();

    Class<T> getResponseClass();
}
