/*
 * Asks order/confirm to confirm an order for an account, a type and a cart token. These are the
 * same three keys that AddOrderRequest sends, alongside addressId, confirmId, totalPrice and
 * channel.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 确认订单
 */
public class ConfirmOrderRequest extends BaseRequest<BaseResponse>{

    private String accountId;
    private String type;

    private String cartToken;
    @Override
    public String getApiMethodName() {
        return "order/confirm";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    /**
     * Each value goes under a key equal to its field name; the response class is BaseResponse, not
     * ConfirmOrderResponse.
     */
    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("type", type);
        map.put("cartToken", cartToken);
        return map;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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
}
