/*
 * Carries a product detail reply as a list of ProductDetailInfo read under productDetailList; the
 * getter returns that list itself, not a copy.
 */
package com.quavaTra.response;

import com.quavaTra.model.ProductDetailInfo;
import com.quavaTra.parse.ApiListField;

import java.util.List;

/**
 * 商品详情接口返回类
 */
public class ProductDetailResponse extends ModelResponse {

    /**
     * 商品详细信息数组
     */
    @ApiListField("productDetailList")
    List<ProductDetailInfo> productDetailList;

    public List<ProductDetailInfo> getProductDetailList() {
        return productDetailList;
    }

    public void setProductDetailList(List<ProductDetailInfo> productDetailList) {
        this.productDetailList = productDetailList;
    }
}
