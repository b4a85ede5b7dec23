/*
 * Represents one group of a confirmed order as read from a response: the ordered product lines,
 * the seller, the dispatch address, the freight options and the total. Each field is tagged with
 * the key it maps to, and ConfirmOrderResponse carries a list of these groups.
 */
package com.quavaTra.model;

import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 确认订单参数
 */
public class ConfirmOrderInfo extends MyBaseModle {
    @ApiListField("orderDetailList")
    private List<OrderProductInfo> orderDetailList;

    @ApiField("sellerName")
    private String sellerName;

    @ApiField("sendAddress")
    private String sendAddress;

    /**
     * Freight entries are a list of FreightInfo, tagged with ApiListField like the product lines
     * rather than with ApiField.
     */
    @ApiListField("freights")
    private List<FreightInfo> freights;

    /**
     * The total is kept as a String, unlike the float total in OrderResultParameters, so no float
     * rounding applies here.
     */
    @ApiField("totalPrice")
    private String totalPrice;
    public List<OrderProductInfo> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(List<OrderProductInfo> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public List<FreightInfo> getFreights() {
        return freights;
    }

    public void setFreights(List<FreightInfo> freights) {
        this.freights = freights;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
