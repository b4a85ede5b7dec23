/*
 * Asks the "address/list" method for an account's addresses. setParams sends only accountId, which
 * must be set before it runs, and the reply is typed as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 收货地址列表
 */
public class AddressListRequest extends BaseRequest<BaseResponse> {

    private String accountId;

    @Override
    public String getApiMethodName() {
        return "address/list";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        return map;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
