/*
 * Asks resource/productBase for the base information of one product. productId is its only
 * parameter, and the answer is read as a plain BaseResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 资源基本信息
 */
public class ProductBaseRequest extends BaseRequest<BaseResponse>{

    private String productId;

    @Override
    public String getApiMethodName() {
        return "resource/productBase";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    /**
     * Uses the same key and shape as ProductDetailRequest; only the method name differs.
     */
    @Override
    protected Map<String, Object> setParams() {
        map.put("productId", productId);
        return map;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
