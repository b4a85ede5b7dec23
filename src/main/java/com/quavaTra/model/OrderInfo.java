/*
 * Holds one order from an order list. Each field is bound to a JSON key by its @ApiField or
 * @ApiListField annotation. Every value, including the total and the times, stays a string, so
 * callers convert them themselves. endSecond is the only field with a setter, so it alone can be
 * changed after parsing.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 订单列表中的订单
 */
public class OrderInfo extends MyBaseModle {

    @ApiField("orderId")
    private String orderId;

    @ApiField("orderNumber")
    private String orderNumber;

    @ApiField("status")
    private String status;

    @ApiField("totalPrice")
    private String totalPrice;

    @ApiField("operateTime")
    private String operateTime;

    @ApiField("endSecond")
    private String endSecond;

    /**
     * The list annotation marks orderDetailList as a JSON array whose elements map to
     * OrderProductInfo.
     */
    @ApiListField("orderDetailList")
    private List<OrderProductInfo> orderDetailList;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(String endSecond) {
        this.endSecond = endSecond;
    }

    public List<OrderProductInfo> getOrderDetailList() {
        return orderDetailList;
    }
}
