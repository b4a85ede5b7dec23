package com.quavaTra.response;

import com.quavaTra.model.OrderInfo;
import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 订单列表返回类
 */
public class OrderListResponse extends ModelResponse {

    @ApiField("orderCount")
    String orderCount;

    @ApiListField("orderList")
    List<OrderInfo> orderList;

    public String getOrderCount() {
        return orderCount;
    }

    public List<OrderInfo> getOrderList() {
        return orderList;
    }
}
