/*
 * Carries a payment detail reply: the order number, operate time, pay channel, a success value and
 * endSecond, all stored as text.
 */
package com.quavaTra.response;

/**
 * 支付详情返回类
 */
public class PayDetailResponse extends ModelResponse{

     /**
      * Unlike the other responses here, none of these fields carry an ApiField tag, and all of
      * them are package-visible.
      */
     String orderNumber;
     String operateTime;
     String payChannel;
     /**
      * The success value is a String, and its name isSuccees is used as it stands by the getter
      * and setter.
      */
     String isSuccees;
     String endSecond;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getIsSuccees() {
        return isSuccees;
    }

    public void setIsSuccees(String isSuccees) {
        this.isSuccees = isSuccees;
    }

    public String getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(String endSecond) {
        this.endSecond = endSecond;
    }
}
