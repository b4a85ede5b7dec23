/*
 * Fetches a cart from "cart/list" by sending type and id. id is interpreted according to type, so
 * both must describe the same cart. Both values go out exactly as set, and the type value is not
 * checked here.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 购物车列表，type 1：用户id，2：临时购物车token
 */
public class CartListRequest extends BaseRequest<BaseResponse> {

    private String type;
    private String id;

    @Override
    public String getApiMethodName() {
        return "cart/list";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("type", type);
        map.put("id", id);
        return map;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }
}
