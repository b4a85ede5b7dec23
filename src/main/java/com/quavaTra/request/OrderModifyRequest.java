/*
 * Changes an order's status through "order/modify" by sending accountId, orderId and the target
 * status. The status string is not checked against any set of values here, so an unknown value
 * goes through unchanged. The reply is read as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 修改订单状态（取消、确认收货）
 */
public class OrderModifyRequest extends BaseRequest<BaseResponse> {

    private String accountId;
    private String orderId;
    private String status;

    @Override
    public String getApiMethodName() {
        return "order/modify";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    @Override
    protected Map<String, Object> setParams() {
        map.put("accountId", accountId);
        map.put("orderId", orderId);
        map.put("status", status);
        return map;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
