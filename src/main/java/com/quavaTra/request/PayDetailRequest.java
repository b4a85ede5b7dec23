/*
 * Fetches payment details for one order from "order/payDetail", sending accountId and orderId. Its
 * parameters have the same shape as OrderDetailRequest's, and only the method name differs. The
 * reply is read as BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 支付详情
 */
public class PayDetailRequest extends BaseRequest<BaseResponse> {

    private String accountId;
    private String orderId;

    @Override
    public String getApiMethodName() {
        return "order/payDetail";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("orderId", orderId);
        return map;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
