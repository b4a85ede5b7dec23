/*
 * Reply to an order submission. orderIds can hold several ids, which matches PayRequeset's
 * orderIdList.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 提交订单返回类
 */
public class AddOrderResponse extends ModelResponse {

    @ApiListField("orderIds")
    List<String> orderIds;

    public List<String> getOrderIds() {
        return orderIds;
    }
}
