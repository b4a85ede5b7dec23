/*
 * Fetches nationwide region data through address/getNationwideInfo, sending only the imei under
 * the key imei.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 获取全国地区信息
 */
public class NationwideRequest extends BaseRequest<BaseResponse>{

    private String imei;

    @Override
    public String getApiMethodName() {
        return "address/getNationwideInfo";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    /**
     * The imei is the only value this request needs; the answer comes back as a plain
     * BaseResponse.
     */
    @Override
    protected Map<String, Object> setParams() {
        map.put("imei", imei);
        return map;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
