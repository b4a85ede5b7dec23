/*
 * A plain holder for the values passed along when an order returns: the order ids, the total as a
 * float and a detail flag. None of its fields carry ApiField tags, unlike the response models.
 */
package com.quavaTra.model;

import java.util.List;

/**
 * 订单返回时的传参
 */
public class OrderResultParameters extends MyBaseModle {
    private List<String> orderIdList;
    private float totalPrice;
    private boolean isDetail;

    public List<String> getOrderIdList() {
        return orderIdList;
    }

    public void setOrderIdList(List<String> orderIdList) {
        this.orderIdList = orderIdList;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public boolean isDetail() {
        return isDetail;
    }

    public void setDetail(boolean detail) {
        isDetail = detail;
    }
}
