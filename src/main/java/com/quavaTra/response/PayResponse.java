/*
 * Carries a payment reply whose single value, payStr, is read under the key payStr.
 */
package com.quavaTra.response;

import com.quavaTra.parse.ApiField;

/**
 * 跟支付相关的返回值
 */
public class PayResponse extends ModelResponse{

    @ApiField("payStr")
    String payStr;

    public String getPayStr() {
        return payStr;
    }

    public void setPayStr(String payStr) {
        this.payStr = payStr;
    }
}
