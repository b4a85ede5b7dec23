/*
 * Full detail of one order. It holds header values such as the number, status and prices, the
 * seller and receiver data, the logistics data and two lists. Every scalar is a string bound by
 * @ApiField to the JSON key of the same name, and both lists are bound by @ApiListField. The class
 * does no conversion or checking of its own, so callers handle every numeric or time value.
 */
package com.quavaTra.response;

import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 订单详情返回类
 */
public class OrderDetailResponse extends ModelResponse {

    @ApiField("orderNumber")
    String orderNumber;

    @ApiField("operateTime")
    String operateTime;

    /**
     * The JSON key here is "orderStatus", while OrderInfo reads the same kind of value from
     * "status". The two must be kept distinct when changing keys.
     */
    @ApiField("orderStatus")
    String orderStatus;

    /**
     * Both prices stay strings, and this class does not decide whether totalPrice already includes
     * freightPrice.
     */
    @ApiField("totalPrice")
    String totalPrice;

    @ApiField("freightPrice")
    String freightPrice;

    @ApiField("endSecond")
    String endSecond;

    @ApiField("payChannel")
    String payChannel;

    @ApiField("sellerName")
    String sellerName;

    @ApiField("sendAddress")
    String sendAddress;

    @ApiField("receiveName")
    String receiveName;

    @ApiField("receivePhone")
    String receivePhone;

    /**
     * The receiver's region arrives as three separate strings beside receiveAddress, matching how
     * AddAddressRequest sends province, city and district.
     */
    @ApiField("province")
    String province;

    @ApiField("city")
    String city;

    @ApiField("district")
    String district;

    @ApiField("receiveAddress")
    String receiveAddress;

    @ApiField("logisticsChannel")
    String logisticsChannel;

    @ApiField("logisticsNumber")
    String logisticsNumber;

    @ApiField("logisticsUrl")
    String logisticsUrl;

    /**
     * Each element is a LogisticsInfo made of a time and a text.
     */
    @ApiListField("logisticsDetail")
    List<LogisticsInfo> logisticsDetail;

    /**
     * Has the same element type as OrderInfo's list but is read from the key "orderProductList"
     * instead of "orderDetailList".
     */
    @ApiListField("orderProductList")
    List<OrderProductInfo> orderProductList;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getFreightPrice() {
        return freightPrice;
    }

    public String getEndSecond() {
        return endSecond;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getLogisticsChannel() {
        return logisticsChannel;
    }

    public String getLogisticsNumber() {
        return logisticsNumber;
    }

    public String getLogisticsUrl() {
        return logisticsUrl;
    }

    public List<LogisticsInfo> getLogisticsDetail() {
        return logisticsDetail;
    }

    public List<OrderProductInfo> getOrderProductList() {
        return orderProductList;
    }
}
