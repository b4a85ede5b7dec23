/*
 * Asks resource/productDetail for the full details of one product by productId; the answer is read
 * as a plain BaseResponse rather than ProductDetailResponse.
 */
package com.quavaTra.request;

import com.quavaTra.response.BaseResponse;

import java.util.Map;

/**
 * 资源详细信息
 */
public class ProductDetailRequest extends BaseRequest<BaseResponse>{

    private String productId;

    @Override
    public String getApiMethodName() {
        return "resource/productDetail";
    }

    @Override
    public Class<BaseResponse> getResponseClass() {
        return BaseResponse.class;
    }

    /**
     * Sends a single id, while ProductDetailResponse holds a list of details.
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
