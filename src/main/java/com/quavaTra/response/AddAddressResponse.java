/*
 * Business reply to adding an address, carrying the new address's id parsed from "addressId".
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiField;

/**
 * 新增收货地址返回类
 */
public class AddAddressResponse extends ModelResponse {

    @ApiField("addressId")
    String addressId;

    public String getAddressId() {
        return addressId;
    }
}
