/*
 * Asks "cart/temp" for a temporary cart token, sending only the imei value. The cart requests
 * accept a token of this kind as their id when they address a temporary cart.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 获取临时购物车token
 */
public class TempCartRequest extends BaseRequest<BaseResponse> {

    private String imei;

    @Override
    public String getApiMethodName() {
        return "cart/temp";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("imei", imei);
        return map;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
