/*
 * Loads a page of an account's orders from "order/list". type and page go out as strings exactly
 * as set, with no parsing or bounds check, so the caller must track which page to ask for next.
 * Each entry in the list has the shape of OrderInfo.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 订单列表
 */
public class OrderListRequest extends BaseRequest<BaseResponse> {

    private String accountId;
    private String type;
    private String page;

    @Override
    public String getApiMethodName() {
        return "order/list";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("type", type);
        map.put("page", page);
        return map;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
