/*
 * Carries a cart list reply: the product lines, an endSecond value and tip strings, each tagged
 * with the key it is read under.
 */
package com.quavaTra.response;

import com.quavaTra.model.OrderProductInfo;
import com.quavaTra.parse.ApiField;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 购物车列表
 */
public class CartListResponse extends ModelResponse{

    /**
     * Product lines reuse OrderProductInfo, the same type that ConfirmOrderInfo uses for
     * orderDetailList.
     */
    @ApiListField("productList")
    private List<OrderProductInfo> productList;

    /**
     * endSecond is text, not a number, and is package-visible rather than private.
     */
    @ApiField("endSecond")
    String endSecond;
    @ApiField("tips")
    private List<String> tips;

    public List<OrderProductInfo> getProductList() {
        return productList;
    }

    public void setProductList(List<OrderProductInfo> productList) {
        this.productList = productList;
    }

    public String getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(String endSecond) {
        this.endSecond = endSecond;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }
}
