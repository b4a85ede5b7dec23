/*
 * Submits an order through order/add, and the answer is read as a plain BaseResponse. Callers fill
 * the fields through the setters. BaseRequest.getTextParams then calls setParams, which copies all
 * seven values into the shared map under keys equal to the field names, so any field left unset
 * goes in as a null value.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 提交订单
 */
public class AddOrderRequest extends BaseRequest<BaseResponse>{

    private String accountId;
    /**
     * 地址id
     */
    private String addressId;
    private String type;
    private String cartToken;

    /**
     * Sent under the same key name as the confirmId that ConfirmOrderResponse returns.
     */
    private String confirmId;

    /**
     * Sent as text, matching the String total in ConfirmOrderInfo.
     */
    private String totalPrice;

    private String channel;
    @Override
    public String getApiMethodName() {
        return "order/add";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    /**
     * Writes into the inherited map, so a second call overwrites the same seven keys with the
     * current field values rather than adding new ones.
     */
    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("type", type);
        map.put("cartToken", cartToken);
        map.put("addressId",addressId);
        map.put("confirmId",confirmId);
        map.put("totalPrice",totalPrice);
        map.put("channel",channel);
        return map;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCartToken() {
        return cartToken;
    }

    public void setCartToken(String cartToken) {
        this.cartToken = cartToken;
    }

    public String getConfirmId() {
        return confirmId;
    }

    public void setConfirmId(String confirmId) {
        this.confirmId = confirmId;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
