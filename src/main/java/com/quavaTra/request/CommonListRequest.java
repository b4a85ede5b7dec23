/*
 * Asks resource/commonActivitiesList for the list that belongs to one commonActivitiesId; the
 * answer is read as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 通用活动列表接口
 */
public class CommonListRequest extends BaseRequest<BaseResponse> {

    private String commonActivitiesId;

    @Override
    public String getApiMethodName() {
        return "resource/commonActivitiesList";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    /**
     * Sends only the id. Even when it is unset, the map holds one null entry, so the map is not
     * empty and getTextParams still adds params.
     */
    @Override
    protected Map<String, Object> setParams() {
        map.put("commonActivitiesId", commonActivitiesId);
        return map;
    }

    public String getCommonActivitiesId() {
        return commonActivitiesId;
    }

    public void setCommonActivitiesId(String commonActivitiesId) {
        this.commonActivitiesId = commonActivitiesId;
    }
}
