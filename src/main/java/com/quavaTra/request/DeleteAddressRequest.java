/*
 * Deletes one shipping address through "address/delete". setParams puts both accountId and
 * addressId, so the address is named together with its account. Either value left unset is put as
 * null. The reply is typed as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 删除收货地址
 */
public class DeleteAddressRequest extends BaseRequest<BaseResponse> {

    private String accountId;
    private String addressId;

    @Override
    public String getApiMethodName() {
        return "address/delete";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("addressId", addressId);
        return map;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
