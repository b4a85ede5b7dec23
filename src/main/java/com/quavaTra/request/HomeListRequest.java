/*
 * Asks resource/homeList for the home-page resource lists of the kinds named in type, which per
 * the field note may combine 1, 2 and 3.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 首页资源列表接口
 */
public class HomeListRequest extends BaseRequest<BaseResponse> {
    //    首页资源类型，可一起查询，1：banner，2：now，3：later
    private String type;

    @Override
    public String getApiMethodName() {
        return "resource/homeList";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    /**
     * Unlike HomeDetailRequest, type is sent without any check, so a null type passes through
     * here.
     */
    @Override
    protected Map<String, Object> setParams() {
        map.put("type", type);
        return map;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
