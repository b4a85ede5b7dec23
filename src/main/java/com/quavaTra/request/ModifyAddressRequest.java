/*
 * Updates a stored address through "address/modify". AddAddressRequest sends each part under its
 * own string key, but this class puts the whole AddressInfo object under the single key "address".
 * How that object is encoded therefore depends on whatever turns the map into a request body.
 */
package com.quavaTra.request;

import com.quavaTra.model.AddressInfo;
import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 修改收货地址
 */
public class ModifyAddressRequest extends BaseRequest<BaseResponse> {

    private String accountId;
    private AddressInfo address;

    @Override
    public String getApiMethodName() {
        return "address/modify";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("address", address);
        return map;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAddress(AddressInfo address) {
        this.address = address;
    }
}
