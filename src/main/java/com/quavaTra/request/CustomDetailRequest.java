/*
 * Requests the detail of one custom activity page from "resource/customActivitiesDetail", sending
 * the single customActivitiesId value. The reply is typed as BaseResponse here, while
 * CustomDetailResponse is the type that holds the url field.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 广告页详情
 */
public class CustomDetailRequest extends BaseRequest<BaseResponse> {

    private String customActivitiesId;

    @Override
    public String getApiMethodName() {
        return "resource/customActivitiesDetail";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("customActivitiesId", customActivitiesId);
        return map;
    }

    public void setCustomActivitiesId(String customActivitiesId) {
        this.customActivitiesId = customActivitiesId;
    }
}
