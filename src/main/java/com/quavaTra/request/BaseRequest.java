/*
 * Base for all requests: the server address comes from Constants.SERVER_HOST, and getTextParams
 * turns the values from the subclass's setParams into signed text parameters.
 */
package com.quavaTra.request;

import com.google.gson.Gson;
import com.quavaTra.common.Constants;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求基类，参数转为json并附加签名
 */
public abstract class BaseRequest<T extends BaseResponse> implements Request<T> {
    Map<String, Object> map = new HashMap<>();
    @Override
    public String getServerUrl(){
        return Constants.SERVER_HOST;
    }

    @Override
    public Map<String, Object> getTextParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = setParams();
        if(params != null && !params.isEmpty()){
            map.put("params", new Gson().toJson(params));
        }
        // The sign is added even when params is left out; it is Md516 over the same JSON text
        // followed by a fixed suffix.
        map.put("sign", MD5Util.Md516(new Gson().toJson(params)+ "YOUR_SIGN_KEY"));
        return map;
    }

    protected abstract Map<String, Object> setParams();
}
