/*
 * Reply listing an account's addresses, with each element of "addressList" mapped to an
 * AddressInfo.
 */
package com.quavaTra.response;

import com.quavaTra.model.AddressInfo;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 收货地址列表返回类
 */
public class AddressListResponse extends ModelResponse {

    @ApiListField("addressList")
    List<AddressInfo> addressList;

    public List<AddressInfo> getAddressList() {
        return addressList;
    }
}
